/*
 * Runs one of several unrelated UI actions, chosen by an integer code, so one Runnable type serves
 * several screens. The constructor stores the target object and the code. When run executes, it
 * casts the target to the class that code expects and calls into it, so a code paired with the
 * wrong kind of target fails with ClassCastException. Code 11 assigns the progressDialog field of
 * a ViewPagerActivity, and CleanupTask code 16 later reads that same field to dismiss the dialog.
 */
package app.ads.loader;

import app.filelist.MediaPickerFragment;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.activity.ComponentActivity;

import com.zennolix.fingerprint.protector.master.R;
import com.zennolix.fingerprint.protector.master.activity.MultiLockAppActivity;
import com.zennolix.fingerprint.protector.master.ads.CommonAdActivity;

import gallery.hidepictures.photovault.lockgallery.p136ss.activities.ViewPagerActivity;

import java.util.Objects;

import app.config.AppLogger;
import app.config.ConfigReader;
import app.dialog2.ProgressDialogHelper;
import app.storage.listener.AdInitializer;
import listener.ProgressListener;
import callbacks.MapsBase;
import fragments.BaseFragment;
import util3.IntrinsicsKt;

public final class ActivityTask implements Runnable {

    /**
     * Selects the branch in run. Only 0, 1, 11, 12 and 13 have their own branches; every other
     * value falls through to the MediaPickerFragment default.
     */
    public final int type;
    /**
     * Receiver of the action. Its runtime class must match what type selects, and it is only read
     * inside run.
     */
    public final Object target;

    public ActivityTask(Object target, int i) {
        this.type = i;
        this.target = target;
    }

    @Override
    public final void run() {
        int i = this.type;
        if (i == 0) {
            ComponentActivity componentActivity = (ComponentActivity) this.target;
            componentActivity.O();
        } else if (i != 1) {
            // Values 2 to 10 and anything above 13 land in default, so an unexpected code still
            // casts target to MediaPickerFragment.
            switch (i) {
                case 11:
                    ViewPagerActivity viewPagerActivity = (ViewPagerActivity) this.target;
                    IntrinsicsKt.checkParameterIsNotNull(viewPagerActivity, "this$0");
                    viewPagerActivity.progressDialog = new ProgressDialogHelper(viewPagerActivity, R.string.unhiding_progress, 1);

                    return;
                case 12:
                    BaseFragment baseFragment = (BaseFragment) this.target;
                    IntrinsicsKt.checkParameterIsNotNull(baseFragment, "this$0");
                    // Only video pages are touched. The time holder is hidden just when playback
                    // is not running, while the play outline is hidden in both cases.
                    if (baseFragment.isVideo) {
                        if (!baseFragment.isPlaying) {
                            View view = baseFragment.mView;
                            // A missing mView ends this branch with an exception instead of
                            // skipping the view updates.
                            if (view == null) {
                                IntrinsicsKt.checkMessage("mView");
                                throw null;
                            }
                            RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.video_time_holder);
                            if (relativeLayout != null) {
                                relativeLayout.setVisibility(View.GONE);
                            }
                        }

                        View view = baseFragment.mView;
                        if (view == null) {
                            IntrinsicsKt.checkMessage("mView");
                            throw null;
                        }
                        ImageView imageView = (ImageView) view.findViewById(R.id.video_play_outline);
                        if (imageView != null) {
                            imageView.setVisibility(View.GONE);
                        }
                    }
                    return;
                case 13:
                    ((ProgressListener) this.target).onFinish();
                    return;
                default:
                    MediaPickerFragment mediaPickerFragment = (MediaPickerFragment) this.target;
                    IntrinsicsKt.checkParameterIsNotNull(mediaPickerFragment, "this$0");
                    mediaPickerFragment.startMediaTask();
                    return;
            }
        } else {
            MultiLockAppActivity multiLockAppActivity = (MultiLockAppActivity) this.target;
            Objects.requireNonNull(multiLockAppActivity);

            // A remote flag, with true passed as the fallback, decides between starting ad
            // initialization first and loading the app list right away.
            if (ConfigReader.getRemoteBoolean(multiLockAppActivity, "init_admob_in_multi_choose", true)) {
                AppLogger.logToFile("initAdMob start");
                multiLockAppActivity.searchLayout.setVisibility(View.GONE);
                multiLockAppActivity.loadingView.setVisibility(View.VISIBLE);
                // The timestamp and the delayed message with what 1 after 5000 ms are set before
                // AdInitializer.init, so the message is already pending when init starts. If
                // handler is null, no message is queued and init still runs.
                multiLockAppActivity.lastActionTime = System.currentTimeMillis();
                Handler handler = multiLockAppActivity.handler;
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(1, 5000L);
                }
                AdInitializer.init(CommonAdActivity.asContext(multiLockAppActivity), false, new MapsBase(multiLockAppActivity));
            } else {
                multiLockAppActivity.loadApps();
            }
        }
    }
}
