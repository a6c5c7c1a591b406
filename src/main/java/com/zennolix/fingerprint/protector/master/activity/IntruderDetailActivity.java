/*
 * Shows one intruder photo at a time in a swipeable pager, with a header giving the app icon,
 * label and time of the record at the current index. The pager runs over the records list held by
 * the IntruderPhotoManager singleton, the same list object the intruder grid screen shows, so a
 * removal here is seen there directly. Deleting opens a confirm dialog. Handler message 1 then
 * removes the record at position and posts a Hold event, which the grid screen answers by
 * refreshing. After that this screen either closes when nothing is left or refreshes the pager and
 * header.
 */
package com.zennolix.fingerprint.protector.master.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import app.config.Analytics;
import app.helpers.ToastUtils;
import app.listener.DeleteConfirmListener;
import app.lock.adapter.PhotoPagerAdapter;
import app.lock.misc.IntruderPhotoManager;
import app.model.Hold;
import model.IntruderRecord;
import app.ui.PageChangeListener;
import app.util.AppUtils;

import com.zennolix.fingerprint.protector.master.R;
import com.zennolix.fingerprint.protector.master.view.MyViewPager;

import dialog.ConfirmDialog;

import feedback2.BaseFeedbackActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class IntruderDetailActivity extends BaseFeedbackActivity {

    /**
     * Menu item id for the delete action; onOptionsItemSelected matches the same id.
     */
    private static final int SHOW_INTRUDER_DELETE = 2;

    /**
     * Bound to the main looper, so the list removal and the pager and header updates run on the UI
     * thread.
     */
    public class DeleteHandler extends Handler {

        public DeleteHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Removes by index, not by record, so position must still point at the shown
                    // page when the message arrives; e.g. with three records and position 1, the
                    // middle record goes and the former third slides to index 1.
                    intruders.remove(position);
                    EventBus.getDefault().post(new Hold());
                    ToastUtils.showToastResourceShort(IntruderDetailActivity.this, R.string.delete_hint);
                    if (intruders.isEmpty()) {
                        finish();
                    } else {
                        adapter.notifyDataSetChanged();
                        // position is kept, so the record that slid into that index is shown; if
                        // the last item was removed, the pager moves back a page and its
                        // onPageSelected moves position and the header there.
                        if (intruders.size() > position) {
                            showIntruder(intruders.get(position));
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Created with the main looper, so messages sent from any thread are handled on the UI thread.
     */
    public Handler handler = new DeleteHandler(Looper.getMainLooper());

    public ImageView appIcon;
    public TextView appName;
    public TextView appTime;

    public MyViewPager viewPager;
    public PhotoPagerAdapter adapter;
    public List<IntruderRecord> intruders;
    /**
     * Index into intruders of the page being shown; it starts from the "position" extra, default
     * 0.
     */
    public int position;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intruder_detail);
        // The record is only checked for presence, and the screen closes without it; the header is
        // drawn from the shared list at position, not from this extra.
        IntruderRecord intruder = (IntruderRecord) getIntent().getSerializableExtra("extraData");
        if (intruder == null) {
            finish();
            return;
        }
        position = getIntent().getIntExtra("position", 0);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.intruder_selfie);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        appIcon = (ImageView) findViewById(R.id.intruder_app_icon);
        appName = (TextView) findViewById(R.id.intruder_app_name);
        appTime = (TextView) findViewById(R.id.intruder_app_time);

        IntruderPhotoManager instance = IntruderPhotoManager.getInstance();
        // Creates an empty list on the singleton when none exists, so this screen and the grid
        // screen still share one list object.
        if (instance.records == null) {
            instance.records = new ArrayList<IntruderRecord>();
        }
        intruders = instance.records;
        // Guards a stale index: if the list holds no more than position records, the header stays
        // unset instead of throwing.
        if (intruders.size() > position) {
            showIntruder(intruders.get(position));
        }

        viewPager = (MyViewPager) findViewById(R.id.viewpager);
        adapter = new PhotoPagerAdapter(this, intruders);
        viewPager.setAdapter(adapter);
        // false jumps straight to the page without a scroll animation.
        viewPager.setCurrentItem(position, false);
        viewPager.addOnPageChangeListener(new PageChangeListener(this));

        Analytics.logSelectContent(this, "inselfie_detail_show", "");
    }

    public final void showIntruder(IntruderRecord intruder) {
        // getApplicationIcon throws when the package is no longer installed; the catch falls back
        // to the generic intruder icon.
        try {
            appIcon.setImageDrawable(getPackageManager().getApplicationIcon(intruder.packageName));
        } catch (Exception ignored) {
            appIcon.setImageResource(R.drawable.ic_intruder);
        }
        appName.setText(intruder.label);

        appTime.setText(AppUtils.formatDateTimeDayFirst(intruder.time));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem menuItem = menu.add(0, SHOW_INTRUDER_DELETE, 0, R.string.delete);
        menuItem.setIcon(R.drawable.ic_delete_rubbish);
        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        ConfirmDialog dialog;

        if (item != null) {
            switch (item.getItemId()) {
                case SHOW_INTRUDER_DELETE:
                    // Nothing is removed here; deletion waits for the user to confirm in this
                    // dialog.
                    dialog = new ConfirmDialog(this, getString(R.string.delete),
                            getString(R.string.delete_photo_tip),
                            getString(R.string.cancel), getString(R.string.delete));
                    dialog.iconBackground = R.color.fingerprint_error_color;
                    dialog.listener = new DeleteConfirmListener(this);
                    dialog.show();
                    Analytics.logSelectContent(this, "inselfie_delete_show", "2");
                    break;
            }
        }
        // The base class still sees the item, but true is returned for every item, so all of them
        // count as handled.
        super.onOptionsItemSelected(item);
        return true;
    }
}
