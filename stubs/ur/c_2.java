// Stand-in for kotlin.Unit under its short name: the one value a is the "no result" of a function.
package ur;

public final class c_2 {

    public static final c_2 a = new c_2();

    private c_2() {
    }

    @Override
    public String toString() {
        return kotlin.Unit.INSTANCE.toString();
    }
}
