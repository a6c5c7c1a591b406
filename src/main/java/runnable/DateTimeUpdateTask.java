/*
 * Runnable that casts its stored objects to a ViewPagerActivity and two strings. It formats the
 * date and time with ViewUtils and passes the results to the activity's support action bar through
 * its C and A methods.
 */
package runnable;

import androidx.appcompat.app.ActionBar;

import gallery.hidepictures.photovault.lockgallery.p136ss.activities.ViewPagerActivity;

import app.helpers.ViewUtils;

public final class DateTimeUpdateTask implements Runnable {
    public final int mode;
    public final Object activity;
    public final Object date;
    public final Object time;

    public DateTimeUpdateTask(Object activity, Object date, Object time, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.date = date;
        this.time = time;
    }

    @Override
    public final void run() {
        // These casts set what the constructor must receive: a ViewPagerActivity and two Strings.
        // Any other types make run throw ClassCastException.
        ViewPagerActivity _this = (ViewPagerActivity) this.activity;
        String date = (String) this.date;
        String time = (String) this.time;

        ActionBar actionBar = _this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.C(ViewUtils.formatDate(_this, date));
        }

        // The action bar is fetched and null-checked again before the second call. If the activity
        // has no action bar, neither text is set.
        ActionBar actionBar2 = _this.getSupportActionBar();
        if (actionBar2 == null) {
            return;
        }
        actionBar2.A(ViewUtils.formatTime(_this, time));
    }
}
