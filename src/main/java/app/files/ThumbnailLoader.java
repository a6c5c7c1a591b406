/*
 * Produces preview images for content URIs: bitmaps for images and videos, and the icon of an APK
 * archive as a Drawable. getThumbnail chooses between the platform's sized thumbnail loader and
 * the older MediaStore lookups in getImageThumbnail and getVideoThumbnail. Those lookups first
 * resolve the URI to a row ID. Missing inputs and the failures that are caught give a null result.
 */
package app.files;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Size;

import java.io.IOException;

/**
 * Handles loading of thumbnails of resource URIs.
 */
public class ThumbnailLoader {

    public static Bitmap getThumbnail(Context context, Uri uri,
                                      int thumbnailWidth, int thumbnailHeight, boolean image) {
        if (context == null || uri == null) {
            return null;
        }
        final ContentResolver resolver = context.getContentResolver();
        if (resolver == null) {
            return null;
        }
        // Before Android 10 the requested width and height are ignored and the image flag picks
        // the MediaStore lookup. From Android 10 on, loadThumbnail receives the requested size,
        // and an IOException from it yields null.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (image) {
                return getImageThumbnail(context, uri);
            } else {
                return getVideoThumbnail(context, uri);
            }
        }
        try {
            return resolver.loadThumbnail(uri, new Size(thumbnailWidth, thumbnailHeight), null);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Retrieve the thumbnail from a video file.
     */
    public static Bitmap getVideoThumbnail(Context context, Uri uri) {
        if (context == null || uri == null) {
            return null;
        }
        final ContentResolver resolver = context.getContentResolver();
        if (resolver == null) {
            return null;
        }
        long videoId = 0;
        // The URI is queried for its _id column. A missing cursor, row or column, or an ID of zero
        // or below, leaves the ID unusable and returns null before any thumbnail lookup. The
        // cursor is closed before the thumbnail is fetched.
        Cursor cursor = resolver.query(uri, new String[]{"_id"}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int videoIdIndex = cursor.getColumnIndex("_id");
                if (videoIdIndex >= 0) {
                    videoId = cursor.getLong(videoIdIndex);
                }
            }
            cursor.close();
        }
        if (videoId <= 0) {
            return null;
        }
        return MediaStore.Video.Thumbnails.getThumbnail(resolver, videoId,
                MediaStore.Images.Thumbnails.MINI_KIND, null);
    }

    /**
     * Retrieve the thumbnail from an image file.
     */
    public static Bitmap getImageThumbnail(Context context, Uri uri) {
        if (context == null || uri == null) {
            return null;
        }
        final ContentResolver resolver = context.getContentResolver();
        if (resolver == null) {
            return null;
        }
        long imageId = 0;
        // Same ID lookup as for videos; the row ID is then passed to the image thumbnail table for
        // its MINI_KIND thumbnail.
        Cursor cursor = resolver.query(uri, new String[]{"_id"}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int videoIdIndex = cursor.getColumnIndex("_id");
                if (videoIdIndex >= 0) {
                    imageId = cursor.getLong(videoIdIndex);
                }
            }
            cursor.close();
        }
        if (imageId <= 0) {
            return null;
        }
        return MediaStore.Images.Thumbnails.getThumbnail(resolver, imageId,
                MediaStore.Images.Thumbnails.MINI_KIND, null);
    }

    /**
     * Loads the app icon of the APK file behind the URI.
     */
    public static Drawable getAppIcon(Context context, Uri uri) {
        Drawable appIcon = null;
        ParcelFileDescriptor descriptor = null;
        try {
            PackageManager deviceManager = context.getPackageManager();
            if (deviceManager == null) {
                return null;
            }
            String fullPath = null;
            // A file URI already carries a path. Any other scheme is opened read-only, and the
            // open descriptor is reached through its /proc/self/fd path so the package manager can
            // parse the archive by path.
            if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
                fullPath = uri.getPath();
            } else {
                ContentResolver resolver = context.getContentResolver();
                descriptor = resolver.openFileDescriptor(uri, "r");
                if (descriptor != null) {
                    fullPath = "/proc/self/fd/" + descriptor.getFd();
                }
            }
            if (fullPath != null) {
                PackageInfo pkgInfo = deviceManager.getPackageArchiveInfo(fullPath, 0);
                if (pkgInfo != null && pkgInfo.applicationInfo != null) {
                    // Both source directories are pointed at the archive path before loadIcon
                    // reads the icon resource from it.
                    pkgInfo.applicationInfo.sourceDir = fullPath;
                    pkgInfo.applicationInfo.publicSourceDir = fullPath;
                    appIcon = pkgInfo.applicationInfo.loadIcon(deviceManager);
                }
            }
        } catch (Exception e) {
            // A null context or URI throws inside the try and ends up here, so the method returns
            // null.
            e.printStackTrace();
        } finally {
            // The descriptor is closed only after the icon has been loaded, because the
            // /proc/self/fd path refers to that open descriptor.
            if (descriptor != null) {
                try {
                    descriptor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return appIcon;
    }
}
