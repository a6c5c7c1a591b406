/*
 * Holds an int as a set of bit flags that are switched on or off one mask at a time and tested as
 * a whole mask; two instances are equal when their ints match.
 */
package app.settings2;

import app.hash.ObjectHelper;

public class BitFlags {

    public int flags;

    public BitFlags(int flags) {
        this.flags = flags;
    }

    public void setFlag(int flagValue, boolean add) {
        this.flags = add ? this.flags | flagValue : this.flags & ~flagValue;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    /**
     * A mask with several bits is true only if every bit is set: flags 5 with mask 3 gives 1, not
     * 3, so false.
     */
    public boolean hasFlag(int flagValue) {
        return (flags & flagValue) == flagValue;
    }

    public int getFlags() {
        return flags;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        BitFlags bitFlags = (BitFlags) o;
        return flags == bitFlags.flags;
    }

    @Override
    public int hashCode() {
        return ObjectHelper.hash(flags);
    }
}
