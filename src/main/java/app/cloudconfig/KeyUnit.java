/*
 * One named slice of a range built by RangeTable. nameAt treats it as the half-open interval
 * (start, end], so start itself belongs to the previous slice.
 */
package app.cloudconfig;

public class KeyUnit {
    public int end;
    public String name;
    public int start;

    public KeyUnit(String name, int start, int end) {
        this.name = name;
        this.start = start;
        this.end = end;
    }

    public int getEnd() {
        return this.end;
    }

    public String getName() {
        return this.name;
    }

    public int getStart() {
        return this.start;
    }

    @Override
    public String toString() {
        return "KeyUnit{" + this.name + ":" + this.start + "-" + this.end + '}';
    }
}
