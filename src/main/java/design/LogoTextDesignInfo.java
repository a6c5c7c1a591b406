/*
 * Packs a logo text box's width, height, corner radius, font size and bold and italic switches
 * into one int. Setters throw when a value is over its field's limit, and otherwise replace only
 * their own bits. Getters shift each field down to bit 0 and mask it to its width.
 */
package design;

// Bits 0-6: width, 7-13: height, 14-20: radius, 21-26: font size, bit 27: bold, bit 28: italic.
public class LogoTextDesignInfo {

    public int flags;


    public LogoTextDesignInfo(int arg) {
        this.flags = arg;
    }


    public void setWidth(int value) {
        if (value > 0x7f) {
            throw new IllegalArgumentException("value can not greater than 0x7f");
        }
        flags = flags & 0xffffff80 | value;
    }

    public void setRadius(int value) {
        if (value > 0x7f) {
            throw new IllegalArgumentException("value can not greater than 0x7f");
        }
        flags = (flags & 0xffe03fff) | (value << 14);
    }

    public void setHeight(int value) {
        if (value > 0x7f) {
            throw new IllegalArgumentException("value can not greater than 0x7f");
        }
        flags = (flags & 0xffffc07f) | (value << 7);
    }

    public void setFontSize(int value) {
        if (value > 0x3f) {
            throw new IllegalArgumentException("value can not greater than 0x3f");
        }
        // Font size has six bits, so its limit is 0x3f; 0xf81fffff clears bits 21-26, so size 20
        // becomes 20 << 21 = 0x2800000, and getFontSize returns (0x2800000 >> 21) & 0x3f = 20.
        flags = (flags & 0xf81fffff) | (value << 21);
    }

    public void setItalic(boolean f) {
        flags = f ? (flags | 0x10000000) : (flags & 0xefffffff);
    }

    public void setFlags(int flag) {
        this.flags = flag;
    }

    public void setBold(boolean f) {
        // 0x08000000 is bit 27, just above the font size field, so bold and the font size never
        // share a bit.
        flags = f ? (flags | 0x08000000) : (flags & 0xf7ffffff);
    }

    public boolean isItalic() {
        return ((flags >> 28) & 1) == 1;
    }

    public boolean isBold() {
        return ((flags >> 27) & 1) == 1;
    }

    public int getWidth() {
        return flags & 0x7f;
    }

    public int getRadius() {
        return (flags >> 14) & 0x7f;
    }

    public int getHeight() {
        return (flags >> 7) & 0x7f;
    }

    public int getFontSize() {
        return (flags >> 21) & 0x3f;
    }


    public int getFlags() {
        return flags;
    }


    @Override
    public String toString() {
        return "LogoDesignInfo{" + "width=" + getWidth() + ", height=" + getHeight() + ", radius=" + getRadius() + ", fontSize=" + getFontSize() + ", isBold=" + isBold() + ", isItalic=" + isItalic() + ", flag=" + "0x" + Integer.toHexString(flags) + '}';
    }


}
