/*
 * Keeps the fake icon screen in a field set once at construction. It declares no methods, so it
 * adds nothing to what FakeIconAdapter.FakeIconListener supplies.
 */
package callbacks;

import com.zennolix.fingerprint.protector.master.activity.FakeIconActivity;

import app.lock.adapter.FakeIconAdapter;

/**
 * Ties the fake icon grid to its screen, which the grid updates as icons are picked.
 */
public class FakeIconActivityListener implements FakeIconAdapter.FakeIconListener {
    public final FakeIconActivity activity;

    public FakeIconActivityListener(FakeIconActivity activity) {
        this.activity = activity;
    }
}
