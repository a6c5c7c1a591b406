/*
 * Builds and launches Android intents for sharing files, URIs and text, opening web links, viewing
 * media, composing email and opening downloaded files. Every member is static and keeps no state.
 * The share and open methods start activities themselves and usually report failure by returning
 * false or by swallowing the exception, while the create methods only return an intent for the
 * caller to start. Local file: URIs are turned into FileProvider content URIs and paired with
 * FLAG_GRANT_READ_URI_PERMISSION so the receiving app can read them. shareUri hands file URIs to
 * shareFile, and openUrl falls back to openUrlChooser.
 */
package app.files;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import app.log.Log2;
import download2.DownloadStatus;
import download2.DownloadTask;
import net.zendezo.MimeTypes;
import res.StringRes;

import java.io.File;
import java.net.URISyntaxException;

public class IntentHelper {
    /**
     * Returns false for a null intent, or logs the exception and returns false when startActivity
     * throws anything; true only means the launch call returned without throwing.
     */
    public static boolean startActivitySafely(Context context, Intent intent) {
        if (intent == null) {
            return false;
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Log2.logError(e);
            return false;
        }
        return true;
    }

    /**
     * Start an activity to share the specified file.
     *
     * @param file File path of the file to share.
     */
    public static boolean shareFile(Context context, String file, String mime) {
        // A null or empty path, or one that does not exist on disk, returns false before any
        // intent is built.
        if(file == null || file.length()<=0) {
            return false;
        }

        File file2 = new File(file);
        if(!file2.exists()){
            return false;
        }

        Intent shareFileIntent = new Intent();
        shareFileIntent.setAction(Intent.ACTION_SEND);
        Uri.fromFile(file2);
        // The authority is the app's package name plus ".provider", so it must match the
        // FileProvider declared for that package; the resulting content URI is what the receiver
        // reads.
        Uri apkURI = FileProvider.getUriForFile(
                context,
                context.getPackageName() + ".provider",
                file2);
        if(mime == null) {
            String def = "image/*";
            String ext = CacheFiles.getExtension(file);
            mime = MimeTypes.getMimeType(ext,def);
        }

        shareFileIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareFileIntent.setType(mime);

        shareFileIntent.putExtra(Intent.EXTRA_STREAM, apkURI);

        try {
            // The share goes through a chooser titled with the share_with string, and any
            // exception while starting it yields false.
            context.startActivity(Intent.createChooser(shareFileIntent, context.getResources().getString(res.StringRes.share_with)));
        } catch (Exception ex) {
            return false;
        }
        return true;
    }

    /**
     * Start an activity to share the specified file.
     *
     * @param uri  Uri of the file to share.
     * @param mime the mime type
     */
    public static boolean shareUri(Context context, Uri uri, String mime) {
        if(uri == null){
            return false;
        }
        // file: URIs are routed to shareFile so they are converted to a content URI first; other
        // URIs are shared exactly as given.
        if (FileUtils.isFileUri(uri)) {
            return shareFile(context,uri.getPath(),mime);
        }

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.setType(mime);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);

