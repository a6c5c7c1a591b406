/*
 * Forwards b() to h0_2 and returns its Set unchanged; holds no state.
 */
package ph;

import java.util.Set;

public final class f0_2 extends i0_2 {
    public static Set b() {
        return h0_2.b();
    }
}
