/*
 * A holder class with a private constructor; its IconCamouflageListener adds nothing to
 * FakeIconConfirmDialog.FakeIconCallback and only gives it a name here.
 */
package app.camouflage;

import app.dialog.FakeIconConfirmDialog;

/**
 * Icon camouflage: the app can show another launcher icon and name (LauncherAliasManager).
 */
public final class IconCamouflage {
    private IconCamouflage() {
    }

    /** The fake icon screen's answer to a confirmed icon. */
    public interface IconCamouflageListener extends FakeIconConfirmDialog.FakeIconCallback {
    }
}
