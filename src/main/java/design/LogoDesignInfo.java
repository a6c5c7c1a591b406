/*
 * Holds a logo's blur switch, search-part visibility and background opacity in one int. The two
 * switches have setters that flip a single bit, while the opacity in bits 2-8 changes only when a
 * whole new value is passed to the constructor or setFlags.
 */
package design;

// Bit 0: blur, bit 1: search part hidden, bits 2-8: background opacity.
public class LogoDesignInfo {

    public int flags;


    public LogoDesignInfo(int arg) {
        this.flags = arg;
    }

    public void setSearchPartHidden(boolean f) {
        flags = f ? (flags | 0x00000002) : (flags & 0xfffffffd);
    }

    public void setFlags(int flag) {
        this.flags = flag;
    }


    public int getFlags() {
        return flags;
    }

    public void setBlur(boolean f) {
        flags = f ? (flags | 1) : (flags & 0xfffffffe);
    }

    public boolean isSearchPartHidden() {
        return ((flags >> 1) & 1) == 1;
    }

    public int getBackgroundOpacity() {
        // Bits 0 and 1 are shifted out first; for example, flags 0x1fe give opacity 0x7f.
        return (flags >> 2) & 0x7f;
    }

    public boolean isBlur() {
        return (flags & 1) == 1;
    }


    @Override
    public String toString() {
        return "LogoDesignInfo{" + "blur=" + isBlur() + ", isSearchPartHidden=" + isSearchPartHidden() + ", backgroundOpacity=" + getBackgroundOpacity() + ", flag=" + "0x" + Integer.toHexString(flags) + '}';
    }


}
