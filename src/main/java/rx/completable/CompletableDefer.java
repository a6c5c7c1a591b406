/*
 * Subscribes each observer to whatever completable source the supplier produces at that moment, so
 * separate subscriptions can get separate sources.
 */
package rx.completable;

import java.util.Objects;

import ng.i_2;

/**
 * Obtains the source from the supplier each time it is subscribed to.
 */
public final class CompletableDefer extends kg.a_2
{

    final i_2<? extends kg.c_2> supplier;

    public CompletableDefer(i_2<? extends kg.c_2> supplier)
    {
        this.supplier = supplier;
    }

    @Override
    protected void e(kg.b_2 observer)
    {
        kg.c_2 c;

        try
        {
            // Both a throwing supplier and a null result go to mg.b_2.b and og.b_2.g with the
            // observer; requireNonNull turns the null into a NullPointerException. In either case
            // no source is subscribed.
            c = Objects.requireNonNull(supplier.get(), "The completableSupplier returned a null CompletableSource");
        }
        catch (Throwable e)
        {
            mg.b_2.b(e);
            og.b_2.g(e, observer);
            return;
        }

        c.a(observer);
    }
}
