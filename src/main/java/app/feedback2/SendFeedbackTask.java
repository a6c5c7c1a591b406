/*
 * Zips the feedback attachments into one file, then on the UI thread dismisses the progress dialog
 * and opens a mail app with a multi-attachment send intent addressed to the recipient. run does
 * the zipping and always ends by posting UiFinishTask, unless the activity is finishing.
 * UiFinishTask calls send and, when a mail activity was started and a listener was supplied, logs
 * a success event for the originating screen and closes the activity. The attachment is the zip
 * when it exists, otherwise the fallback file.
 */
package app.feedback2;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import androidx.core.content.FileProvider;

import app.lock.misc.AppUtils;

import com.zennolix.common.activity.FeedbackActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import listener.FeedbackListener;

import app.BrowserApplication;
import util.DeviceUtils;

import app.config.Analytics;

public final class SendFeedbackTask implements Runnable {
    public final List attachments;
    public final Activity activity;
    public final String recipient;
    public final String filePath;
    public final String subject;
    public final String body;
    public final String fallbackPath;
    public final FeedbackListener listener;
    public final boolean startForResult;
    public final Dialog progressDialog;

    public SendFeedbackTask(List attachments, String filePath, Activity activity, Dialog progressDialog, String recipient, String subject, String body, String fallbackPath, boolean startForResult, FeedbackListener listener) {
        this.attachments = attachments;
        this.filePath = filePath;
        this.activity = activity;
        this.progressDialog = progressDialog;
        this.recipient = recipient;
        this.subject = subject;
        this.body = body;
        this.fallbackPath = fallbackPath;
        this.startForResult = startForResult;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            // A zip failure is only logged; the finally block still posts the UI step, and send
            // then falls back to fallbackPath.
            AppUtils.zipFiles(this.attachments, this.filePath);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Skipped when the activity is finishing, so no dialog or intent work runs against a
            // closing screen.
            if (!this.activity.isFinishing()) {
                this.activity.runOnUiThread(new UiFinishTask());
            }
        }
    }

    public class UiFinishTask implements Runnable {
        @Override
        public void run() {
            if (SendFeedbackTask.this.progressDialog != null) {
                SendFeedbackTask.this.progressDialog.dismiss();
            }
            boolean sent = SendFeedbackTask.send(SendFeedbackTask.this.activity, SendFeedbackTask.this.recipient, SendFeedbackTask.this.subject, SendFeedbackTask.this.body, SendFeedbackTask.this.filePath, SendFeedbackTask.this.fallbackPath, SendFeedbackTask.this.startForResult);
            // The listener only gates this step, and none of its methods are called; when it is
            // non-null the activity must be a FeedbackActivity or the cast throws.
            if (SendFeedbackTask.this.listener != null) {
                FeedbackActivity feedbackActivity = (FeedbackActivity) SendFeedbackTask.this.activity;
                if (sent) {
                    BrowserApplication.isReady = true;
                    // Report which screen the feedback was sent from
                    int source = feedbackActivity.fromWhere;
                    // Values 3 and 4 share one event; values outside 1 to 6 log nothing, but the
                    // activity still finishes.
                    if (source == 1) {
                        Analytics.logEvent(feedbackActivity, "set_feedback_success", "");
                    } else if (source == 2) {
                        Analytics.logEvent(feedbackActivity, "faq_feedback_success", "");
                    } else if (source == 5) {
                        Analytics.logEvent(feedbackActivity, "rate_feedback_success", "");
                    } else if (source == 3 || source == 4) {
                        Analytics.logEvent(feedbackActivity, "vault_feedback_success", "");
                    } else if (source == 6) {
                        Analytics.logEvent(feedbackActivity, "finger_feedback_success", "");
                    }
                    feedbackActivity.finish();
                }
            }
        }
    }

    /**
     * Returns true when a mail activity was started, and false only if both the targeted and the
     * untargeted attempts throw ActivityNotFoundException. Attachment URIs come from the
     * FileProvider registered under the app package name plus ".provider". If neither file exists,
     * the stream list is empty and the mail carries no attachment.
     */
    private static boolean send(Activity activity, String recipient, String subject, String body, String filePath, String fallbackPath, boolean startForResult) {
        List path = new ArrayList();
        File file = new File(filePath);
        if (file.exists()) {
            path.add(FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() + ".provider", file));
        } else {
            File file2 = new File(fallbackPath);
            if (file2.exists()) {
                path.add(FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() + ".provider", file2));
            }
        }
        try {
            Intent intent = new Intent("android.intent.action.SEND_MULTIPLE");
            intent.setType("application/octet-stream");
            intent.putExtra("android.intent.extra.EMAIL", new String[]{recipient});
            intent.putExtra("android.intent.extra.SUBJECT", subject);
            intent.putExtra("android.intent.extra.TEXT", body);
            intent.addFlags(1);
            intent.putParcelableArrayListExtra("android.intent.extra.STREAM", (ArrayList) path);
            // Restricts the intent to the first installed of two mail packages; if neither is
            // installed, any app handling the action may receive it.
            if (DeviceUtils.isInstalled(activity, "com.google.android.gm")) {
                intent.setPackage("com.google.android.gm");
            } else if (DeviceUtils.isInstalled(activity, "com.android.email")) {
                intent.setPackage("com.android.email");
            }
            // When startForResult is true the intent is started plainly with an added flag;
            // otherwise it is started for a result with request code 327681.
            if (startForResult) {
                intent.addFlags(268435456);
                activity.startActivity(intent);
            } else {
                activity.startActivityForResult(intent, 327681);
            }
            return true;
        } catch (ActivityNotFoundException e) {
            // Retry for when the targeted package can't handle the intent: same extras and stream
            // list, but no package restriction and no addFlags(1) call.
            try {
                e.printStackTrace();
                Intent intent2 = new Intent("android.intent.action.SEND_MULTIPLE");
                intent2.setType("application/octet-stream");
                intent2.putExtra("android.intent.extra.EMAIL", new String[]{recipient});
                intent2.putExtra("android.intent.extra.SUBJECT", subject);
                intent2.putExtra("android.intent.extra.TEXT", body);
                intent2.putParcelableArrayListExtra("android.intent.extra.STREAM", (ArrayList) path);
                if (startForResult) {
                    intent2.addFlags(268435456);
                    activity.startActivity(intent2);
                } else {
                    activity.startActivityForResult(intent2, 327681);
                }
                return true;
            } catch (ActivityNotFoundException e2) {
                e2.printStackTrace();
                return false;
            }
        }
    }
}
