// Stand-in for Glide's com.bumptech.glide.Glide under its short name: c() the process-wide instance,
// b() clears its memory cache of decoded images (clearMemory).
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

public final class b_2 {

    private static volatile b_2 instance;

    /** Decoded images by model and size, bounded to an eighth of the heap. */
    final LruCache<String, Bitmap> memoryCache;

    private b_2() {
        int maxKb = (int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 1024 / 8);
        memoryCache = new LruCache<String, Bitmap>(Math.max(1024, maxKb)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return Math.max(1, value.getByteCount() / 1024);
            }
        };
    }

    public static b_2 c(Context context) {
        b_2 glide = instance;
        if (glide == null) {
            synchronized (b_2.class) {
                glide = instance;
                if (glide == null) {
                    glide = new b_2();
                    instance = glide;
                }
            }
        }
        return glide;
    }

    /** Drops every decoded image kept in memory. */
    public void b() {
        // Works on any thread here; the library's clearMemory throws unless it is called on the
        // main thread.
        memoryCache.evictAll();
    }
}
