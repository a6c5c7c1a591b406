/*
 * Runnable whose type picks the action. 8 applies a Function with true; 9 updates a GifFragment's
 * gesture view and then its layout; 10 stamps a FileInfo and removes it from a VaultRepository;
 * any other value calls onFinish on a ProgressListener. The single target is cast to whatever the
 * chosen case needs.
 */
package app.ui4;

import android.view.ViewGroup;

import com.alexvasilkov.gestures.views.GestureFrameLayout;
import com.zennolix.fingerprint.protector.master.R;

import base.BaseApplication;
import app.privatefolder.AppConstants;
import app.privatefolder.VaultRepository;
import functional.Function;
import gif.GifFragment;
import listener.ProgressListener;
import model.FileInfo;
import util3.IntrinsicsKt;

public final class DispatchRunnable implements Runnable {
    public final int type;
    public final Object target;

    public DispatchRunnable(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (type) {
            case 8: {
                Function someFunction = (Function)this.target;
                // A null Function is skipped silently.
                if (someFunction != null) {
                    someFunction.apply(true);
                }
                return;
            }
            case 9: {
                GifFragment gifFragment = (GifFragment)this.target;
                IntrinsicsKt.checkParameterIsNotNull(gifFragment, "this$0");
                ViewGroup view = gifFragment.mView;
                // An unset mView always ends in an exception; throw null raises a
                // NullPointerException if the helper call returns.
                if (view == null) {
                    IntrinsicsKt.throwUninitializedPropertyAccessException("mView");
                    throw null;
                }

                GestureFrameLayout gestureLayout = (GestureFrameLayout)view.findViewById(R.id.gif_view_frame);
                gestureLayout.getController().b0();
                gifFragment.updateLayout();
                return;
            }
            case 10: {
                FileInfo fileInfo1 = (FileInfo)this.target;
                // Reading the field makes sure AppConstants is initialized first.
                int releaseBuild = AppConstants.RELEASE_BUILD;
                // The repository is built from the application context even when fileInfo1 is
                // null.
                VaultRepository vaultRepo = new VaultRepository(BaseApplication.instance.getContext());
                if (fileInfo1 != null) {
                    // The modification time is set to now just before the file is removed.
                    fileInfo1.dateModified = System.currentTimeMillis();
                    vaultRepo.remove(fileInfo1);
                }
                return;
            }
            default: {
                // Reading the field makes sure AppConstants is initialized first.
                int releaseBuild = AppConstants.RELEASE_BUILD;
                // There is no null check here, so a null target throws NullPointerException at
                // onFinish.
                ProgressListener progressListener = (ProgressListener)this.target;
                progressListener.onFinish();
                return;
            }
        }
    }
}
