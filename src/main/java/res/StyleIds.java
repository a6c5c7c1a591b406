/*
 * Fields copy R.style ids under the names callers use, and each is passed wherever a style or
 * theme is taken.
 */
package res;

import com.zennolix.fingerprint.protector.master.R;

/**
 * The app's style and theme resources under the names the code reads them by.
 */
public class StyleIds {
    protected StyleIds() {
    }

    public static final int a = R.style.a;
    public static final int anim_from_bottom = R.style.anim_from_bottom;
    public static final int anim_from_top = R.style.anim_from_top;
    /**
     * DAY_THEME and NIGHT_THEME are separate styles, as are dialog_theme and dialogTheme; a theme
     * set through setTheme applies only to views inflated afterwards.
     */
    public static final int DAY_THEME = R.style.DAY_THEME;
    public static final int dialog_theme = R.style.dialog_theme;
    public static final int dialogTheme = R.style.dialogTheme;
    public static final int menuItemTextAppearance = R.style.menuItemTextAppearance;
    public static final int NIGHT_THEME = R.style.NIGHT_THEME;
    public static final int popupDialogTheme = R.style.popupDialogTheme;
    public static final int seekBarStyle = R.style.seekBarStyle;
}
