/*
 * Keeps the intruder screen in a field set once at construction. It declares no methods, so its
 * behaviour as a listener is only what IntruderAdapter.IntruderSelectionListener supplies itself.
 */
package callbacks;

import com.zennolix.fingerprint.protector.master.activity.IntruderMainActivity;

import app.lock.adapter.IntruderAdapter;

/**
 * Ties the intruder grid's selection mode to its screen, which updates its title and menu.
 */
public class CollectionRemover implements IntruderAdapter.IntruderSelectionListener {
    public final IntruderMainActivity activity;

    public CollectionRemover(IntruderMainActivity activity) {
        this.activity = activity;
    }
}
