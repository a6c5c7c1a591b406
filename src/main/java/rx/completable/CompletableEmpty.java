/*
 * A single shared completable whose subscribe hands each observer straight to og.b_2.a.
 */
package rx.completable;

public final class CompletableEmpty extends kg.a_2
{

    public static final kg.a_2 EMPTY = new CompletableEmpty();

    private CompletableEmpty()
    {

    }

    @Override
    public void e(kg.b_2 s)
    {
        og.b_2.a(s);
    }
}
