/*
 * Shows a feedback form in a FeedbackView and builds mailto email drafts. onCreate reads the
 * FromWhere extra set by launchFeedbackEmail and resolves a country code, caching it in
 * AdLoader.countryCode. From that code and the debug flags it sets BrowserApplication.isActive,
 * which controls the toolbar, the submit button background and the reason styling. The
 * FeedbackView configured there is reused by onRequestPermissionsResult and onActivityResult to
 * open the camera and add photos, so both do nothing until onCreate has set it.
 */
package com.zennolix.common.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.os.ConfigurationCompat;
import androidx.core.os.LocaleListCompat;

import com.zennolix.fingerprint.protector.master.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import sylera.appcompat.app.FeedbackView;

import listener.FeedbackListener;

import app.BrowserApplication;

import util3.IntrinsicsKt;

import app.ads.loader.AdLoader;
import app.ads.loader.StringUtils;

import feedback2.BackClickListener;
import feedback2.BaseFeedbackActivity;
import feedback2.FeedbackCallbackImpl;
import feedback2.PermissionCallback;

import dialog.PermissionDialog;

import app.config.Analytics;
import app.config.AppConfig;
import app.config.AppLogger;
import app.config.UiUtils;

import app.remoteconfig.RemoteConfig;

import feedback.FeedbackConfig;
import feedback.ReasonType;

public class FeedbackActivity extends BaseFeedbackActivity {

    /**
     * Entry-point code from the FromWhere extra; values 1 through 6 each log an analytics event,
     * and a missing extra defaults to 1.
     */
    public int fromWhere;
    public FeedbackView feedbackView;
    /**
     * Holds the five reason entries built in onCreate, each starting unselected, which are then
     * copied into the config builder.
     */
    public final ArrayList<ReasonType> feedbackItems = new ArrayList<>();

    public static void launchFeedbackEmail(Activity activity, int fromWhere) {
        activity.startActivity(new Intent(activity, FeedbackActivity.class).putExtra("FromWhere", fromWhere));
    }

