/*
 * Drives the countdown on Robolectric's paused main looper and advances virtual time, so its ticks
 * and its finish happen without real waiting. A listener records each callback in order, which
 * lets the test count how many finishes there were.
 */
package app.config;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The lock-out countdown after wrong tries: ticks each second, then finishes and ends. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CountdownManagerTest {

    @Test
    public void countsDownThenFinishesOnce() {
        CountdownManager countdown = new CountdownManager();
        List<String> events = new ArrayList<>();
        countdown.listener = new CountdownManager.TickListener() {
            @Override
            public void onTick2(long timeRemaining) {
                events.add("tick");
            }

            @Override
            public void onFinish2() {
                events.add("finish");
            }
        };
        // Starts a 10-step countdown with a 1000 ms interval.
        countdown.start2(10, 1000);
        // 4.5 s of looper time lets the ticks at 1 s through 4 s fire. The next tick is still 0.5
        // s away.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4500));
        assertTrue(countdown.isRunning());
        // The last tick came at 4 s, with 6.3 s of the 10.3 s left.
        assertEquals(6, countdown.remainingSeconds);

        // A second start replaces the first timer: only one finishes.
        countdown.start2(2, 1000);
        // 15 s is past both the restarted 2 s timer and whatever was left of the first one. If the
        // first timer survived, it would finish too and log a second "finish".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertFalse(countdown.isRunning());
        assertEquals("finish", events.get(events.size() - 1));
        assertEquals(1, events.stream().filter("finish"::equals).count());
    }
}
