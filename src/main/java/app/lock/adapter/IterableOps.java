/*
 * Enters selection mode from a long press by setting the same mode on both the activity and the
 * adapter. It also ticks the pressed record, redraws all rows and refreshes the activity's title.
 */
package app.lock.adapter;

import android.view.View;

import com.zennolix.fingerprint.protector.master.activity.IntruderMainActivity;

import callbacks.CollectionRemover;
import model.IntruderRecord;

/**
 * A long press on an intruder photo starts selection mode with that photo ticked.
 */
public class IterableOps implements View.OnLongClickListener {
    /** IntruderAdapter.mode and IntruderMainActivity.mode while photos are being selected. */
    public static final int MODE_SELECTED = 1;

    public final IntruderAdapter adapter;
    public final IntruderRecord intruder;

    public IterableOps(IntruderAdapter adapter, IntruderRecord intruder) {
        this.adapter = adapter;
        this.intruder = intruder;
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning false leaves the long press unconsumed when selection mode is already on. It
        // does the same when the adapter's listener is not a CollectionRemover, the only path this
        // code has to the activity.
        if (adapter.mode == MODE_SELECTED || !(adapter.listener instanceof CollectionRemover)) {
            return false;
        }
        IntruderMainActivity activity = ((CollectionRemover) adapter.listener).activity;
        activity.mode = MODE_SELECTED;
        adapter.mode = MODE_SELECTED;
        intruder.selected = true;
        adapter.notifyDataSetChanged();
        IntruderMainActivity.updateSelectionTitle(activity);
        return true;
    }
}
