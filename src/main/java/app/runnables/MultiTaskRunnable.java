/*
 * Small deferred actions picked by kind, each acting on one stored target. Kind 11 calls E on the
 * non-null result of the activity's k0. Kind 12 stops a fragment's playback and rewinds it. Kind
 * 13 attempts a private-data recovery and then clears the recovery flag. Kind 14 calls onStart on
 * a ProgressListener. Any other kind calls onCleared on a SelectionListener. The target must match
 * the type its kind casts to.
 */
package app.runnables;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import fragments.BaseFragment;

import kotlin.jvm.internal.Intrinsics;

import listener.ProgressListener;
import listener.SelectionListener;


import settings.SettingsStore;

import app.privatefolder.AppConstants;
import app.privatefolder.DatabaseBackup;

public final class MultiTaskRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public MultiTaskRunnable(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 11:
                androidx.appcompat.app.c_2 activity = (androidx.appcompat.app.c_2) this.target;
                Intrinsics.checkNotNullParameter(activity, "$this_updateSystemView");
                androidx.appcompat.app.a_2 appBar = activity.k0();
                if (appBar != null) {
                    appBar.E();
                    return;
                }
                return;
            case 12:
                BaseFragment baseFragment = (BaseFragment) this.target;
                Intrinsics.checkNotNullParameter(baseFragment, "this$0");
                // Stops playback first, then seeks to 0, which leaves the player at the start.
                baseFragment.stopPlayback();
                baseFragment.seekTo(0);
                return;
            case 13:
                SettingsStore settingsStore = (SettingsStore) this.target;
                DatabaseBackup databaseBackup = DatabaseBackup.INSTANCE;
                // A single recovery attempt, followed by a one second pause if it failed
                for (int i = 1; i < 2 && !databaseBackup.recoverData(i) && i != 2; i++) {
                    try {
                        // The pause blocks the thread running this task. An interrupt is only
                        // reported to Crashlytics, and the loop still ends.
                        Thread.sleep(1000L);
                    } catch (InterruptedException e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
                // The flag is cleared whether or not recovery succeeded.
                settingsStore.putBoolean("isRecoveryPrivate", false);
                return;
            case 14:
                int i2 = AppConstants.mode;
                // A restore that did its work ends in onStart, as CallbackNotifier(1) ends a move.
                ((ProgressListener) this.target).onStart();
                return;
            default:
                int i3 = AppConstants.mode;
                ((SelectionListener) this.target).onCleared();
                return;
        }
    }
}
