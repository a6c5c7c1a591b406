/*
 * Resolves an icon by name through the shared DrawableCache and falls back to a bundled default
 * resource when the name is empty or the cache gives nothing.
 */
package ui.drawable;

import android.content.Context;
import android.graphics.drawable.Drawable;

import util.ResourceUtils;

/**
 * 图标加载器
 */
public class IconLoader {

    public static Drawable getDrawableOrDefault(Context context, int defResId, String iconName) {
        Drawable d = null;
        if (iconName != null && !iconName.isEmpty()) {
            d = DrawableCache.getInstance().getDrawable(iconName);
        }
        if (d == null) {
            // 获取到默认图标
            d = ResourceUtils.getDrawable(context, defResId);
        }
        return d;
    }

    public static void setBasePath(String iconPath) {
        DrawableCache.getInstance().setBasePath(iconPath);
    }

    public static Drawable getDrawableByResId(Context context, int id, int iconId) {
        // An iconId of 0 means no custom name, so the default resource is used directly.
        String iconName = iconId != 0 ? context.getString(iconId) : null;
        return getDrawableOrDefault(context, id, iconName);
    }

}
