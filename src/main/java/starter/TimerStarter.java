/*
 * Runnable that hands itself, and with it the held service, to a new UiTask of kind 5 and runs
 * that task within the same call.
 */
package starter;

import app.ui2.UiTask;
import com.zennolix.fingerprint.protector.master.service.LockService;

/** Restarts the lock service's check timer (UiTask kind 5), off the main thread. */
public class TimerStarter implements Runnable {
    public final LockService service;

    public TimerStarter(LockService service) {
        this.service = service;
    }

    @Override
    public void run() {
        new UiTask(this, 5).run();
    }
}
