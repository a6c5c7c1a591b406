/*
 * Mutable, serializable box for one int whose toString prints the bare value.
 */
package util3;

import java.io.Serializable;

public final class IntHolder implements Serializable {
    public int value;

    public String toString() {
        return String.valueOf(this.value);
    }
}
