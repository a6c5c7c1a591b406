/*
 * Holds the choice of download app and acts on it. select stores the index of a package name from
 * the apps table in a process-wide singleton, and the other methods read that index. Index 0 turns
 * handing off downloads off, index 1 stands for the system download manager, and higher indexes
 * are other download apps reached by explicit component names. getInstalledApps builds the choices
 * present on the device, and enqueueDownload hands a URL to the system DownloadManager.
 * openInDownloader and shareToDownloader launch the selected app.
 */
package app.browser2;

import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.CookieManager;

import java.util.ArrayList;
import java.util.List;

import res.StringRes;

public class ExternalDownloaderApps {

    // Each entry: package, main activity, share activity, label.
    // Index 0 means no downloader, index 1 the system download manager.
    public static final String[][] apps =
        {
            { "" },
            { "system" },
            { "com.dv.adm.pay", "com.dv.get.Main", "com.dv.adm.pay.AEditor", "ADM+" },
            { "com.dv.adm", "com.dv.get.Main", "com.dv.adm.AEditor", "ADM" },
            { "idm.internet.download.manager.plus", "idm.internet.download.manager.MainActivity", "idm.internet.download.manager.Downloader", "IDM+" },
            { "idm.internet.download.manager", "idm.internet.download.manager.MainActivity", "idm.internet.download.manager.Downloader", "IDM" },
            { "idm.internet.download.manager.adm.lite", "idm.internet.download.manager.MainActivity", "idm.internet.download.manager.Downloader", "IDM Lite" },
            { "com.vanda_adm.vanda", "com.vanda_adm.vanda.MainActivity", "com.vanda_adm.vanda.ClipActivity", "QKADM" },
            { "org.freedownloadmanager.fdm", "org.freedownloadmanager.fdm.MyActivity", "org.freedownloadmanager.fdm.SendActivity", "FDM" },
            { "com.dv.get", "com.dv.get.Main", "com.dv.get.AEditor", "DVGet" },
            { "com.tachibana.downloader", "com.tachibana.downloader.ui.main.MainActivity", "com.tachibana.downloader.ui.adddownload.AddDownloadActivity", "Download Navi" },
            { "com.gianlu.aria2app", "com.gianlu.aria2app.main.MainActivity", "com.gianlu.aria2app.LoadingActivity", "Aria2App" },
        };

    /**
     * Double-checked locking; volatile makes the fully built instance visible to other threads.
     */
    public static volatile ExternalDownloaderApps instance;

    /**
     * Index into apps; stays 0 until select finds a match.
     */
    public int selectedIndex = 0;

    public static ExternalDownloaderApps getInstance() {
        if (instance == null) {
            synchronized (ExternalDownloaderApps.class) {
                if (instance == null) {
                    instance = new ExternalDownloaderApps();
                }
            }
        }
        return instance;
    }

    public void select(String appName) {
        // Reset first, so an empty or unknown name leaves no downloader selected. Matching is on
        // the package name column, so "system" gives 1.
        selectedIndex = 0;
        if (TextUtils.isEmpty(appName)) {
            return;
        }
        for (int i = 0, size = apps.length; i < size; i++) {
            if (appName.equals(apps[i][0])) {
                selectedIndex = i;
                return;
            }
        }
    }

    public boolean openInDownloader(Context context) {
        if (selectedIndex <= 0) {
            return false;
        }

        Intent intent = new Intent();
        String app = apps[selectedIndex][0];
        // The system choice opens the system downloads list; other choices start the main activity
        // from column 1 explicitly. Any launch failure, such as an uninstalled app, returns false.
        if ("system".equals(app)) {
            intent.setAction("android.intent.action.VIEW_DOWNLOADS");
        } else {
            intent.setClassName(app, apps[selectedIndex][1]);
        }

        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean isSystemDownloaderSelected() {
        return selectedIndex > 0 && "system".equals(apps[selectedIndex][0]);
    }

    public boolean isExternalDownloaderSelected() {
        return selectedIndex > 0 && !"system".equals(apps[selectedIndex][0]);
    }

    /**
     * Returns two parallel arrays, package names at [0] and labels at [1], or null when there is
     * no PackageManager.
     */
    public String[][] getInstalledApps(Context context) {
        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            return null;
        }
        List<String> folders = new ArrayList<String>();
        List<String> labels = new ArrayList<String>();

        for (int i = 0, size = apps.length; i < size; i++) {
            String name = apps[i][0];
            // The none and system entries are always offered, with localized labels; other apps
            // are offered only when installed and enabled.
            if ("".equals(name)) {
                folders.add(name);
                labels.add(context.getString(StringRes.downloader_none));
            } else if ("system".equals(name)) {
                folders.add(name);
                labels.add(context.getString(StringRes.downloader_system));
            } else {
                PackageInfo packageInfo = null;
                try {
                    packageInfo = pm.getPackageInfo(name, PackageManager.GET_ACTIVITIES);
                } catch (Exception ignored) {
                }
                if (packageInfo != null && packageInfo.applicationInfo.enabled) {
                    folders.add(name);
                    labels.add(pm.getApplicationLabel(packageInfo.applicationInfo).toString());
                    packageInfo = null;
                }
            }
        }
        return new String[][] {
            folders.toArray(new String[]{}),
            labels.toArray(new String[]{})
        };
    }

    /**
     * Returns the DownloadManager id, or 0 for an empty URL or file name or when building or
     * enqueueing the request fails.
     */
    public long enqueueDownload(Context context, String url, String fileName, String userAgent, String mimeType) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(fileName)) {
            return 0;
        }

        try {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            int sdk = Build.VERSION.SDK_INT;
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // Media scanning and downloads-UI visibility are set only below Android 10, where
            // these deprecated calls still take effect.
            if (sdk < Build.VERSION_CODES.Q) {
                request.allowScanningByMediaScanner();
            }
            request.setTitle(fileName);
            request.setDescription(url);
            if (mimeType != null) {
                request.setMimeType(mimeType);
            }
            // Sends the WebView cookies stored for this URL, and the URL itself as the Referer.
            request.addRequestHeader("Cookie", CookieManager.getInstance().getCookie(url));
            request.addRequestHeader("Referer", url);
            if (userAgent != null) {
                request.addRequestHeader("User-Agent", userAgent);
            }
            // Saves the file under fileName in the public Downloads directory; the name is used as
            // given.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
            if (sdk < Build.VERSION_CODES.Q) {
                request.setVisibleInDownloadsUi(true);
            }

            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            return downloadManager.enqueue(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public boolean shareToDownloader(Context context, String url) {
        if (selectedIndex <= 0 || TextUtils.isEmpty(url)) {
            return false;
        }

        Intent intent = new Intent();
        // NEW_TASK lets a context that is not an activity start the activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setType("text/plain");
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, url);
        // Targets the share activity in column 2 of the selected entry, with the URL passed as
        // plain text.
        intent.setComponent(new ComponentName(apps[selectedIndex][0], apps[selectedIndex][2]));
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
