/*
 * Handles a tap on an intruder row, and its behaviour depends on the adapter's mode. In browsing
 * mode the tap opens IntruderDetailActivity for the record, passing the record and its position as
 * extras. In selection mode the tap flips the record's selected flag, rebinds that row, and asks
 * IntruderMainActivity to refresh its selection title.
 */
package app.lock.adapter;

import android.content.Intent;
import android.view.View;

import com.zennolix.fingerprint.protector.master.activity.IntruderDetailActivity;
import com.zennolix.fingerprint.protector.master.activity.IntruderMainActivity;

import callbacks.CollectionRemover;
import model.IntruderRecord;

public class IntruderClickListener implements View.OnClickListener {

    public final IntruderAdapter adapter;
    public final int position;

    public final IntruderRecord intruder;

    public IntruderClickListener(IntruderAdapter adapter, int position, IntruderRecord intruder) {
        this.adapter = adapter;
        this.position = position;
        this.intruder = intruder;
    }

    public void onClick(View v) {
        if (this.adapter.mode == 0) {
            IntruderAdapter.IntruderSelectionListener selectionListener = this.adapter.listener;
            if (selectionListener != null) {
                int index = this.position;
                IntruderRecord record = this.intruder;
                // The listener is expected to be a CollectionRemover, because the cast is how the
                // code reaches the main activity.
                IntruderMainActivity activity = ((CollectionRemover) selectionListener).activity;
                // The detail screen is opened only when the captured position is still inside the
                // activity's current list and the record is not null.
                if (index >= 0) {
                    if (index < activity.intruders.size()) {
                        if (record != null) {
                            Intent intent = new Intent(activity, IntruderDetailActivity.class);
                            intent.putExtra("extraData", record);
                            intent.putExtra("position", index);
                            activity.startActivity(intent);
                        }
                    }
                }
            }
            return;
        }
        // Toggling the flag and then rebinding shows the new marker. The title update lets the
        // screen count the selection again.
        this.intruder.selected = !this.intruder.selected;
        this.adapter.notifyItemChanged(this.position);
        IntruderAdapter.IntruderSelectionListener changedListener = this.adapter.listener;
        if (changedListener != null) {
            IntruderMainActivity.updateSelectionTitle(((CollectionRemover) changedListener).activity);
        }
    }
}
