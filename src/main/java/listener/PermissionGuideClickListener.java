/*
 * A click handler whose behaviour is picked by an integer kind: for kind 0 with an activity target
 * it finishes that activity, and any other combination does nothing on click.
 */
package listener;

import android.app.Activity;
import android.view.View;

/**
 * A click handler chosen by kind. Kind 0: the "got it" button of a permission hint screen (the
 * target is the hint activity), which closes the hint.
 */
public final class PermissionGuideClickListener implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public PermissionGuideClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        if (kind == 0 && target instanceof Activity) {
            ((Activity) target).finish();
        }
    }
}
