/*
 * Ties a keyboard-resize helper to a lifecycle owner: once added as an observer, it enables the
 * helper on resume, disables it on pause and releases it on destroy. Any other lifecycle event is
 * ignored.
 */
package jose.applock.common;

import android.app.Activity;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import app.ui.KeyboardResizeHelper;

public class SoftInputAssistObserver extends KeyboardResizeHelper implements LifecycleEventObserver {

    public SoftInputAssistObserver(Activity activity) {
        super(activity);
    }

    @Override
    public void onStateChanged(LifecycleOwner owner, Lifecycle.Event event) {
        switch (event) {
            case ON_RESUME:
                enable();
                break;

            case ON_PAUSE:
                disable();
                break;

            case ON_DESTROY:
                release();
                break;

            default:
                break;
        }
    }
}
