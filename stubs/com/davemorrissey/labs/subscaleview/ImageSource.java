// Stand-in for subsampling-scale-image-view's ImageSource: the image to show, by URI (a file path is
// taken as a file URI) or as a bitmap.
package com.davemorrissey.labs.subscaleview;

import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;

public final class ImageSource {

    final Uri uri;
    final Bitmap bitmap;

    private ImageSource(Uri uri, Bitmap bitmap) {
        this.uri = uri;
        this.bitmap = bitmap;
    }

    public static ImageSource uri(Uri uri) {
        if (uri == null) {
            throw new NullPointerException("Uri must not be null");
        }
        return new ImageSource(uri, null);
    }

    public static ImageSource uri(String uri) {
        if (uri == null) {
            throw new NullPointerException("Uri must not be null");
        }
        return uri(uri.startsWith("/") ? Uri.fromFile(new File(uri)) : Uri.parse(uri));
    }

    public static ImageSource bitmap(Bitmap bitmap) {
        if (bitmap == null) {
            throw new NullPointerException("Bitmap must not be null");
        }
        return new ImageSource(null, bitmap);
    }

    public Uri getUri() {
        return uri;
    }
}
