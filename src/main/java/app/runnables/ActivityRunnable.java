/*
 * Packs many small UI and storage callbacks into one Runnable. The constructor stores a target
 * object and a kind code, and run casts the target to the type that kind expects and acts on it.
 * Kinds 1 and 2 drive the lock screen's fingerprint prompt and unlock check. Kinds 16 to 21 each
 * handle one job: a callback, hiding pager controls, the video overlay, fading the brightness
 * label, restoring a file record, or loading folders. Any other kind starts the media picker's
 * refresh spinner. A target whose type does not match its kind fails with ClassCastException when
 * run.
 */
package app.runnables;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.fingerprint.ActivityTypes;

import com.zennolix.fingerprint.protector.master.R;
import com.zennolix.fingerprint.protector.master.activity.LockEmptyActivity;

import base.BaseApplication;

import folders.DirsLoadedCallback;
import app.filelist.FolderPickerFragment;
import app.filelist.MediaPickerFragment;

import fragments.BaseFragment;

import kotlin.jvm.functions.Function0;

import gallery.hidepictures.photovault.lockgallery.p136ss.activities.ViewPagerActivity;
import gallery.hidepictures.photovault.lockgallery.p136ss.views.MediaSideScroll;

import app.helpers.ErrorReporter;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

import model.FileInfo;
import model.PrivateFolder;

import app.prefs.AppState;

import app.config.AppLogger;
import app.config.Analytics;
import app.config.FingerprintHelper;

import app.privatefolder.AppConstants;
import app.privatefolder.VaultLoader;
import app.privatefolder.VaultRepository;

public final class ActivityRunnable implements Runnable {
    /**
     * Selects the branch in run, so the caller must pair it with a target of the matching type,
     * for example 17 with a ViewPagerActivity.
     */
    public final int kind;
    public final Object target;