        try {
            context.startActivity(Intent.createChooser(shareIntent, context.getString(res.StringRes.share_with)));
        } catch (Exception ex) {
            return false;
        }
        return true;
    }


    public static void shareTextWithTitle(Context context, String title, String text) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");

        // The title is attached only when non-empty, under both the standard title extra and the
        // DownloadManager title key, so receivers reading either key see it.
        if(!TextUtils.isEmpty(title)) {
            share.putExtra(Intent.EXTRA_TITLE, title);
            share.putExtra(android.app.DownloadManager.COLUMN_TITLE,title);
        }
        share.putExtra(Intent.EXTRA_TEXT, text);
        // Unlike the other share methods, exceptions from starting the chooser propagate to the
        // caller.
        context.startActivity(Intent.createChooser(share,
                context.getResources().getString(res.StringRes.share_with)));
    }

    public static void shareText(Context context, String text) {
        shareTextWithTitle(context,null, text);
    }

    public static void openUrl(Activity activity, String openUrl){
        if(openUrl == null || openUrl.isEmpty()) {
            return;
        }
        try {
            Intent intent = new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(openUrl));
            intent.addCategory(Intent.CATEGORY_BROWSABLE);

            // From Android 11, FLAG_ACTIVITY_REQUIRE_NON_BROWSER makes the launch throw
            // ActivityNotFoundException when only a browser could handle the URL, which sends
            // control to the chooser fallback below. setFlags replaces any earlier flags, so
            // NEW_TASK is set in both branches.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                intent.setFlags(Intent.FLAG_ACTIVITY_REQUIRE_NON_BROWSER
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
            } else {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            activity.startActivity(intent);
        }catch (ActivityNotFoundException ex){
            openUrlChooser(activity,openUrl);
        }
    }

    /**
     * Shows a chooser over the activities that can view the URL; if none can, the exception is
     * dropped and nothing opens.
     */
    public static void openUrlChooser(Activity activity, String openUrl){
        try {
            Intent intent = new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(openUrl));
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(Intent.createChooser(intent, activity.getString(StringRes.dh_open_with)));// Choose browser
        } catch (ActivityNotFoundException e) {
            // Do nothing
        }
    }

    public static Intent createViewIntent(Context context, Uri uri, String mime) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri localUri = uri;
        // Only file: URIs that have a path are rewritten to a FileProvider content URI; content
        // and other URIs pass through unchanged.
        if(FileUtils.isFileUri(uri) && uri.getPath() != null) {
            File file = new File(uri.getPath());
            localUri = FileProvider.getUriForFile(context,"com.zennolix.fingerprint.protector.master.provider", file);
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(localUri, mime);

        return intent;
    }

    public static Intent createVideoIntent(String openUrl,String title) {
            Intent videoIntent = new Intent(Intent.ACTION_VIEW);
            videoIntent.setDataAndType(Uri.parse(openUrl), "video/*");
            if(title != null && !title.isEmpty()) {
                videoIntent.putExtra(Intent.EXTRA_TITLE, title);
                videoIntent.putExtra(android.app.DownloadManager.COLUMN_TITLE,title);
            }

            return videoIntent;
    }

    /**
     * Recipient and CC are wrapped in single-element arrays because the email extras take string
     * arrays, and the message/rfc822 type narrows matches to email clients.
     */
    public static Intent createEmailIntent(String email, String subject, String text, String cc) {
            Intent out = new Intent(android.content.Intent.ACTION_SEND);
        out.putExtra(Intent.EXTRA_EMAIL, new String[] {email});
        out.putExtra(Intent.EXTRA_TEXT, text);
        out.putExtra(Intent.EXTRA_SUBJECT, subject);
        out.putExtra(Intent.EXTRA_CC, new String[] {cc});
        out.setType("message/rfc822");
            return out;
    }

    /**
     * Returns null when the string cannot be parsed as an intent: URI; otherwise the parsed intent
     * is stripped of its target and marked browsable as below.
     */
    public static Intent parseIntentUri(Context context,String data){
        Intent intent = null;
        try{
            // create intent object from the intent: uri
            intent = Intent.parseUri(data, Intent.URI_INTENT_SCHEME);
            // resolve only through browsable activities, not an explicit component or selector
            intent.setComponent(null);
            intent.setSelector(null);
            // set the flags to launch the app in a new task
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);

        } catch (URISyntaxException e) {
            Log2.logError(e);
        }
        return intent;
    }

    public static Intent createOpenFileIntent(DownloadTask download){
        // Only downloads whose status is informational or successful and that have a file URI
        // produce an intent; all others return null.
        if (!DownloadStatus.isInformationalOrSuccessful(download.getStatus()) || download.getFileUri() == null)  {
            return null;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        String mine = download.getMimeType();
        String fileName = download.getName();
        String mimeType = null;
        // The extension after the last dot takes priority over the task's stored mime type. For
        // example, "report.pdf" gives index 6 and looks up "pdf". A leading dot (".cfg", index 0)
        // or a trailing dot ("file.") is skipped. If neither source yields a type,
        // application/octet-stream is used.
        int ext = fileName.lastIndexOf('.');
        if(ext > 0 && ext < fileName.length()-1){
            mimeType =
                    MimeTypes.getMimeType(fileName.substring(ext+1),null);
        }

        if (mimeType != null){
            mine = mimeType;
        }
        if (mine == null) {
            mine = "application/octet-stream";
        }
        Uri newUri = download.getFileUri();

        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(newUri, mine);
        return intent;
    }

    /**
     * Resolves which activity would handle the intent and returns that app's label. It returns an
     * empty string when resolution lands in the platform's "android" package, as when the system
     * must let the user pick, and null when nothing handles the intent.
     */
    public static String getResolvingAppName(Context context, Intent intent) {
        PackageManager pm = context.getPackageManager();
        ActivityInfo targetActivity = intent.resolveActivityInfo(pm, PackageManager.GET_META_DATA);
        if (targetActivity != null) {
            return "android".equals(targetActivity.packageName) ? ""
                    : pm.getApplicationLabel(targetActivity.applicationInfo).toString();
        }
        return null;
    }


}
