/*
 * A completable that passes its stored error and each subscribing observer to og.b_2.g.
 */
package rx.completable;

public final class CompletableError extends kg.a_2
{

    final Throwable error;

    public CompletableError(Throwable error)
    {
        this.error = error;
    }

    @Override
    protected void e(kg.b_2 s)
    {
        og.b_2.g(error, s);
    }
}
