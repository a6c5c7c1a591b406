/*
 * Loads PNG icons from a configurable directory and caches their constant states by icon name in a
 * process-wide singleton. getDrawable checks the cache first and decodes from disk on a miss, and
 * each result is stored so that later requests make new drawables from the shared state.
 * setBasePath must be called with a non-empty path before any icon can load.
 */
package ui.drawable;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;

import java.io.File;

import app.files.BitmapUtils;
import android.util.LruCache;

/**
 * BitmapDrawable 缓存
 */
public class DrawableCache {
    public static DrawableCache instance;
    public String basePath = null;
    /**
     * Holds up to 32 entries, with the least recently used state dropped first.
     */
    public final LruCache<String, Drawable.ConstantState> cache = new LruCache<>(32);

    public static DrawableCache getInstance() {
        if (instance == null) {
            instance = new DrawableCache();
        }
        return instance;
    }

    public static Drawable loadBitmapDrawable(String filepath) {
        if (filepath == null || filepath.isEmpty()) {
            return null;
        }
        if (!new File(filepath).exists()) {
            return null;
        }
        // Requests a 96 by 96 sampled decode, so the cached bitmaps stay small no matter the size
        // of the file.
        Bitmap bitmap = BitmapUtils.decodeSampledBitmap(filepath, 96, 96);
        if (bitmap != null) {
            return new BitmapDrawable(null, bitmap);
        }
        return null;
    }

    public final String buildIconPath(String basePath, String icon) {
        if (basePath == null || basePath.isEmpty()) return null;
        if (icon == null || icon.isEmpty()) return null;
        // A base path of "dir" and an icon "ic_add" give "dir/ic_add.png" where the separator is a
        // slash.
        return basePath + File.separator + icon + ".png";
    }

    public Drawable getDrawable(String icon) {
        Drawable drawable;
        if (basePath == null || basePath.isEmpty()) return null;
        // Names that do not start with "ic_" are never looked up or loaded.
        if (icon == null || !icon.startsWith("ic_")) return null;
        Drawable.ConstantState state;
        state = cache.get(icon);
        if (state != null) {
            drawable = state.newDrawable();
        } else {
            drawable = loadBitmapDrawable(buildIconPath(basePath, icon));
        }
        final boolean isContainer = (drawable instanceof DrawableContainer);
        if (drawable != null) {
            // On a miss the new state is stored, and on a hit the same state is put again, which
            // marks it as recently used.
            state = drawable.getConstantState();
            if (state != null) {
                cache.put(icon, state);
            }
            // Container drawables are handed out as a fresh copy made from their constant state
            // instead of the instance that was just loaded.
            if (isContainer) {
                state = drawable.getConstantState();
                if (state != null) {
                    drawable = state.newDrawable();
                }
            }
        }
        return drawable;
    }

    public void setBasePath(String basePath) {
        this.basePath = basePath;
    }

}
