// Stand-in for kotlinx.coroutines' JobKt under its short name: a() cancels a job with the given cause,
// handing on to kotlinx-coroutines.
package ji;

import java.util.concurrent.CancellationException;

public final class y0_2 {

    private y0_2() {
    }

    public static void a(rh.f_2 job, CancellationException cause) {
        job.cancel(cause);
    }
}
