/*
 * Packs a logo outline's look into one int: radius in bits 0-6, opacity in 7-13, stroke opacity in
 * 14-20, stroke width in 21-23 and a line switch in bit 24. Each setter throws when the value is
 * over its field's limit, and otherwise clears only its own bits before ORing the value in at its
 * offset.
 */
package design;

/*

opacity:7 radius:7 strokeOpacity:7 , strokeWidth:3

 */
public class LogoStrokeDesignInfo {
    public int flags;


    public LogoStrokeDesignInfo(int arg) {
        this.flags = arg;
    }

    public void setStrokeWidth(int value) {
        if (value > 0x7) {
            throw new IllegalArgumentException("value can not greater than 0x7");
        }
        // Stroke width has only three bits, so its limit is 7; 0xff1fffff clears bits 21-23, and
        // width 3 becomes 3 << 21 = 0x600000.
        flags = (flags & 0xff1fffff) | (value << 21);
    }

    public void setStrokeOpacity(int value) {
        if (value > 0x7f) {
            throw new IllegalArgumentException("value can not greater than 0x7f");
        }
        flags = (flags & 0xffe03fff) | (value << 14);
    }


    public void setRadius(int value) {
        if (value > 0x7f) {
            throw new IllegalArgumentException("value can not greater than 0x7f");
        }
        flags = flags & 0xffffff80 | value;
    }

    public void setOpacity(int value) {
        if (value > 0x7f) {
            throw new IllegalArgumentException("value can not greater than 0x7f");
        }
        flags = (flags & 0xffffc07f) | (value << 7);
    }

    public boolean isUsingLine() {
        return ((flags >> 24) & 1) == 1;
    }

    public void setUsingLine(boolean f) {
        // 1 << 24 sets bit 24 and 0xfeffffff clears just that bit, which isUsingLine reads back.
        flags = f ? (flags | (1 << 24)) : (flags & 0xfeffffff);
    }

    public void setFlags(int flag) {
        this.flags = flag;
    }

    public int getStrokeWidth() {
        return (flags >> 21) & 0x7;
    }

    public int getStrokeOpacity() {
        return (flags >> 14) & 0x7f;
    }

    public int getRadius() {
        return flags & 0x7f;
    }


    public int getFlags() {
        return flags;
    }

    public int getOpacity() {
        return (flags >> 7) & 0x7f;
    }

    
    @Override
    public String toString() {
        return "LogoDesignInfo{" + "opacity=" + getOpacity() + ", radius=" + getRadius() + ", strokeOpacity=" + getStrokeOpacity() + ", strokeWidth=" + getStrokeWidth() + ", usingLine=" + isUsingLine() + ", flag=" + "0x" + Integer.toHexString(flags) + '}';
    }


}
