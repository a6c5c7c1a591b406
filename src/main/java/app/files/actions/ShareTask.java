package app.files.actions;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

import app.files.CacheFiles;
import gallery.hidepictures.photovault.lockgallery.p137zl.ShareProvider;
import net.zendezo.MimeTypes;

/**
 * Shares one file through the app's share provider (served under its own name), from a background
 * thread; the chooser is started on the activity's main thread.
 */
public class ShareTask implements Runnable {
    public final Activity activity;
    public final String path;
    public final String packageName;

    public ShareTask(Activity activity, String path, String packageName) {
        this.activity = activity;
        this.path = path;
        this.packageName = packageName;
    }

    @Override
    public void run() {
        share(activity, path, path);
    }

    /** Shares the file at path under the name of displayPath, with the type of its extension. */
    public static void share(final Activity activity, String path, String displayPath) {
        // A missing activity or path, or a file that is not on disk, ends silently with nothing
        // shared.
        if (activity == null || path == null) return;
        File file = new File(path);
        if (!file.exists()) return;
        // The display name sets both the name the receiver sees and the type: sharing /x/a.bin
        // with displayPath /y/photo.jpg uses the name photo.jpg and the type looked up for jpg.
        String name = new File(displayPath != null ? displayPath : path).getName();
        Uri uri = ShareProvider.createShareUri(file, name);
        String mime = MimeTypes.getMimeType(CacheFiles.getExtension(name), "*/*");
        // The read grant lets the receiving app open the content URI without holding a storage
        // permission of its own.
        final Intent intent = new Intent(Intent.ACTION_SEND)
                .setType(mime)
                .putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.runOnUiThread(() -> {
            try {
                activity.startActivity(Intent.createChooser(intent, null));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        });
    }
}
