/*
 * Bottom-sheet dialog shown before toggling an app's lock state, with that app's icon and label, a
 * native banner from ModifyLockBannerAd, and an optional guide view. When
 * AppConfig.unlockConfirmGuide is set, the guide appears 200 ms after construction through
 * GuideHandler message 100; in debug mode, tapping the icon shows it too. Confirming records
 * unlockConfirmOk, turns the guide flag off if the guide is visible, and dismisses. When a
 * listener is attached, it then flips the app's locked flag through the LockToggleCallback fields,
 * updates the adapter icon and notifies the adapter's change listener. show() runs only while the
 * owner activity is alive.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennolix.fingerprint.protector.master.R;
import com.zennolix.fingerprint.protector.master.ads.CommonAdActivity;

import java.util.Objects;

import app.lock.adapter.LockAppAdapter;
import app.lock.adapter.LockToggleCallback;
import app.ads.AdUtils;
import app.ads.NativeBannerAd;
import app.ads.ModifyLockBannerAd;
import dialog.BaseDialog;
import app.config.Analytics;
import app.config.AppConfig;
import app.config.AppLogger;
import app.config.PreferenceStore;
import app.lock.misc.InterstitialAdManager;
import model.AppInfo;
import app.remoteconfig.RemoteConfig;

public class UnlockConfirmDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Bound to the main looper, so the delayed guide message changes views on the UI thread.
     */
    public Handler handler = new GuideHandler(Looper.getMainLooper());

    /**
     * When set, this must be a LockToggleCallback, because onClick casts it to read the adapter,
     * app, index and icon view.
     */
    public UnlockConfirmListener listener;

    public View guideView;
    public ViewGroup adContainer;

    public UnlockConfirmDialog(Activity activity, AppInfo appInfo) {
        super(activity, R.style.BottomSheetDialog);
        setOwnerActivity(activity);
        // If the icon lookup fails, for example because the package is not installed, the layout's
        // default icon stays.
        try {
            ((ImageView) findViewById(R.id.dialog_icon))
                    .setImageDrawable(activity.getPackageManager().getApplicationIcon(appInfo.packageName));
        } catch (Exception unused) {
        }
        // The icon becomes a tap target only in debug mode; onClick then posts the guide message.
        if (AppConfig.getInstance(activity).debugMode) {
            findViewById(R.id.dialog_icon).setOnClickListener(this);
        }
        ((TextView) findViewById(R.id.app_name)).setText(appInfo.getLabel());
        guideView = findViewById(R.id.unlock_guide_view);
        findViewById(R.id.action_close).setOnClickListener(this);
        findViewById(R.id.action_unlock).setOnClickListener(this);
        adContainer = (ViewGroup) findViewById(R.id.ad_layout);
        // Banner and guide start from the constructor, after adContainer and guideView are
        // assigned.
        loadBannerAd();
        scheduleGuideShow();
    }

    public void scheduleGuideShow() {
        if (AppConfig.getInstance(getContext()).unlockConfirmGuide) {
            // The delayed message 100 is the one code GuideHandler acts on.
            handler.sendEmptyMessageDelayed(100, 200L);
        }
    }

    public void loadBannerAd() {
        if (this.adContainer != null) {
            NativeBannerAd bannerAd = ModifyLockBannerAd.getInstance();
            Activity activity = CommonAdActivity.resolveActivity(getOwnerActivity());
            ViewGroup container = this.adContainer;
            // Banner background colour, overridable by remote config
            String str = "#1F202C";
            if (activity != null) {
                // An empty remote value falls back to the default colour; without an activity,
                // remote config is not read at all.
                str = RemoteConfig.getString(activity, "modify_lock_banner_bg", "#1F202C");
                if (TextUtils.isEmpty(str)) {
                    str = "#1F202C";
                }
            }
            bannerAd.showAd(activity, 4, container, Color.parseColor(str));
            // The bottom placeholder is shown only when the container is still empty right after
            // showAd returns.
            findViewById(R.id.bottom_view).setVisibility(this.adContainer.getChildCount() > 0 ? View.GONE : View.VISIBLE);
        }
    }

    /** The owner screen is back with this dialog up: its banner is shown again. */
    public void resumeAd() {
        loadBannerAd();
    }

    /** Closes this dialog together with the banner it carries. */
    public void dismissAd() {
        dismiss();
    }

    public class GuideHandler extends Handler {
        public GuideHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any other message code is ignored.
            if (msg.what == 100) {
                View v = guideView;
                if (v != null) {
                    v.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.action_close) {
            dismiss();
        } else if (id == R.id.action_unlock) {
            AppConfig appConfig = AppConfig.getInstance(getContext());
            Context context = getContext();
            Objects.requireNonNull(appConfig);
            // Written to preferences only once; later confirms skip the write.
            if (!appConfig.unlockConfirmOk) {
                appConfig.unlockConfirmOk = true;
                PreferenceStore.getInstance().putBoolean(context, "unlock_confirm_click_ok", true);
            }
            View view2 = this.guideView;
            // Confirming while the guide is visible clears unlockConfirmGuide in memory and in
            // preferences, so scheduleGuideShow will not post the guide again.
            if (view2 != null && view2.getVisibility() == View.VISIBLE) {
                this.guideView.setVisibility(View.GONE);
                AppConfig appConfig2 = AppConfig.getInstance(getContext());
                Context context2 = getContext();
                Objects.requireNonNull(appConfig2);
                if (appConfig2.unlockConfirmGuide) {
                    appConfig2.unlockConfirmGuide = false;
                    PreferenceStore.getInstance().putBoolean(context2, "unlock_confirm_show_guide", false);
                }
            }
            // The dialog is dismissed before the listener work, so it closes even if that work
            // fails.
            dismiss();
            UnlockConfirmListener listener = this.listener;
            if (listener != null) {
                LockToggleCallback callback = (LockToggleCallback) listener;
                LockAppAdapter adapter = (LockAppAdapter) callback.adapter;
                AppInfo info = (AppInfo) callback.app;
                int index = callback.index;
                // Flips and stores the lock state in one step; e.g. a locked app becomes unlocked,
                // and the icon is set with locked = false.
                boolean locked = info.locked = !info.locked;
                adapter.setLockIcon((ImageView) callback.iconView, locked);
                LockAppAdapter.LockChangeListener changeListener = adapter.listener;
                if (changeListener != null) {
                    changeListener.onLockChanged(index, info);
                }
                // When InterstitialAdManager flags isUnlockConfirmClickAd, the method returns here
                // and ads are not reloaded.
                boolean clickAd = InterstitialAdManager.getInstance().isUnlockConfirmClickAd;
                AppLogger.d("isUnlockConfirmClickAd:" + clickAd);
                if (clickAd) {
                    return;
                }
                AdUtils.reloadAds(adapter.activity);
            }
        } else if (id == R.id.dialog_icon) {
            // Reached only in debug mode, since only then does the icon get this click listener.
            handler.sendEmptyMessageDelayed(100, 200L);
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_unlock_confirm;
    }

    @Override
    public void show() {
        // When the owner is missing or finishing, the dialog is not shown and nothing is logged.
        Activity activity = getOwnerActivity();
        if (activity != null && !activity.isFinishing()) {
            Analytics.logSelectContent(getContext(), "unlock_confirm_show", "");
            super.show();
        }
    }

    public interface UnlockConfirmListener {
    }

}
