/*
 * Abstract source that opens a GifInfoHandle in a(); its constructor is private, so only the
 * nested classes extend it. Each subclass constructor only stores its arguments, and a() does the
 * opening. d_2 opens from a raw resource file descriptor, e_3 goes through GifInfoHandle.h with a
 * resolver and a URI, c_2 opens from a path string, and b_2 opens from an asset file descriptor.
 * This nested d_2 is a separate class from the package's top-level d_2.
 */
package pl.droidsonroids.gif;

import android.content.ContentResolver;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.Uri;

import java.io.IOException;

public abstract class e_2 {

    private e_2() {
    }

    abstract GifInfoHandle a() throws IOException;

    public static class d_2 extends e_2 {

        private final Resources a;
        private final int b;

        public d_2(Resources resources, int resourceId) {
            super();
            this.a = resources;
            this.b = resourceId;
        }

        @Override
        GifInfoHandle a() throws GifIOException {
            // Resources.openRawResourceFd throws Resources.NotFoundException for an unknown id.
            return new GifInfoHandle(a.openRawResourceFd(b));
        }
    }

    public static final class e_3 extends e_2 {

        private final ContentResolver a;
        private final Uri b;

        public e_3(ContentResolver resolver, Uri uri) {
            super();
            this.a = resolver;
            this.b = uri;
        }

        @Override
        GifInfoHandle a() throws IOException {
            return GifInfoHandle.h(a, b);
        }
    }

    public static final class c_2 extends e_2 {

        private final String a;

        public c_2(String path) {
            super();
            this.a = path;
        }

        @Override
        GifInfoHandle a() {
            return new GifInfoHandle(a);
        }
    }

    public static final class b_2 extends e_2 {

        private final AssetManager a;
        private final String b;

        public b_2(AssetManager assets, String assetPath) {
            super();
            this.a = assets;
            this.b = assetPath;
        }

        @Override
        GifInfoHandle a() throws IOException {
            return new GifInfoHandle(this.a.openFd(this.b));
        }
    }
}
