/*
 * Forwards a job and its cancellation cause, unchanged, to ji.y0_2.a.
 */
package coroutines;

import java.util.concurrent.CancellationException;

public final class JobCancellations
{
    public static final void cancel(rh.f_2 job, CancellationException cause)
    {
        ji.y0_2.a(job, cause);
    }
    
}
