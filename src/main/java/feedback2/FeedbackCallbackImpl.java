/*
 * Sends user feedback from a FeedbackActivity. It shows a non-cancelable progress dialog and
 * builds a text body from the chosen reasons, the message and device details. It collects the
 * crash log and the chosen images as attachments. It then hands everything, with the progress
 * dialog and a FeedbackSentCallback, to a SendFeedbackTask run on FileUtils' shared executor. The
 * app version string is computed once and cached in AppVersionCache for later sends.
 */
package feedback2;

import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;

import com.zennolix.common.activity.FeedbackActivity;
import com.zennolix.fingerprint.protector.master.R;

import callbacks.FeedbackSentCallback;

import app.config.AppLogger;

import dialog.ProgressDialog;

import feedback.ReasonType;

import listener.FeedbackListener;

import sender.AppVersionCache;
import app.feedback2.FileUtils;
import app.feedback2.SendFeedbackTask;

import app.ads.loader.StringHelper;

import app.util.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.TimeZone;
import java.util.concurrent.Executors;

public class FeedbackCallbackImpl implements FeedbackListener {
    /**
     * Source of strings, resources, files and package info; also passed to the task and the sent
     * callback.
     */
    public final FeedbackActivity activity;

    public FeedbackCallbackImpl(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void sendFeedback(String content, List<ReasonType> listTypes, List<String> images, int cat) {
        // No title and not cancelable; it is passed to the task rather than closed here.
        final ProgressDialog proDialog = new ProgressDialog(activity, null, false);
        final String myEmail = "contact@mail.example";
        final String mySubject = activity.getString(R.string.feedback);
        // Path of crash.log inside AppLogger's log directory.
        final String crashFile = StringHelper.appendTwo(new StringBuilder().append(AppLogger.getLogDir(activity)), File.separator, "crash.log");
        final FeedbackSentCallback sentCallback = new FeedbackSentCallback(activity, 1);
        proDialog.show();
        String mySuffix = "";
        // Only a category above -1 adds a suffix after the version; -1 or lower adds none.
        if (cat > -1) {
            mySuffix = LogUtil.formatSuffix("_", cat);
        }

        StringBuilder sb = new StringBuilder();
        sb.append(activity.getString(R.string.fb_type));
        sb.append(":");
        StringBuilder typebd = new StringBuilder();
        if (listTypes != null) {
            for (int i = 0; i < listTypes.size(); i++) {
                ReasonType type = listTypes.get(i);
                // Only reasons with selected set contribute their content text.
                if (type.selected) {
                    typebd.append(type.content);
                    if (i != listTypes.size() - 1) {
                        typebd.append(", ");
                    }
                }
            }
        }
        sb.append(typebd.toString());
        sb.append("\n");
        sb.append(content);
        sb.append("\n\n");
        sb.append("(App v");
        // Built once per process; later sends reuse the cached string.
        if (AppVersionCache.versionInfo == null) {
            PackageInfo packageInfo;
            try {
                packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 16384);
            } catch (Exception e) {
                e.printStackTrace();
                packageInfo = null;
            }
            if (packageInfo != null) {
                Object[] versionArgs = new Object[3];
                versionArgs[0] = packageInfo.versionName;
                versionArgs[1] = packageInfo.versionCode;
                try {
                    Properties properties = new Properties();
                    properties.load(activity.getAssets().open("config.properties"));
                    if (properties.containsKey("version")) {
                        versionArgs[2] = properties.getProperty("version");
                        // Example: versionName "2.1", versionCode 30 and a version property "b7"
                        // give "2.1(30)b7"; without the property the result is "2.1(30)".
                        AppVersionCache.versionInfo = String.format("%s(%s)%s", versionArgs);
                    } else {
                        versionArgs[2] = "";
                        AppVersionCache.versionInfo = String.format("%s(%s)%s", versionArgs);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        sb.append(AppVersionCache.versionInfo);
        sb.append(mySuffix);
        sb.append(", Brand ");
        String brand = Build.MANUFACTURER;
        // A manufacturer of "unknown" falls back to Build.BRAND; lowercasing with Locale.ENGLISH
        // gives the same result whatever the device language.
        if ("unknown".equals(brand)) {
            brand = Build.BRAND;
        }
        sb.append(brand != null ? brand.toLowerCase(Locale.ENGLISH) : "");
        sb.append(", Model ");
        sb.append(Build.MODEL);
        sb.append(", OS v");
        sb.append(Build.VERSION.RELEASE);
        // Example tail: ", Screen 1080x2400, 420Dpi, en _ US, CET)".
        sb.append(", Screen ");
        sb.append(activity.getResources().getDisplayMetrics().widthPixels);
        sb.append("x");
        sb.append(activity.getResources().getDisplayMetrics().heightPixels);
        sb.append(", ");
        sb.append(activity.getResources().getDisplayMetrics().densityDpi);
        sb.append("Dpi");
        sb.append(", ");
        Configuration conf = activity.getResources().getConfiguration();
        Locale locale = conf.locale;
        sb.append(locale.getLanguage());
        // The country part is added only when the locale has one.
        if (!TextUtils.isEmpty(locale.getCountry())) {
            sb.append(" _ ");
            sb.append(locale.getCountry());
        }
        sb.append(", ");
        TimeZone tz = TimeZone.getDefault();
        sb.append(tz.getDisplayName(false, TimeZone.SHORT));
        sb.append(")");

        String info = sb.toString();
        String mAttPath = StringHelper.appendTwo(new StringBuilder().append(activity.getFilesDir().getAbsolutePath()), File.separator, "data.zip");
        File fileCompress = new File(mAttPath);
        // Any data.zip left from an earlier send is removed before its path goes to the task.
        if (fileCompress.exists()) {
            fileCompress.delete();
        }
        ArrayList<String> listAtts = new ArrayList<>();

        if (!TextUtils.isEmpty(crashFile)) {
            File fileCrash = new File(crashFile);
            // The crash log is attached only if the file exists; the chosen images follow it in
            // their given order.
            if (fileCrash.exists()) {
                listAtts.add(crashFile);
            }
        }
        if (images != null && !images.isEmpty()) {
            listAtts.addAll(images);
        }
        FileUtils.getInstance();
        SendFeedbackTask task = new SendFeedbackTask(listAtts, mAttPath, activity, proDialog, myEmail, mySubject, info, crashFile, true, sentCallback);
        // the feedback is sent on a lazily created shared pool
        if (FileUtils.executor == null) {
            // Three worker threads, created on the first send and reused by later ones.
            FileUtils.executor = Executors.newFixedThreadPool(3);
        }
        FileUtils.executor.execute(task);
    }
}
