/*
 * Tracks, through its overridden callbacks, whether the screen is in front, stopped or mid
 * back-press, and whether it still has its activity. Each override calls super first and then
 * updates its flags: r1 stores the activity, P1 and S1 flip resumed and hidden, K1 clears
 * backPressing and C1 drops the stored activity. U2 is the real liveness test, and most of the
 * query methods just return it.
 */
package app.filelist;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Base of the vault's list screens (albums, an album's files, the device folder and media pickers):
 * tells whether the screen is still there to show a result that arrives later.
 */
public abstract class BaseFolderFragment extends Fragment {
    /** The activity it was attached to. */
    public FragmentActivity activityRef;
    /** In front of the user (between onResume and onStop). */
    public boolean resumed;
    /** Stopped: not on screen. */
    public boolean hidden;
    /** A back press is under way; another one waits until the screen pauses. */
    public boolean backPressing;

    @Override
    public void r1(Context context) {
        super.r1(context);
        // Any other context leaves activityRef unchanged.
        if (context instanceof FragmentActivity) {
            activityRef = (FragmentActivity) context;
        }
    }

    @Override
    public void P1() {
        super.P1();
        resumed = true;
        hidden = false;
    }

    @Override
    public void K1() {
        super.K1();
        // Clearing here lets a later back press go through.
        backPressing = false;
    }

    @Override
    public void S1() {
        super.S1();
        resumed = false;
        hidden = true;
    }

    @Override
    public void C1() {
        super.C1();
        // Dropping the reference keeps a detached fragment from holding its old activity.
        activityRef = null;
    }

    /** Added to a live activity and not being taken down: results may still be shown. */
    public boolean U2() {
        // p0() is read once. A finishing or destroyed activity counts as gone even while the
        // fragment is still added.
        FragmentActivity activity = p0();
        return isAdded() && !isDetached() && activity != null && !activity.isFinishing()
                && !activity.isDestroyed();
    }

    /** Active, in an activity that shows an action bar for the screen's actions. */
    public boolean isActionBarEnabled() {
        // Requires U2 first, then an AppCompatActivity with a non-null support action bar, and
        // p0() is read again for each test.
        return U2() && p0() instanceof androidx.appcompat.app.AppCompatActivity
                && ((androidx.appcompat.app.AppCompatActivity) p0()).getSupportActionBar() != null;
    }

    /** Same as backPressing. */
    public boolean isBackBlocked() {
        return backPressing;
    }

    /** Same as U2(): the selection count may be shown. */
    public boolean updateSelectionCountAllowed() {
        return U2();
    }

    /** Same as U2(). */
    public boolean isFragmentAlive() {
        return U2();
    }

    /** Same as U2(). */
    public boolean isActive() {
        return U2();
    }

    /** Same as U2(): a result may still be shown. */
    public boolean isReady() {
        return U2();
    }

    /** Same as U2(): a menu action may still open its screen or dialog. */
    public boolean isActionAllowed() {
        return U2();
    }

    /** The activity the fragment is added to (p0()), or null. */
    public FragmentActivity getHostActivity() {
        return p0();
    }
}
