package design;

// Bits 0-6: opacity, bit 7: hidden, bit 8: blur.
public class BackgroundDesignInfo {
    public int flags;

    public BackgroundDesignInfo(int arg) {
        this.flags = arg;
    }

    public void setOpacity(int value) {
        if (value > 0x7f) {
            throw new IllegalArgumentException("value can not greater than 0x7f");
        }
        // Clears bits 0-6 and then ORs in the value. For example, flags 0x1ff with value 0x10
        // gives 0x190, keeping hidden and blur.
        flags = flags & 0xffffff80 | value;
    }

    public void setBlur(boolean f) {
        // 0xfffffeff clears only bit 8.
        flags = f ? flags | 0x100 : flags & 0xfffffeff;
    }

    public void setFlags(int arg) {
        this.flags = arg;
    }

    public void setHidden(boolean f) {
        flags = f ? flags | 0x80 : flags & 0xffffff7f;
    }

    public boolean isBlur() {
        return ((flags >> 8) & 1) == 1;
    }

    public boolean isHidden() {
        return        ((flags >> 7) & 1) == 1;
    }
    public int getOpacity() {
        return flags & 0x7f;
    }

    /** Bit 9: the home page's text colour is chosen by hand (isDarkText) rather than from the accent. */
    public boolean isTextColorManual() {
        return ((flags >> 9) & 1) == 1;
    }

    /** Bit 10: the hand-chosen text colour is dark. */
    public boolean isDarkText() {
        return ((flags >> 10) & 1) == 1;
    }

    public int getFlags() {
        return flags;
    }


    @Override
    public String toString() {
        return "BackgroundDesignInfo{" + "flag=" + Integer.toHexString(flags) + '}';
    }
}
