/*
 * Gives the WebView handler the holder's context and folders under that context's files directory.
 */
package contexts;

import android.content.Context;

import java.io.File;

/**
 * The context view that the WebView handler works with: the application context and its files.
 */
public class ContextAdapter {

    public final ApplicationContextHolder holder;

    public ContextAdapter(ApplicationContextHolder holder) {
        this.holder = holder;
    }

    public Context getContext() {
        return holder.getContext();
    }

    /** A folder under the app's files, created when missing. */
    public File getDir(String name) {
        File dir = new File(getContext().getFilesDir(), name);
        if (!dir.isDirectory()) {
            // The result of mkdirs is not checked, so when creation fails the returned File still
            // names a missing folder.
            dir.mkdirs();
        }
        return dir;
    }
}
