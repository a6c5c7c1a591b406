/*
 * Describes one selectable launcher icon, or a category header, for the icon picker. type picks
 * both the name shown under an icon and a header's title. Any type other than camera or browser
 * falls back to the default strings.
 */
package model;

import android.content.Context;

import com.zennolix.fingerprint.protector.master.R;

/**
 * A launcher icon the app can wear (icon camouflage). suffix names the launcher alias
 * (SplashActivity.suffix); the empty suffix is the real icon. A category row only carries a title.
 */
public class AppIconInfo {
    /**
     * Type codes shared by icon rows and category rows; values other than 2 and 3 behave like
     * TYPE_DEFAULT.
     */
    public static final int TYPE_DEFAULT = 1;
    public static final int TYPE_CAMERA = 2;
    public static final int TYPE_BROWSER = 3;

    public final Context context;
    public String suffix;
    public int type;
    public int iconRes;
    public boolean selected;
    public boolean isCategory;

    public AppIconInfo(Context context, String suffix, int type, int iconRes) {
        // Keeps the application context when there is one, so an entry doesn't hold on to an
        // activity; the context passed in is the fallback.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.suffix = suffix;
        this.type = type;
        this.iconRes = iconRes;
    }

    /** A category header row for the given type. */
    public static AppIconInfo category(Context context, int type) {
        // A header has an empty suffix and no icon resource (0).
        AppIconInfo info = new AppIconInfo(context, "", type, 0);
        info.isCategory = true;
        return info;
    }

    /** The app name shown under this icon. */
    public int getNameResId() {
        // Camera and browser types get their disguise names; TYPE_DEFAULT and any other value get
        // the short app name.
        switch (type) {
            case TYPE_CAMERA:
                return R.string.fake_icon_camera;
            case TYPE_BROWSER:
                return R.string.fake_icon_browser;
            default:
                return R.string.app_name_short;
        }
    }

    public String getAppName() {
        // Resolved through the stored context on every call, not cached.
        return context.getString(getNameResId());
    }

    /** The title of a category row. */
    public String getTitle() {
        switch (type) {
            case TYPE_CAMERA:
                return context.getString(R.string.fake_icon_category_camera);
            case TYPE_BROWSER:
                return context.getString(R.string.fake_icon_category_browser);
            default:
                return context.getString(R.string.fake_icon_category_default);
        }
    }
}
