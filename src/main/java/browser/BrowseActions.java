/*
 * Static browser actions that record favorites and visited pages through the sync manager and
 * clear stored data after a confirm dialog. Each path that changes data also sets the
 * history-changed flag in AppSettings.
 */
package browser;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import app.files.FileSizeFormatter;
import app.files.ThreadUtils;
import app.inject.ComponentLocator;
import app.settings2.AppSettings;
import res.StringRes;
import ui.dialog.DialogBuilder;
import util.ToastUtils;

public class BrowseActions {
    public static void addFavorite(Context context, String url) {
        // Null or empty URLs are ignored. The flag is set on the calling thread right after the
        // sync call is handed to runInBackgroundSafely, without waiting for it.
        if (url != null && !url.isEmpty()) {
            ThreadUtils.runInBackgroundSafely(() -> ComponentLocator.getSyncManager().addFavorite(url));
            AppSettings.getInstance().setHistoryChanged(true);
        }
    }

    /**
     * Both url and title must be non-empty, so a page with an empty title is not recorded.
     */
    public static void addUrlWithTitle(Context context, String url, String title) {
        // Local files, page sources and internal pages are not recorded.
        if (!TextUtils.isEmpty(url)
            && !TextUtils.isEmpty(title)
            && !url.startsWith("file://")
            && !url.startsWith("view-source:")
            && !url.startsWith("about:")) {
            ThreadUtils.runInBackgroundSafely(() -> ComponentLocator.getSyncManager().addUrlWithTitle(url, title));
            AppSettings.getInstance().setHistoryChanged(true);
        }
    }

    public static void showConfirmDialog(Context context, Runnable runnable) {
        ToastUtils.showDialog(context, StringRes.confirmTitle, StringRes.confirmMessage, (view, result) -> onDialogConfirmed(context, runnable, view, result));
    }

    /**
     * Reached through the dialog lambda; result and data are not read. Data is cleared before
     * runnable runs, and a null runnable is skipped.
     */
    public static void onDialogConfirmed(Context context, Runnable runnable, View result, DialogBuilder.Result data) {
        FileSizeFormatter.clearData(context);
        AppSettings.getInstance().setHistoryChanged(true);
        if (runnable != null) {
            runnable.run();
        }
    }
}
