/*
 * Checks the file, turns it into a content URI with a read grant, then moves to the UI thread to
 * launch the viewing intent directly or through a chooser. Each outcome is stored in openedPaths
 * under the path: false for a missing file, a URI failure or no app, and true after a launch. A
 * finishing activity stores nothing.
 */
package tasks;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.HashMap;

/**
 * Opens a file in another app ("open with"): the file is shared through the app's FileProvider
 * (authority applicationId + ".provider") with read access, as its MIME type (any type when
 * unknown). With useChooser the user picks the app every time, under the given title (a default
 * title when empty). Runs off the main thread; the activity is started on the UI thread, and
 * whether an app took the file is recorded in openedPaths under the path.
 */
public final class OpenWithTask implements Runnable {
    public final Activity activity;
    public final String path;
    public final String applicationId;
    public final String title;
    public final String mimeType;
    public final HashMap<String, Boolean> openedPaths;
    public final boolean useChooser;

    public OpenWithTask(Activity activity, String path, String applicationId, String title, String mimeType,
                        HashMap<String, Boolean> openedPaths, boolean useChooser) {
        this.activity = activity;
        this.path = path;
        this.applicationId = applicationId;
        this.title = title;
        this.mimeType = mimeType;
        this.openedPaths = openedPaths;
        this.useChooser = useChooser;
    }

    @Override
    public void run() {
        File file = new File(path);
        // An empty path or a file that isn't there records false without touching the provider.
        if (TextUtils.isEmpty(path) || !file.exists()) {
            openedPaths.put(path, false);
            return;
        }
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        try {
            Uri uri = FileProvider.getUriForFile(activity, applicationId + ".provider", file);
            intent.setDataAndType(uri, TextUtils.isEmpty(mimeType) ? "*/*" : mimeType);
            // The grant lets the receiving app read the content URI without storage access of its
            // own.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } catch (IllegalArgumentException e) {
            // The file lies outside the provider's paths.
            e.printStackTrace();
            openedPaths.put(path, false);
            return;
        }
        activity.runOnUiThread(() -> {
            // By the time this runs the activity may be closing; the launch is then skipped and
            // nothing is recorded.
            if (activity.isFinishing()) {
                return;
            }
            try {
                activity.startActivity(useChooser
                        ? Intent.createChooser(intent, TextUtils.isEmpty(title) ? null : title)
                        : intent);
                openedPaths.put(path, true);
            } catch (ActivityNotFoundException e) {
                openedPaths.put(path, false);
            }
        });
    }
}
