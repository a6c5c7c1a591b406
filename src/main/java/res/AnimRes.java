/*
 * Each field copies an R.anim id, and subclasses add no fields, so a name gives the same id
 * through any of them.
 */
package res;

import com.zennolix.fingerprint.protector.master.R;

/**
 * The app's animation resources under the names the code reads them by.
 * Other holders of the same kind extend this class, so every name resolves to one resource.
 */
public class AnimRes {
    protected AnimRes() {
    }

    public static final int enter = R.anim.enter;
    public static final int exit = R.anim.exit;
    public static final int popExit = R.anim.pop_exit;
}