    /**
     * Argument order is target first, kind second.
     */
    public ActivityRunnable(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.kind;
        // Kinds 1 and 2 share the lock-screen branch at the bottom. Every other value goes through
        // the switch, whose default catches any kind not listed.
        if (!(i == 1 || i == 2)) {
            switch (i) {
                case 16:
                    Function0 function0 = (Function0) this.target;
                    ArrayList<String> arrayList = AppState.entries;
                    // Each checkNotNullParameter throws NullPointerException naming the parameter
                    // when the target is null, so a null target fails before any work is done.
                    Intrinsics.checkNotNullParameter(function0, "$callback");
                    function0.invoke();
                    return;
                case 17:
                    ViewPagerActivity viewPagerActivity = (ViewPagerActivity) this.target;
                    Intrinsics.checkNotNullParameter(viewPagerActivity, "this$0");
                    viewPagerActivity.hideControls();
                    return;
                case 18:
                    BaseFragment baseFragment = (BaseFragment) this.target;
                    Intrinsics.checkNotNullParameter(baseFragment, "this$0");
                    // Overlay views are only touched while playback is on; when not playing,
                    // nothing changes. The loading indicator stays up while buffering, but the
                    // play outline icon is hidden either way.
                    if (baseFragment.isPlaying) {
                        if (!baseFragment.isBuffering) {
                            View loadingView = baseFragment.loadingView;
                            if (loadingView != null) {
                                loadingView.setVisibility(8);
                            }
                        }
                        View view = baseFragment.mView;
                        // mView must be set before this runs; otherwise the Kotlin
                        // uninitialized-property exception is thrown rather than a plain
                        // NullPointerException.
                        if (view == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("mView");
                            throw null;
                        }
                        ImageView imageView = (ImageView) view.findViewById(R.id.video_play_outline);
                        if (imageView != null) {
                            imageView.setVisibility(8);
                        }
                        return;
                    }
                    return;
                case 19:
                    MediaSideScroll mediaSideScroll = (MediaSideScroll) this.target;
                    Intrinsics.checkNotNullParameter(mediaSideScroll, "this$0");
                    TextView textView = mediaSideScroll.brightnessPercentageView;
                    if (textView != null) {
                        // Fades the percentage label out by animating alpha to 0 instead of hiding
                        // it at once. The log line is written even when the label is null.
                        ViewPropertyAnimator animator = textView.animate();
                        if (animator != null) {
                            animator.alpha(0.0f);
                        }
                    }
                    ErrorReporter.log("MediaSideScroll brightnessPercentChanged dismiss");
                    return;
                case 20:
                    FileInfo fileInfo = (FileInfo) this.target;
                    int i2 = AppConstants.mode;
                    VaultRepository vaultRepository = new VaultRepository(BaseApplication.Companion.getContext());
                    // A null file does nothing beyond creating the repository.
                    if (fileInfo != null) {
                        // Reuses the folder already stored for the file's parent path. Otherwise
                        // it creates a folder stamped with the current time and takes its id from
                        // upsert, so the file always has a folder id before it is saved.
                        PrivateFolder folder = vaultRepository.findByPath(fileInfo.parentPath);
                        if (folder != null) {
                            fileInfo.folderId = folder.id;
                        } else {
                            String str = fileInfo.parentPath;
                            PrivateFolder privateFolder = new PrivateFolder();
                            privateFolder.lastModified = System.currentTimeMillis();
                            privateFolder.setPath(str);
                            fileInfo.folderId = vaultRepository.upsert(privateFolder);
                        }
                        // Clears the deletedAt timestamp that DirectoryRunnable kind 13 sets to
                        // the current time, then writes the record back.
                        fileInfo.deletedAt = 0L;
                        vaultRepository.saveFile(fileInfo);
                        return;
                    }
                    return;
                case 21:
                    FolderPickerFragment folderPickerFragment = (FolderPickerFragment) this.target;
                    Intrinsics.checkNotNullParameter(folderPickerFragment, "this$0");
                    // Loads directories for the fragment's dirsByPrefix. Results come back through
                    // a DirsLoadedCallback bound to the same fragment.
                    new VaultLoader().load(folderPickerFragment.dirsByPrefix, new DirsLoadedCallback(folderPickerFragment));
                    return;
                default:
                    MediaPickerFragment mediaPickerFragment = (MediaPickerFragment) this.target;
                    Intrinsics.checkNotNullParameter(mediaPickerFragment, "this$0");
                    SwipeRefreshLayout swipeRefreshLayout = mediaPickerFragment.mediaRefreshLayout;
                    // The refresh layout must already be bound; otherwise an
                    // uninitialized-property exception is thrown.
                    if (swipeRefreshLayout != null) {
                        swipeRefreshLayout.setRefreshing(true);
                        return;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("media_refresh_layout");
                        throw null;
                    }
            }
        } else {
            LockEmptyActivity lockEmptyActivity = (LockEmptyActivity) this.target;
            ActivityTypes.ActivityTypeInfo activityTypeInfo = LockEmptyActivity.adHolder;
            // Nothing happens unless isActive returns true.
            if (lockEmptyActivity.isActive()) {
                // Fingerprint prompting needs both the static needFingerprint flag and a non-null
                // static adHolder. The authenticator is created lazily and cached in adView, so
                // repeated runs reuse it. If creation yields null, identification is skipped, but
                // the fingerprint_show event is still logged.
                if (LockEmptyActivity.needFingerprint && LockEmptyActivity.adHolder != null) {
                    if (lockEmptyActivity.adView == null) {
                        lockEmptyActivity.adView = FingerprintHelper.createAuthenticator(lockEmptyActivity);
                    }
                    if (lockEmptyActivity.adView != null) {
                        AppLogger.debug("LockEmptyActivity startAuthenticate");
                        lockEmptyActivity.adView.startIdentify(5, LockEmptyActivity.adHolder);
                        // This is a static field, so it stays set across all instances of the
                        // activity.
                        LockEmptyActivity.isStartAuthenticate = true;
                    }
                    Analytics.logEvent(lockEmptyActivity, "fingerprint_show", "");
                }
                if (!lockEmptyActivity.unlockHandled) {
                    ViewGroup viewGroup = LockEmptyActivity.adContainer;
                    // Unlock proceeds only when the static container carries an Integer tag equal
                    // to 1. A tag of any other type would throw ClassCastException here.
                    if (viewGroup != null && viewGroup.getTag() != null && ((Integer) LockEmptyActivity.adContainer.getTag()).intValue() == 1) {
                        // unlockHandled is set before onUnlocked is called, so a later run of this
                        // branch skips the call.
                        lockEmptyActivity.unlockHandled = true;
                        lockEmptyActivity.onUnlocked();
                    }
                }
            }
        }
    }
}