    /**
     * The mailto: data limits the chooser to email apps, and a null message leaves out EXTRA_TEXT
     * so the body starts empty.
     */
    public static Intent createFeedbackIntent(String email, String subject, String message) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setType("text/html").setData(Uri.parse("mailto:"))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .putExtra(Intent.EXTRA_EMAIL, new String[]{email})
                .putExtra(Intent.EXTRA_SUBJECT, subject);
        if (message != null)
            intent.putExtra(Intent.EXTRA_TEXT, message);
        return intent;
    }

    public static void startFeedbackEmail(Activity activity) {
        // The timestamp is formatted with Locale.US so its digits and separators stay the same
        // whatever the device locale.
        String subject = "[AppLocker][1.1.0]" +
                "[" + new SimpleDateFormat("yyyy/MM/dd-HH:mm:ss", Locale.US).format(new Date()) + "]";
        Intent intent = createFeedbackIntent("feedback@mail.example", subject, null);
        activity.startActivity(
                Intent.createChooser(intent, activity.getString(R.string.title_send_email)));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        fromWhere = getIntent().getIntExtra("FromWhere", 1);
        Context context = BrowserApplication.appContext;
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_feedback);
        findViewById(R.id.iv_back).setOnClickListener(new BackClickListener(FeedbackActivity.this, 0));

        // Only these four codes, compared after uppercasing, switch the screen into the active
        // style.
        List<String> countryCodeWhiteList = Arrays.asList("BR", "RU", "IQ", "PK");
        // resolve the country code once: remote config, then SIM, then device locale
        if (TextUtils.isEmpty(AdLoader.countryCode)) {
            // An empty remote value counts as absent, so the lookup moves on to the SIM.
            String countryCode = RemoteConfig.getString("myself_country_code", "");
            if (TextUtils.isEmpty(countryCode)) {
                countryCode = "";
            }
            if (!TextUtils.isEmpty(countryCode)) {
                AppLogger.logDefault("firebase countryCode: " + countryCode);
            } else {
                // If getSimCountryIso throws, countryCode keeps its empty value and the locale
                // fallback runs.
                try {
                    TelephonyManager tm =
                            (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                    if (tm != null) {
                        countryCode = tm.getSimCountryIso();
                    } else {
                        countryCode = "";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (!TextUtils.isEmpty(countryCode)) {
                    AppLogger.logDefault("sim countryCode: " + countryCode);
                } else {
                    try {
                        LocaleListCompat localeList = ConfigurationCompat.getLocales(Resources.getSystem()
                                .getConfiguration());

                        // Only the first locale in the preference list is used; an empty list
                        // leaves the code empty, so Locale.getDefault is tried last.
                        if (localeList.size() > 0) {
                            countryCode = localeList.get(0).getCountry();
                        } else {
                            countryCode = "";
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    AppLogger.logDefault("device locale countryCode: " + countryCode);

                    if (TextUtils.isEmpty(countryCode)) {
                        Locale locale = Locale.getDefault();
                        if (locale != null) {
                            countryCode = locale.getCountry();
                        } else {
                            countryCode = "";
                        }
                    }
                }
            }

            // Once a non-empty code is cached here, later launches skip the whole lookup; an empty
            // result is stored too, but the check above then repeats the lookup next time.
            AdLoader.countryCode = countryCode;
        }
        AppLogger.logDefault(StringUtils.newStringBuilder("getCountryCode: ").append(AdLoader.countryCode).toString());

        // Example: a SIM code of "br" becomes "BR", matches the list and makes isActive true; "US"
        // does so only with both debugMode and debugFeedbackRate on. An empty code maps to "",
        // which never matches.
        BrowserApplication.isActive = countryCodeWhiteList.contains(TextUtils.isEmpty(AdLoader.countryCode) ? "" : AdLoader.countryCode.toUpperCase())
                || (AppConfig.getInstance(this).debugMode && AppConfig.getInstance(this).debugFeedbackRate);
                findViewById(R.id.group_toolbar).setVisibility(BrowserApplication.isActive ? View.VISIBLE : View.GONE);

        feedbackItems.add(new ReasonType(getResources().getString(R.string.fail_lock_apps), false));
        feedbackItems.add(new ReasonType(getResources().getString(R.string.reason2), false));
        feedbackItems.add(new ReasonType(getResources().getString(R.string.fingerprint_unlock_failed), false));
        feedbackItems.add(new ReasonType(getResources().getString(R.string.request_new_feature), false));
        feedbackItems.add(new ReasonType(getResources().getString(R.string.something_else), false));

        FeedbackConfig.Builder builder = new FeedbackConfig.Builder();

        builder.backgroundColor = R.color.primary_color;
        builder.serviceIconRes = R.drawable.ic_feedback_logo;
        builder.problemTextRes = R.string.feedback_or_suggestion;
        builder.submitTextRes = R.string.five_stars_submit;
        builder.chooseToSubmitText = R.string.choose_to_submit;
        builder.contactEmail = getResources().getString(R.string.please_tell_more, "6");
        builder.bodyTypeface = ResourcesCompat.getFont(this, R.font.lato_black);
        builder.buttonTypeface = ResourcesCompat.getFont(this, R.font.lato_bold);
        builder.reasonTypeface = ResourcesCompat.getFont(this, R.font.lato_bold);
        builder.titleTypeface = ResourcesCompat.getFont(this, R.font.lato_regular);
        builder.maxPhotos = 4;
        builder.dimAlpha = (float) 0.5;
        builder.submitBackgroundRes =
                BrowserApplication.isActive ? R.drawable.bg_btn_feedback_ripple : R.drawable.bg_button_confirm_selector;
        builder.enabled = true;
        builder.titleColor = R.color.white;
        builder.submitTextSizeRes = R.dimen.cm_sp_16;
        builder.reasonTextSizeRes = R.dimen.cm_sp_14;
        // The builder's list is cleared before adding, so the form shows exactly the five reasons
        // above.
        builder.reasonTypes.clear();
        builder.reasonTypes.addAll(feedbackItems);
        builder.photoIconRes = R.drawable.fb_svg_add_photo;
        builder.addPhotoIconRes = R.drawable.fb_svg_add_photo;
        builder.deleteIconRes = R.drawable.fb_svg_delete;
        builder.initialPhotoCount = UiUtils.getDimensionPixels(this, R.dimen.cm_dp_1);
        FeedbackConfig feedbackConfig = new FeedbackConfig(builder, null);

        // These overrides are set on the built config after the builder has been consumed, and
        // they apply only in the active style.
        if (BrowserApplication.isActive) {
            feedbackConfig.reasonSelectedFlag = true;
            feedbackConfig.defaultReasonBackground = R.drawable.bg_feedback_reason_selected_store;
        }
        feedbackView = findViewById(R.id.feedback_view);
        feedbackView.setFeedbackConfig(feedbackConfig);
        // onRequestPermissionsResult later casts this callback back to FeedbackCallbackImpl, so
        // another FeedbackListener type here would make that cast fail.
        feedbackView.setFeedbackCallback(new FeedbackCallbackImpl(FeedbackActivity.this));

        // Values outside 1 to 6 log nothing; 3 and 4 share one event and differ only in its second
        // argument.
        if (fromWhere == 1) {
            Analytics.logSelectContent(FeedbackActivity.this, "set_feedback_show", "");
        } else if (fromWhere == 2) {
            Analytics.logSelectContent(FeedbackActivity.this, "faq_feedback_show", "");
        } else if (fromWhere == 3) {
            Analytics.logSelectContent(FeedbackActivity.this, "vault_feedback_show", "more");
        } else if (fromWhere == 4) {
            Analytics.logSelectContent(FeedbackActivity.this, "vault_feedback_show", "feedback");
        } else if (fromWhere == 5) {
            Analytics.logSelectContent(FeedbackActivity.this, "rate_feedback_show", "");
        } else if (fromWhere == 6) {
            Analytics.logSelectContent(FeedbackActivity.this, "finger_feedback_show", "");
        }
    }

    @Override
    public int getThemeColorRes() {
        // Supplies the base activity's theme color as the card background color.
        return R.color.bg_card_view;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (feedbackView != null) {
            FeedbackView feedbackView = this.feedbackView;
            IntrinsicsKt.checkParameterIsNotNull(permissions, "permissions");
            IntrinsicsKt.checkParameterIsNotNull(grantResults, "grantResults");
            // Request code 1001 is the camera request; other codes go straight to the superclass.
            if (requestCode == 1001) {
                // A result of 0 means granted, so an empty array from a cancelled request, or any
                // other first value, counts as denied.
                if (grantResults.length == 0 || grantResults[0] != 0) {
                    Activity activity;
                    Context cxt = feedbackView.getContext();
                    if (cxt instanceof Activity) {
                        activity = (Activity) cxt;
                    } else {
                        activity = null;
                    }
                    // A false answer after a denial is the case where the system no longer
                    // prompts, so the app's own PermissionDialog is shown instead, with a
                    // PermissionCallback bound to the feedback callback.
                    boolean noNeedToExplain = ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA);
                    if (!noNeedToExplain) {
                        FeedbackListener feedbackListener = feedbackView.getFeedbackCallback();
                        if (feedbackListener != null) {
                            FeedbackCallbackImpl feedbackCallbackImpl = (FeedbackCallbackImpl) feedbackListener;
                            boolean noNeedToExplain2 = ActivityCompat
                                    .shouldShowRequestPermissionRationale(feedbackCallbackImpl.activity, Manifest.permission.CAMERA);
                            if (!noNeedToExplain2) {
                                PermissionDialog cameraPermissionDialog = new PermissionDialog(feedbackCallbackImpl.activity, true);
                                cameraPermissionDialog.permissionCallback = new PermissionCallback(feedbackCallbackImpl);
                                cameraPermissionDialog.show();
                            }
                        }
                    }
                } else {
                    // On grant, the camera opens only if the view's context is an Activity.
                    Activity activity = null;
                    Context cxt2 = feedbackView.getContext();
                    if (cxt2 instanceof Activity) {
                        activity = (Activity) cxt2;
                    }
                    if (activity != null) {
                        feedbackView.openCamera(activity);
                    }
                }
            }
        }
        // The superclass is called for every request code, including 1001 after it is handled
        // above.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (feedbackView != null) {
            FeedbackView feedbackView = this.feedbackView;
            // -1 is Activity.RESULT_OK, so a cancelled or failed result adds nothing.
            if (resultCode != -1) {
                return;
            }
            if (requestCode == 1001) {
                // The camera path reads the cameraUri held by FeedbackView rather than the
                // returned data; a null uri means no capture target was set.
                Uri uri = feedbackView.cameraUri;
                if (uri == null) {
                    return;
                }
                feedbackView.addPhotoFromUri(uri);
                return;
            }
            // Results for 1002 carry the chosen item's uri in data, unlike the camera path.
            if (requestCode == 1002) {
                if (data == null) {
                    return;
                }
                // Failures while adding the picked photo are printed and swallowed, so the screen
                // stays open.
                try {
                    Uri uri2 = data.getData();
                    if (uri2 == null) {
                        return;
                    }
                    feedbackView.addPhotoFromUri(uri2);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Context context = BrowserApplication.appContext;
    }
}
