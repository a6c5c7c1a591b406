// Stand-in for Kotlin's kotlin.jvm.internal.Lambda under its short name: the base of a function object,
// which knows its number of parameters. (It does not extend Kotlin's Lambda, whose generic type would
// clash with the function interface its subclasses implement.)
package mm;

import java.io.Serializable;

public abstract class e_2 implements Serializable {

    private final int arity;

    protected e_2(int arity) {
        this.arity = arity;
    }

    public int getArity() {
        return arity;
    }

    /**
     * Gives name and arity; Kotlin's Lambda renders its signature.
     */
    @Override
    public String toString() {
        return getClass().getName() + " (arity " + arity + ")";
    }
}
