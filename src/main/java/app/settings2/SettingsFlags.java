/*
 * Adds named accessors over BitFlags for the single-bit masks 1 through 512 and for OPTION, bit
 * 1024. Each one forwards to setFlag or hasFlag with its own constant, so they all read and change
 * the one shared flags int.
 */
package app.settings2;

public class SettingsFlags extends BitFlags {

    public SettingsFlags(int flags) {
        super(flags);
    }

    /**
     * Setting one bit leaves the others as they were: with flags 9, setBit8(false) gives 1.
     */
    public void setBit8(boolean set) {
        setFlag(8, set);
    }

    public void setBit128(boolean set) {
        setFlag(128, set);
    }

    public void setBit256(boolean set) {
        setFlag(256, set);
    }

    public void setBit512(boolean set) {
        setFlag(512, set);
    }

    public void setBit16(boolean set) {
        setFlag(16, set);
    }

    public void setBit1(boolean set) {
        setFlag(1, set);
    }

    public void setBit2(boolean set) {
        setFlag(2, set);
    }

    public void setBit64(boolean set) {
        setFlag(64, set);
    }

    public void setBit32(boolean set) {
        setFlag(32, set);
    }

    public void setBit4(boolean set) {
        setFlag(4, set);
    }

    public boolean hasBit8() {
        return hasFlag(8);
    }

    public boolean hasBit128() {
        return hasFlag(128);
    }

    public boolean hasBit256() {
        return hasFlag(256);
    }

    public boolean hasBit512() {
        return hasFlag(512);
    }

    public boolean hasBit16() {
        return hasFlag(16);
    }

    public boolean hasBit1() {
        return hasFlag(1);
    }

    public boolean hasBit2() {
        return hasFlag(2);
    }

    public boolean hasBit64() {
        return hasFlag(64);
    }

    public boolean hasBit32() {
        return hasFlag(32);
    }

    public boolean hasBit4() {
        return hasFlag(4);
    }

    /** The on/off option of the settings list: the home tiles' grid takes the whole width. */
    public static final int OPTION = 1024;

    public boolean isOptionEnabled() {
        return hasFlag(OPTION);
    }

    /**
     * OPTION lies above the ten lower bits, so toggling it leaves bits 1 through 512 untouched:
     * flags 3 with setOptionEnabled(true) becomes 1027.
     */
    public void setOptionEnabled(boolean enabled) {
        setFlag(OPTION, enabled);
    }

    /** The home tiles' grid takes the whole width, with no column held back. */
    public boolean isFullWidth() {
        // Reads the same bit as isOptionEnabled, so the two always agree.
        return isOptionEnabled();
    }
}
