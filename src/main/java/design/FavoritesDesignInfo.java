/*
 * Packs a favorites item's width, height, corner radius and two switches into one int that is read
 * and written in place. Each setter clears only its own bits before ORing in the new value, so
 * fields can be set in any order without disturbing the others, while the constructor and setFlags
 * replace every field at once.
 */
package design;

// Bits 0-6: width, 7-13: height, 14-20: radius, bit 21: icon disabled, bit 22: highlighted.
public class FavoritesDesignInfo {

    public int flags;


    public FavoritesDesignInfo(int arg) {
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
        // 0xffe03fff clears bits 14-20 only; for example, radius 10 becomes 10 << 14 = 0x28000,
        // and getRadius shifts it back and masks with 0x7f to get 10.
        flags = (flags & 0xffe03fff) | (value << 14);
    }

    public void setHeight(int value) {
        if (value > 0x7f) {
            throw new IllegalArgumentException("value can not greater than 0x7f");
        }
        flags = (flags & 0xffffc07f) | (value << 7);
    }

    public void setIconDisabled(boolean f) {
        // 0x200000 is bit 21, and the clear mask 0xffdfffff keeps every other bit as it was.
        flags = f ? flags | 0x200000 : flags & 0xffdfffff;
    }

    public void setHighlighted(boolean f) {
        flags = f ? flags | 0x400000 : flags & 0xffbfffff;
    }


    public void setFlags(int flag) {
        this.flags = flag;
    }

    public boolean isIconDisabled() {
        return ((flags >> 21) & 1) == 1;
    }

    public boolean isHighlighted() {
        return ((flags >> 22) & 1) == 1;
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

    public int getFlags() {
        return flags;
    }


    @Override
    public String toString() {
        return "FavoritesDesignInfo{" + "width=" + getWidth() + ", height=" + getHeight() + ", radius=" + getRadius() + ", isIconDisabled=" + isIconDisabled() + ", flag=" + "0x" + Integer.toHexString(flags) + '}';
    }


}
