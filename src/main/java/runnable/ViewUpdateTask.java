/*
 * Runnable whose mode chooses between two UI updates. Mode 3 writes a formatted date and time into
 * a ViewPagerActivity's action bar, as DateTimeUpdateTask does. Any other mode sets a video row's
 * duration label. payload and data are typed only at run time, so what they must hold depends on
 * mode.
 */
package runnable;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.gallery.adapter.VideoListAdapter;
import app.lock.misc.AppUtils;

import gallery.hidepictures.photovault.lockgallery.p136ss.activities.ViewPagerActivity;

import app.helpers.ViewUtils;

import model.FileInfo;

public final class ViewUpdateTask implements Runnable {
    public final int mode;
    public final Object activity;
    public final Object payload;
    public final Object data;

    public ViewUpdateTask(Object activity, Object payload, Object data, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.payload = payload;
        this.data = data;
    }

    @Override
    public final void run() {
        // For modes other than 3, payload must be a MediaViewHolder and data a FileInfo. The
        // duration is turned into text and parsed back as an int, so a value whose decimal text is
        // not a valid int throws NumberFormatException.
        if (this.mode != 3) {
            ((VideoListAdapter.MediaViewHolder) this.payload).durationText.setText(AppUtils.formatTime(Integer.parseInt(String.valueOf(((FileInfo) this.data).duration))));
        } else {
            // For mode 3, payload holds the date string and data holds the time string.
            AppCompatActivity _this = (ViewPagerActivity) this.activity;
            String date = (String) this.payload;
            String time = (String) this.data;

            ActionBar actionBar = _this.getSupportActionBar();
            if (actionBar != null) {
                actionBar.C(ViewUtils.formatDate(_this, date));
            }

            ActionBar actionBar2 = _this.getSupportActionBar();
            if (actionBar2 == null) {
                return;
            }
            actionBar2.A(ViewUtils.formatTime(_this, time));
        }
    }
}
