/*
 * Builds and drives the full-screen lock overlay shown over a protected app: it unlocks by
 * pattern, PIN or fingerprint, counts failures, and after repeated failures can take an intruder
 * photo and start a 30-second lockout. The owner creates it once with a callback, calls setup()
 * each time the window is shown, setScreen() when the screen type changes and release() when it
 * goes away. setup() rereads settings, inflates the pattern or PIN stub on first use, builds the
 * GestureViewManager and plays the logo reveal. Fingerprint checks run through LockEmptyActivity,
 * whose static fields are filled here before it is launched, and results come back through
 * FingerprintListener. Delayed work is posted to LockAppWindowHandler as numbered messages, and
 * failCount is shared between the failure handlers and the CountdownManager lockout.
 */
package com.zennolix.fingerprint.protector.master.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import app.lock.misc.ActivityTracker;
import app.lock.misc.AppUtils;
import app.lock.misc.IntruderPhotoManager;
import app.lock.misc.LauncherAliasManager;
import app.lock.misc.PatternStyleHelper;

import com.zennolix.fingerprint.protector.master.R;
import com.zennolix.fingerprint.protector.master.activity.LockEmptyActivity;
import com.zennolix.fingerprint.protector.master.activity.ThemeActivity;
import com.zennolix.fingerprint.protector.master.activity.VerifySQActivity;
import com.zennolix.fingerprint.protector.master.receiver.AdsReceiver;
import com.zennolix.fingerprint.protector.master.service.LockService;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.talvelor.gesture.core.GestureViewManager;
import com.talvelor.gesture.core.component.PatternViewComponent;
import com.talvelor.gesture.view.pincode.PinNumberIndicatorView;
import com.talvelor.gesture.view.textview.GestureChangeTextView;
import com.otaliastudios.cameraview.CameraView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Locale;

import as.AnimatorHelper;
import model.SecurityQuestion;
import lock.LockMode;
import permission.PermissionManager;
import oj.EventBus;
import app.ads.loader.StringHelper;
import app.model.Counter;
import app.ui2.UiTask;
import gesture.TextGestureHandler;
import app.fingerprint.FingerprintSession;
import wj.AdInflateRunnable;
import wj.CountdownCallback;
import wj.DelayedRevealRunnable;
import wj.GestureCallback;
import wj.RevealAlphaListener;
import wj.RevealEndListener;
import wj.ThemeSwitchListener;
import anim.ViewAnimations;
import app.config.Analytics;
import app.config.AppConfig;
import app.config.AppLogger;
import app.config.BackgroundExecutor;
import app.config.ConfigReader;
import app.config.CountdownManager;
import app.config.DisplayHelper;
import app.config.FingerprintHelper;
import app.config.LocaleUtils;
import app.config.UiUtils;
import app.fingerprint.ActivityTypes.ActivityTypeInfo;
import app.ads.AdUtils;

/**
 * Root view of the lock window; it is its own back-action listener, its own click listener for
 * every tappable child, and the camera error callback for intruder capture.
 */
@SuppressLint("ViewConstructor")
public class LockAppWindow extends BackConstraintLayout
        implements BackConstraintLayout.BackActionListener, View.OnClickListener,
        Camera.ErrorCallback {

    /**
     * Label of the locked app, stored with each saved intruder photo.
     */
    public String appLabel;
    public Context context;
    public String fromPackage;
    /**
     * Config version seen when the context was last wrapped; setup() rewraps the context when
     * AppConfig reports a different one.
     */
    public int themeVersion;
    /**
     * Gate for intruder capture: message 11 takes a photo only while this is true and sets it
     * false, and the camera callbacks and onError set it back so the next failure can capture
     * again.
     */
    public boolean canCapture = true;
    public boolean isLayoutRtl;
    public boolean fingerprintEnabled;
    public boolean hasFingerprintHardware;
    public FingerprintSession fingerprintSession;
    public boolean intruderCaptureEnabled;
    /**
     * Number of failures allowed before a photo is taken, read from AppConfig in setup().
     */
    public int allowChance;
    public TextView toastView;
    public Animation toastAnimation;
    /**
     * Set when the fingerprint reader reports a hard failure; while true, tapping the fingerprint
     * icon relaunches the check but skips the guide tip.
     */
    public boolean fingerprintFailed = false;
    public LockWindowCallback lockCallback;
    public LockAppWindowHandler handler;
    public PatternViewComponent patternView;
    public LockKeyboardView keyboardView;
    public ConstraintLayout actionLayout;
    public LinearLayout adLayoutTop;
    public LinearLayout adLayoutBottom;
    public GestureChangeTextView errorTipView;
    public ImageView relockIconView;
    public TextView fingerprintTipView;
    public View relockMenuView;
    public TextView exitOptionView;
    public TextView screenOffOptionView;
    public TextView customTimeOptionView;
    public TextView forgetPasswordView;
    public SecurityQuestion securityQuestion;
    public boolean isDarkTheme;
    /**
     * Theme id used by the last setup(); starts as "0" so a different stored theme on the first
     * call sets themeNameChanged and applies the background.
     */
    public String lastThemeId = "0";
    public boolean themeNameChanged;
    public boolean lightDarkChanged;
    /**
     * Failures in the current showing of the window; setup() resets it to 0, onUnlockFailed
     * increments it and refreshFailCount compares it against 3.
     */
    public int failCount;
    /**
     * True while the lockout countdown is running; in that state input is disabled and fingerprint
     * launches go out without a fingerprint request.
     */
    public boolean isIdentifying;
    public CountdownManager.TickListener countdownCallback;
    /**
     * Time of the last counted fingerprint failure, used by onFailed to drop a second report that
     * arrives within 200 ms.
     */
    public long lastFailTime;
    /**
     * True when AppConfig.isNoPassword() holds; this selects the pattern view instead of the PIN
     * keyboard.
     */
    public boolean isPatternMode;
    public PinNumberIndicatorView pinIndicatorView;
    public ImageView fingerprintIconView;
    public ImageView themeIconView;
    public View statusBarMarginView;
    public GestureViewManager gestureManager;
    public ConstraintLayout lockContainer;
    public ImageView appIconView;
    public TextView actionTipView;
    public ImageView lockIconView;
    public View lockSloganView;
    public ImageView smallLogoView;
    public View smallAppNameView;
    public ImageView smallCloseView;
    public View popupView;
    public View closeView;
    /**
     * Length of the logo reveal in setup(); each later setup() shortens it, as traced there.
     */
    public int animDuration;
    /**
     * Length of the unlock animation; each call of playUnlockAnimation shortens it, as traced
     * there.
     */
    public int unlockAnimDuration;
    /**
     * When true, setup() skips the logo animation and shows the lock content at once, and the
     * action icons in updateLayoutMode are chained from the start side when the screen type is 0.
     */
    public boolean disableLockAnimator;
    public CameraView cameraView;
    public ce.b_2 cameraListener;
    public ActivityTypeInfo identifyListener;
    /**
     * Screen type the constraints were last built for; starts at 1, so the first updateLayoutMode
     * with type 1 only reapplies pattern padding, while type 0 rebuilds the constraints.
     */
    public int layoutMode = 1;
    public int lockScreenType;
    /**
     * Chooses which ad container is used: bottom when true, top when false; the other container
     * hosts the hidden camera preview.
     */
    public boolean useBottomAd = false;
    /**
     * Name of the step setup() is in while building the gesture views; if that step throws, the
     * name is sent to Crashlytics along with the exception.
     */
    public String initStage;

    /**
     * Inflates the lock layout to fill this view, finds the fixed children and registers click
     * handling; views inflated from stubs, the toast and the menus are looked up later, on first
     * use.
     */
    public LockAppWindow(Context context, LockWindowCallback callback) {
        super(context, null);
        // All later string, colour and layout lookups use this locale-wrapped context, not the one
        // passed in.
        this.context = LocaleUtils.wrapContext(context);
        this.themeVersion = AppConfig.getInstance(context).configVersion;
        this.lockCallback = callback;
        // The fingerprint session is created once here and cancelled in release(); setup() only
        // checks it for hardware availability.
        this.fingerprintSession = FingerprintHelper.createAuthenticator(this.context);
        // The handler keeps only weak references to this window and the context; setup() later
        // replaces the context reference.
        this.handler = new LockAppWindowHandler(this, this.context);
        addView(LayoutInflater.from(this.context).inflate(R.layout.view_lock_window, (ViewGroup) null, false), new ConstraintLayout.LayoutParams(-1, -1));
        setBackActionListener(this);
        this.isPatternMode = AppConfig.getInstance(this.context).isNoPassword();
        this.lockContainer = (ConstraintLayout) findViewById(R.id.lock_ly_container);
        this.appIconView = (ImageView) findViewById(R.id.app_icon);
        this.actionTipView = (TextView) findViewById(R.id.action_tip);
        this.errorTipView = (GestureChangeTextView) findViewById(R.id.error_tip);
        this.relockIconView = (ImageView) findViewById(R.id.relock_icon);
        this.relockIconView.setOnClickListener(this);
        this.fingerprintIconView = (ImageView) findViewById(R.id.fingerprint_icon);
        this.themeIconView = (ImageView) findViewById(R.id.theme_icon);
        this.themeIconView.setOnClickListener(this);
        this.adLayoutTop = (LinearLayout) findViewById(R.id.ad_layout_top);
        this.adLayoutBottom = (LinearLayout) findViewById(R.id.ad_layout_bottom);
        this.statusBarMarginView = findViewById(R.id.status_bar_margin);
        // Sizes the spacer view to the status bar height so the content starts below the status
        // bar.
        ViewGroup.LayoutParams layoutParams = this.statusBarMarginView.getLayoutParams();
        layoutParams.height = PatternStyleHelper.getInstance2().getStatusBarHeight(this.context);
        this.statusBarMarginView.setLayoutParams(layoutParams);
        this.lockIconView = (ImageView) findViewById(R.id.lock_icon);
        this.lockSloganView = findViewById(R.id.lock_slogan);
        this.smallLogoView = (ImageView) findViewById(R.id.small_logo_icon);
        this.smallAppNameView = findViewById(R.id.small_app_name);
        this.smallCloseView = (ImageView) findViewById(R.id.small_close_animator);
        this.smallCloseView.setOnClickListener(this);
        this.actionLayout = (ConstraintLayout) findViewById(R.id.action_layout);
        this.actionLayout.setOnClickListener(this);
        this.pinIndicatorView = (PinNumberIndicatorView) findViewById(R.id.indicator_layout);
    }

    /**
     * Handles a fingerprint reader that cannot be used: marks the failure, hides the guide tip,
     * re-tints the fingerprint icon and shows a toast suggesting the password instead.
     */
    public static void onFingerprintFailed(LockAppWindow window) {
        window.fingerprintFailed = true;
        TextView tipView = window.fingerprintTipView;
        if (tipView != null && tipView.getVisibility() == VISIBLE) {
            window.fingerprintTipView.setVisibility(GONE);
        }
        PatternStyleHelper.getInstance2().tintFingerprintIcon(window.fingerprintIconView, window.isDarkTheme, true, false, false);
        AppUtils.getInstance().tintIcons(window.context, window.isDarkTheme, window.fingerprintIconView);
        window.showToast(window.context.getResources().getString(R.string.fingerprint_fail_recommend_use_password));
    }

    /**
     * Handles a successful unlock: clears the failure count and the session counter, records the
     * time of the check, then tells the service to let the package through and hide the window.
     * The callback must be a LockService, since it is cast to one.
     */
    public static void onUnlockSuccess(LockAppWindow window) {
        window.failCount = 0;
        AppConfig.getInstance(window.context).sessionCount = 0;
        AppConfig config = AppConfig.getInstance(window.context);
        config.lastCheckTime = System.currentTimeMillis();
        LockWindowCallback callback = window.lockCallback;
        if (callback != null) {
            LockService service = (LockService) callback;
            service.handleUnlockSuccess(service.currentPackage);
            service.hideLockWindow(false);
        }
    }

    /**
     * Counts one failed attempt: increments failCount and the launch counter, shows the message in
     * the error colour, shakes the tip and the fingerprint icon, and runs the intruder and lockout
     * checks when checkIntruder is true.
     */
    public static void onUnlockFailed(LockAppWindow window, String message, boolean checkIntruder) {
        window.failCount++;
        AppConfig.getInstance(window.context).incrementLaunchCounter();
        window.errorTipView.setText(message);
        window.errorTipView.setTextColor(window.context.getColor(R.color.error_tip_color));
        ViewAnimations.shake(window.errorTipView);
        PatternStyleHelper.getInstance2().tintFingerprintIcon(window.fingerprintIconView, window.isDarkTheme, false, true, false);
        ViewAnimations.shake(window.fingerprintIconView);
        if (checkIntruder) {
            window.handleIntruder();
        }
    }

    /**
     * Plays the unlock animation: the big lock icon moves to the top corner, shrinks to 30% and
     * the slogan fades, while the lock content and the ad layout fade in slightly before it ends.
     * Exceptions are caught and printed so an animation error does not break the unlock flow.
     */
    public static void playUnlockAnimation(LockAppWindow window) {
        try {
            // Moves the large lock icon towards the small logo in the top corner
            float translationX = window.isLayoutRtl ? window.lockIconView.getLeft()
                    : -window.lockIconView.getLeft() - UiUtils.getDimensionPixels(window.context, R.dimen.dp_10);
            // Moves the icon up by its top offset, leaving it 22dp below the top of the window.
            float translationY = -window.lockIconView.getTop() + UiUtils.getDimensionPixels(window.context, R.dimen.dp_22);
            // Each call shortens the animation by 100 ms with a floor of 200 ms: 0 becomes 500,
            // 500 becomes 400, 250 becomes 150 and then 200, and 180 becomes 200.
            int duration = window.unlockAnimDuration;
            if (duration == 0) {
                window.unlockAnimDuration = 500;
            } else if (duration <= 200) {
                window.unlockAnimDuration = 200;
            } else {
                duration -= 100;
                window.unlockAnimDuration = duration;
                if (duration <= 200) {
                    window.unlockAnimDuration = 200;
                }
            }
            ObjectAnimator moveX = ObjectAnimator.ofFloat(window.lockIconView, "translationX", 0.0F, translationX);
            moveX.setDuration(560L);
            moveX.setInterpolator(new AccelerateDecelerateInterpolator());
            ObjectAnimator moveY = ObjectAnimator.ofFloat(window.lockIconView, "translationY", 0.0F, translationY);
            moveY.setDuration(560L);
            moveY.setInterpolator(new AccelerateDecelerateInterpolator());
            Animator scale = AnimatorHelper.createScale(window.lockIconView, 1.0F, 0.3F, true, null);
            Animator sloganFade = AnimatorHelper.createFade(window.lockSloganView, true, null);
            AnimatorSet set = new AnimatorSet();
            set.playTogether(moveX, moveY, scale, sloganFade);
            // setDuration on the set overrides the 560 ms given to each move, so every child runs
            // for unlockAnimDuration.
            set.setDuration(window.unlockAnimDuration);
            set.addListener(new RevealEndListener(window));
            // During a lockout the icon also fades to 20% alpha, with its own end listener.
            if (CountdownManager.getInstance().isRunning()) {
                ObjectAnimator alpha = ObjectAnimator.ofFloat(window.lockIconView, "alpha", 1.0F, 0.2F);
                alpha.setDuration(window.unlockAnimDuration);
                alpha.addListener(new RevealAlphaListener(window));
                set.playTogether(alpha);
            }
            // Uses the fade helper with the same flag setup() uses for the logo; starting 100 ms
            // before the main set ends and running 200 ms, so a 400 ms unlock reveals the content
            // from 300 to 500 ms.
            AnimatorSet contentSet = new AnimatorSet();
            contentSet.playTogether(AnimatorHelper.createFade(window.lockContainer, false, null),
                    AnimatorHelper.createFade(window.getAdLayout(), false, null));
            contentSet.setDuration(200L);
            contentSet.setStartDelay(window.unlockAnimDuration - 100);
            contentSet.start();
            set.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * After 2 s, message 6 restores the normal tip colour and sets the error tip to this text, or
     * to an empty string when the text is null or empty.
     */
    public static void clearTipDelayed(LockAppWindow window, String tip) {
        Message message = Message.obtain();
        message.what = 6;
        message.obj = TextUtils.isEmpty(tip) ? "" : tip;
        window.handler.sendMessageDelayed(message, 2000L);
    }

    /**
     * Posts a Counter with count 2 on the EventBus; it is sent whenever a menu, popup, new
     * activity or the lockout takes over from normal unlocking.
     */
    public void postLockEvent() {
        Counter f = new Counter();
        f.count = 2;
        EventBus.getDefault().post(f);
    }

    /**
     * Shows the lockout countdown in the action tip, with the number in red and the singular
     * string used for exactly 1 second. It does nothing for 0 or less, or when the window is not
     * visible.
     */
    public final void updateCountdown(int seconds) {
        if (isWindowVisible() && seconds > 0) {
            // Locale.ENGLISH keeps the digits ASCII whatever the user's locale; the result is
            // parsed with Html.fromHtml so the font tag becomes a colour span.
            String message = context.getResources().getString(seconds > 1 ? R.string.unlock_countdown_tip : R.string.unlock_countdown_tip_1
                    , String.format(Locale.ENGLISH, "<font color='#E33231'>%d</font>", Integer.valueOf(seconds)));
            Spanned span = Html.fromHtml(message);
            actionTipView.setText(span);
        }
    }

    /**
     * Applies layout direction, hides tips and, when the screen type differs from the last one,
     * rebuilds the constraints of the lock container and the action bar. It then sets the
     * fingerprint icon and tip for the current lockout and fingerprint state, and closes any open
     * popup.
     */
    public final void updateLayoutMode(int screen) {
        View[] viewArray;
        long startTime = System.currentTimeMillis();

        DisplayHelper display = DisplayHelper.getInstance();
        boolean isLayoutRtl2 = isLayoutRtl;
        viewArray = new View[]{this, lockContainer, actionLayout};
        display.setViewsLayoutDirection(isLayoutRtl2, viewArray);
        if (fingerprintTipView != null) {
            fingerprintTipView.setVisibility(View.GONE);
        }
        hideTips();
        // With the same screen type only the pattern padding is reapplied; the constraint rebuild
        // and the ad visibility change below happen only when the type changes.
        boolean changed = layoutMode != screen;
        if (changed) {
            this.layoutMode = screen;
        }

        if (!changed) {
            PatternStyleHelper.getInstance2().applyPatternPadding(context, screen == 0, patternView);
        } else {
            ConstraintSet c = new ConstraintSet();
            c.g(lockContainer);
            DisplayHelper.getInstance().clearViews(c, R.id.space_top, R.id.space_bottom);

            // Screen type 0 chains the two spaces side by side with equal weight and splits the
            // controls between them, and hides the ad; any other type chains them top to bottom
            // with weights 2.0 and 2.6, puts all controls in a single column and shows the ad.
            if (screen == 0) {
                c.i(R.id.space_top, 6, 0, 6);
                c.i(R.id.space_top, 7, R.id.space_bottom, 6);
                c.i(R.id.space_bottom, 6, R.id.space_top, 7);
                c.i(R.id.space_bottom, 7, 0, 7);

                c.z(R.id.space_top, 1.0f);
                c.z(R.id.space_bottom, 1.0f);

                c.m(R.id.space_top, 0);
                c.l(R.id.space_top, -1);
                c.m(R.id.space_bottom, 0);
                c.l(R.id.space_bottom, -1);

                DisplayHelper.getInstance().connectStartEnd(c, R.id.space_top, R.id.app_icon, R.id.action_tip, R.id.indicator_layout, R.id.action_layout);
                DisplayHelper.getInstance().connectStartEnd(c, R.id.space_bottom, R.id.inflatedId_view_pin, R.id.forget_password);
                DisplayHelper.getInstance().connectStartEnd(c, R.id.space_bottom, R.id.inflatedId_view_pattern, R.id.forget_password);

                PatternStyleHelper.getInstance2().applyPatternPadding(context, true, patternView);

                c.c(lockContainer);

                getAdLayout().setVisibility(GONE);
            } else {
                c.i(R.id.space_top, 3, 0, 3);
                c.i(R.id.space_top, 4, R.id.space_bottom, 3);
                c.i(R.id.space_bottom, 3, R.id.space_top, 4);
                c.i(R.id.space_bottom, 4, 0, 4);

                c.A(R.id.space_top, 2.0f);
                c.A(R.id.space_bottom, 2.6f);

                c.m(R.id.space_top, -1);
                c.l(R.id.space_top, 0);
                c.m(R.id.space_bottom, -1);
                c.l(R.id.space_bottom, 0);

                DisplayHelper.getInstance().connectStartEnd(c, 0, R.id.app_icon, R.id.action_tip, R.id.indicator_layout, R.id.action_layout, R.id.inflatedId_view_pin, R.id.inflatedId_view_pattern, R.id.forget_password);

                PatternStyleHelper.getInstance2().applyPatternPadding(context, false, patternView);

                c.c(lockContainer);

                getAdLayout().setVisibility(VISIBLE);

                // An empty ad container gets its ad inflated 200 ms later through
                // AdInflateRunnable.
                if (getAdLayout() != null && getAdLayout().getChildCount() == 0) {
                    handler.postDelayed(new AdInflateRunnable(this), 200);
                }
            }
        }

        // Rebuilds the action bar constraints, first centring the theme, relock and fingerprint
        // icons vertically at wrap-content size.
        if (changed) {
            ConstraintSet c2 = new ConstraintSet();
            c2.g(actionLayout);

            DisplayHelper.getInstance().clearViews(c2, R.id.theme_icon, R.id.relock_icon, R.id.fingerprint_icon);

            int[] centerIds = new int[]{R.id.theme_icon, R.id.relock_icon, R.id.fingerprint_icon};
            for (int viewId : centerIds) {
                c2.i(viewId, 3, 0, 3);
                c2.i(viewId, 4, 0, 4);
            }

            int[] wrapIds = new int[]{R.id.theme_icon, R.id.relock_icon, R.id.fingerprint_icon};
            for (int viewId : wrapIds) {
                c2.m(viewId, -2);
                c2.l(viewId, -2);
            }

            int marginPx = UiUtils.getDimensionPixels(context, R.dimen.cm_dp_18);
            // Unless the animator is disabled on screen type 0, the icons are chained from the
            // end: fingerprint at the parent end, relock before it, theme before relock, each with
            // an 18dp margin. Otherwise they are chained from the start in the order theme,
            // relock, fingerprint.
            if (!disableLockAnimator || screen != 0) {
                int endId = 0;
                int[] ids = new int[]{R.id.theme_icon, R.id.relock_icon, R.id.fingerprint_icon};
                for (int i = 2; i >= 0; i--) {
                    int viewId = ids[i];
                    if (endId == 0) {
                        c2.i(viewId, 7, 0, 7);
                        c2.j(viewId, 7, 0, 7, marginPx);
                    } else {
                        c2.i(viewId, 7, endId, 6);
                        c2.j(viewId, 7, endId, 6, marginPx);
                    }
                    endId = viewId;
                }
                c2.y(R.id.relock_icon, 7, marginPx);
            } else {
                int startId = 0;
                int[] ids = new int[]{R.id.theme_icon, R.id.relock_icon, R.id.fingerprint_icon};
                for (int viewId : ids) {
                    if (startId == 0) {
                        c2.i(viewId, 6, 0, 6);
                        c2.j(viewId, 6, 0, 6, marginPx);
                    } else {
                        c2.i(viewId, 6, startId, 7);
                        c2.j(viewId, 6, startId, 7, marginPx);
                    }
                    startId = viewId;
                }
            }
            c2.c(actionLayout);
        }

        // During a lockout the fingerprint views stay in their locked state; otherwise the
        // fingerprint icon and the wording of the tip depend on whether fingerprint unlock is
        // enabled, present and not blocked by pendingSave.
        if (CountdownManager.getInstance().isRunning()) {
            updateFingerprintViews(true);
        } else if (!fingerprintEnabled || !hasFingerprintHardware || AppConfig.getInstance(context).pendingSave) {
            fingerprintIconView.setVisibility(GONE);
            actionTipView.setText(context.getString(isPatternMode ? R.string.unlock_use_password : R.string.enter_your_pin));
        } else {
            fingerprintIconView.setVisibility(VISIBLE);
            actionTipView.setText(context.getString(isPatternMode ? R.string.unlock_use_password_or_fingerprint : R.string.unlock_use_pin_or_fingerprint));
        }

        // An open relock popup is closed and the fingerprint check restarted; failing that, an
        // open close view is removed and the check resumed.
        if (popupView != null) {
            hidePopup(true);
        } else if (closeView != null) {
            hideCloseView(true);
        }

        long endTime = System.currentTimeMillis();
    }

    /**
     * Marks one relock option as checked after clearing all three: a negative value selects relock
     * after screen off, 0 relock after exit and any positive value the custom time.
     */
    public final void updateRelockSelection(int option) {
        PatternStyleHelper.getInstance2().setCheckboxIcon(exitOptionView, false);
        PatternStyleHelper.getInstance2().setCheckboxIcon(screenOffOptionView, false);
        PatternStyleHelper.getInstance2().setCheckboxIcon(customTimeOptionView, false);
        if (option < 0) {
            PatternStyleHelper.getInstance2().setCheckboxIcon(screenOffOptionView, true);
        } else if (option == 0) {
            PatternStyleHelper.getInstance2().setCheckboxIcon(exitOptionView, true);
        } else if (option > 0) {
            PatternStyleHelper.getInstance2().setCheckboxIcon(customTimeOptionView, true);
        }
    }

    /**
     * Stores a new relock option and confirms it with a toast, but only when it differs from the
     * current lock mode; in both cases message 13 hides the menu 100 ms later.
     */
    public final void saveRelockOption(int option) {
        if (AppConfig.getInstance(context).lockMode != option) {
            updateRelockSelection(option);
            AppConfig.getInstance(context).setLockMode(context, option);
            showToast(context.getResources().getString(R.string.save_successfully));
        }
        handler.sendEmptyMessageDelayed(13, 100L);
    }

    /**
     * Switches the input area between its locked (show true) and usable (show false) states: dims
     * the app icon, indicator and the active pattern or keyboard to 20% and disables input, and
     * hides the theme, relock and error views.
     */
    public final void updateFingerprintViews(boolean show) {
        DisplayHelper.getInstance().setViewsAlpha(show ? 0.2f : 1.0f, appIconView, pinIndicatorView);
        boolean enabled = !show;
        if (isPatternMode && patternView != null) {
            float alpha2 = enabled ? 1.0f : 0.2f;
            DisplayHelper.getInstance().setViewsAlpha(alpha2, patternView);
            patternView.setEnabled(enabled);
        } else if (keyboardView != null) {
            float alpha2 = enabled ? 1.0f : 0.2f;
            DisplayHelper.getInstance().setViewsAlpha(alpha2, keyboardView);
            keyboardView.setEnabled(enabled);
        }
        DisplayHelper.getInstance().setViewsVisible(!show, themeIconView, relockIconView, errorTipView);
        if (fingerprintIconView != null) {
            // A visible fingerprint icon is hidden and tagged 0 so that the unlocked state knows
            // to show it again; an icon that was already hidden gets no tag and stays hidden.
            if (show && fingerprintIconView.getVisibility() == VISIBLE) {
                fingerprintIconView.setTag(0);
                fingerprintIconView.setVisibility(GONE);
            }
            if (!show && fingerprintIconView.getTag() != null && ((Integer) fingerprintIconView.getTag()).intValue() == 0) {
                fingerprintIconView.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Shows a message in the in-window toast view, found on first use, and plays the fade
     * animation; the listener hides the view when the animation ends. The animation is reloaded on
     * each call.
     */
    public final void showToast(String message) {
        if (toastView == null) {
            toastView = (TextView) findViewById(R.id.view_toast);
        }
        toastView.setText(message);
        toastView.setVisibility(VISIBLE);
        toastAnimation = AnimationUtils.loadAnimation(context, R.anim.view_out_alpha);
        toastView.startAnimation(toastAnimation);
        toastAnimation.setAnimationListener(new ToastAnimationListener());
    }

    /**
     * Prepares the window for one showing of the lock for fromPackage: rereads theme, locale, ad,
     * fingerprint and intruder settings, resets the failure state, builds the input views and the
     * gesture manager, restores or clears a running lockout, lays out for the screen type, then
     * plays or skips the reveal and applies theme changes. It must run before the window is shown,
     * since the other methods use the views and flags it sets.
     */
    public void setup(Context context, String fromPackage, String appLabel, int screen) {
        // Rewraps the context when the config version changed, when no context is held, or when
        // the current locale's language differs from the language setting, so strings follow the
        // current language.
        if (themeVersion != AppConfig.getInstance(context).configVersion
                || this.context == null || !LocaleUtils.getCurrentLocale(context).getLanguage().equals(LocaleUtils.getLanguageName(context))) {
            this.context = LocaleUtils.wrapContext(context);
            themeVersion = AppConfig.getInstance(context).configVersion;
        }

        LockAppWindowHandler msgHandler = handler;
        Context ctx = this.context;

        // The handler's context reference follows the possibly rewrapped context, so messages use
        // the same resources as the views.
        msgHandler.contextRef = new WeakReference<>(ctx);
        lockScreenType = screen;
        this.fromPackage = fromPackage;
        this.appLabel = appLabel;
        isLayoutRtl = LocaleUtils.isRtlLanguage(this.context);
        themeNameChanged = !TextUtils.equals(lastThemeId, AppConfig.getInstance(this.context).currentTheme);
        if (themeNameChanged) {
            lastThemeId = AppConfig.getInstance(this.context).currentTheme;
        }
        // Any theme other than the default counts as dark; lightDarkChanged records a switch so
        // the icons are re-tinted only when needed.
        boolean isDark = !AppUtils.getInstance().isDefaultTheme(this.context);
        lightDarkChanged = isDarkTheme != isDark;
        isDarkTheme = isDark;

        boolean animDisabled = AppConfig.getInstance(this.context).iconLogoThirdLockDisabled;
        disableLockAnimator = animDisabled;

        // The remote config lists SDK versions on which the lock animation is turned off
        if (!animDisabled) {
            ctx = this.context;
            String def = "27";
            String val = ConfigReader.getRemoteString(ctx, "disable_lock_animator", def);
            String conf = TextUtils.isEmpty(val) ? def : val;
            ArrayList blacklist = (ArrayList) UiUtils.splitNonEmpty(conf, ",");
            boolean inBlacklist = blacklist.contains(String.valueOf(Build.VERSION.SDK_INT));
            disableLockAnimator = inBlacklist;
        }

        boolean adVisible = AdUtils.shouldShowLockAd(this.context);
        // When the ad position flips, both containers are emptied so no ad stays in the container
        // that is no longer used.
        if (useBottomAd != adVisible) {
            adLayoutTop.removeAllViews();
            adLayoutBottom.removeAllViews();
            useBottomAd = adVisible;
        }

        Context appCtx = this.context.getApplicationContext();
        ViewGroup adLayout = getAdLayout();
        if (adLayout != null && appCtx != null) {
            adLayout.setMinimumHeight(UiUtils.getDimensionPixels(appCtx, R.dimen.cm_dp_60));
        }

        DisplayHelper.getInstance().setViewsLayoutDirection(isLayoutRtl, this);

        boolean fpEnabled = AppConfig.getInstance(this.context).fingerprintEnabled;
        fingerprintEnabled = fpEnabled;
        // Clears the static request flag; launchFingerprintCheck sets it again when a fingerprint
        // check is actually launched.
        LockEmptyActivity.needFingerprint = false;

        if (fpEnabled) {
            hasFingerprintHardware = FingerprintHelper.isFingerprintAvailable(this.context, fingerprintSession);
        } else {
            hasFingerprintHardware = false;
        }
        failCount = 0;
        canCapture = true;
        hidePopup(false);
        hideCloseView(false);

        long t0 = System.currentTimeMillis();

        initStage = "initGesture_start";
        isPatternMode = AppConfig.getInstance(this.context).isNoPassword();

        // The pattern or PIN view is inflated from its stub only the first time it is needed and
        // then kept; switching modes only swaps visibility, so both can exist at once.
        if (isPatternMode) {
            if (patternView == null) {
                initStage = "initGesture_pattern_inflate_start";
                ViewStub stub = (ViewStub) findViewById(R.id.view_stub_pattern);
                patternView = (PatternViewComponent) stub.inflate();
                initStage = "initGesture_pattern_inflate_end";
            }
            if (patternView != null) {
                patternView.setVisibility(VISIBLE);
                patternView.setHapticFeedbackEnabled(AppConfig.getInstance(this.context).inputVibration);
                AppUtils.getInstance().applyPatternColors(this.context, patternView);
            }
            if (keyboardView != null) {
                keyboardView.setVisibility(GONE);
            }
            pinIndicatorView.setVisibility(GONE);
            errorTipView.setUnLockConnectionErrorText(this.context.getString(R.string.set_unlock_pattern_tip));
            errorTipView.setUnLockErrorText(this.context.getString(R.string.unlock_fail_pattern_and_figure));
        } else {
            if (keyboardView == null) {
                initStage = "initGesture_pin_inflate_start";
                ViewStub stub = (ViewStub) findViewById(R.id.view_stub_pin);
                keyboardView = (LockKeyboardView) stub.inflate();
                initStage = "initGesture_pin_inflate_end";
            }
            if (keyboardView != null) {
                keyboardView.setVisibility(VISIBLE);
                keyboardView.setHapticFeedbackEnabled(AppConfig.getInstance(this.context).inputVibration);
            }
            if (patternView != null) {
                patternView.setVisibility(GONE);
            }
            pinIndicatorView.setVisibility(VISIBLE);
            errorTipView.setUnLockErrorText(this.context.getString(R.string.pins_not_match));
        }

        initStage = "initGesture_end";
        t0 = System.currentTimeMillis();
        long t1 = System.currentTimeMillis();

        // Builds the gesture manager that ties the input view, the action tip and the error tip to
        // GestureCallback; any failure is reported with the current initStage and the window
        // carries on without a manager.
        try {
            initStage = "initGestureViewManager start";
            GestureViewManager.Builder builder = new GestureViewManager.Builder();
            builder.bindView(1, actionTipView);
            builder.bindView(2, errorTipView);

            // Pattern mode passes the hide-unlock-path setting and a text delegate; PIN mode binds
            // the indicator and keyboard, enables the shuffled keyboard setting and supplies the
            // pressed and normal key drawables.
            builder.state.mode = LockMode.UNLOCK;
            if (AppConfig.getInstance(this.context).isNoPassword()) {
                builder.state.stealthMode = AppConfig.getInstance(this.context).hideUnlockPath;
                builder.bindView(4, patternView);
                builder.setDelegate(new TextGestureHandler());
            } else {
                builder.bindView(16, pinIndicatorView);
                builder.bindView(8, keyboardView);

                boolean randomKeyboard = AppConfig.getInstance(this.context).randomKeyboard;
                builder.state.shuffleEnabled = randomKeyboard;
                builder.state.cachedPattern = new int[]{R.drawable.bg_figure_pressed, R.drawable.bg_figure_normal};
            }
            initStage = "initGestureViewManager addview end";
            builder.state.callback = new GestureCallback(this);
            gestureManager = builder.build();
            initStage = "initGestureViewManager end";

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().c(initStage);
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        t1 = System.currentTimeMillis();
        hideTips();

        errorTipView.setTextColor(this.context.getColor(R.color.tip_color));
        errorTipView.setText("");
        // Logs an analytics event when fingerprint hardware is present but fingerprint unlock is
        // turned off in the settings.
        if (hasFingerprintHardware && !AppConfig.getInstance(this.context).pendingSave && !fingerprintEnabled) {
            Analytics.logSelectContent(this.context, "support_fingerprint_hide", "");
        }

        intruderCaptureEnabled = IntruderPhotoManager.getInstance().isEnabled(this.context);
        allowChance = AppConfig.getInstance(this.context).intruderChance;
        // Ties the forgot-password link to the failure count that was just reset.
        refreshFailCount();
        long t2 = System.currentTimeMillis();
        // A pending check clears any running lockout, the failure count and the session counter
        // before the window is shown.
        if (AppConfig.getInstance(this.context).pendingCheck) {
            failCount = 0;
            CountdownManager.getInstance().cancel();
            CountdownManager.getInstance().remainingSeconds = 0;
            AppConfig.getInstance(this.context).pendingCheck = false;
            AppConfig.getInstance(this.context).sessionCount = 0;
            refreshFailCount();
        }

        countdownCallback = new CountdownCallback(this);
        // With no lockout, the input is enabled; with one, pending messages are dropped, the
        // remaining seconds are shown and the countdown is routed to this window's callback.
        if (!CountdownManager.getInstance().isRunning()) {
            setIdentifying(false);
        } else {
            handler.removeCallbacksAndMessages(null);
            updateCountdown(CountdownManager.getInstance().remainingSeconds);
            CountdownManager.getInstance().listener = countdownCallback;
            setIdentifying(true);
        }
        long t3 = System.currentTimeMillis();

        updateLayoutMode(lockScreenType);

        // With the animator disabled the content is shown at once and the fingerprint flow starts
        // now; otherwise everything stays hidden until the logo reveal and the delayed reveal
        // runnable finish.
        if (disableLockAnimator) {
            DisplayHelper.getInstance().setViewsVisible(true, lockContainer, getAdLayout());
            DisplayHelper.getInstance().setViewsVisible(false, lockIconView, lockSloganView);
            startFingerprintDelayed();
        } else {
            DisplayHelper.getInstance().setViewsVisible(false, lockContainer, getAdLayout(), lockIconView, lockSloganView);
            DisplayHelper.getInstance().setViewsVisible(false, smallLogoView, smallAppNameView, smallCloseView);
            lockIconView.setImageResource(LauncherAliasManager.getInstance().getAliasIcon(this.context));
            smallLogoView.setImageResource(LauncherAliasManager.getInstance().getAliasIcon(this.context));

            // The first reveal lasts 750 ms; each later one is 100 ms shorter with a floor from
            // remote config (350 by default): 750 becomes 650, and 400 becomes 300 and then 350.
            if (animDuration == 0) {
                animDuration = 750;
            } else {
                int limit = ConfigReader.getInt(this.context, "logo_alpha_in_min_time", 350);
                int curr = animDuration;
                if (curr <= limit) {
                    animDuration = limit;
                } else {
                    curr -= 100;
                    animDuration = curr;
                    if (curr <= limit) {
                        animDuration = limit;
                    }
                }
            }
            AnimatorSet anim = new AnimatorSet();
            Animator logoReveal = AnimatorHelper.createFade(lockIconView, false, null);
            Animator sloganReveal = AnimatorHelper.createFade(lockSloganView, false, null);
            anim.playTogether(logoReveal, sloganReveal);
            anim.setDuration(animDuration);

            ThemeSwitchListener something = new ThemeSwitchListener(this);
            anim.addListener(something);
            anim.start();

            Runnable some = new DelayedRevealRunnable(this, anim, 0);
            // The reveal runnable is posted 200 ms after the animation's length, so 750 ms gives
            // 950 ms.
            handler.postDelayed(some, animDuration + 200);
        }

        AppLogger.debug("updateUIByTheme");
        System.currentTimeMillis();
        // Colours and icons are re-tinted only when light and dark changed, and the background is
        // reapplied only when the theme id changed, so repeated showings with the same theme skip
        // this work.
        if (lightDarkChanged) {
            AppLogger.debug("updateUIByTheme, light or Dark changed");
            AppUtils.getInstance().applyPatternColors(this.context, patternView);
            AppUtils.getInstance().tintIcons(this.context, this.isDarkTheme, fingerprintIconView, relockIconView, themeIconView);

            boolean darkFlag = isDarkTheme;
            if (smallCloseView != null) {
                smallCloseView.setImageResource(darkFlag ? R.drawable.ic_unlock_white_delete : R.drawable.ic_unlock_delete);
            }
        }

        if (themeNameChanged) {
            AppLogger.debug("updateUIByTheme, theme changed");
            AppUtils.getInstance().applyBackgroundTheme(this.context, findViewById(R.id.root_lock_window));
        }

        long t4 = System.currentTimeMillis();
        // A preview runnable for this window runs on the background executor as the last step of
        // setup().
        Runnable preview = new LockPreviewRunnable(this);
        BackgroundExecutor.getInstance().execute(preview);
    }

    /**
     * Looks up the forgot-password link on first use and sets its paint flags; the link is shown
     * only when a security question is loaded, and otherwise kept invisible so it still takes
     * space.
     */
    public final void showForgetPassword() {
        if (forgetPasswordView == null) {
            forgetPasswordView = (TextView) findViewById(R.id.forget_password);
            android.text.TextPaint p = forgetPasswordView.getPaint();
            p.setFlags(9);
        }
        if (securityQuestion != null) {
            forgetPasswordView.setVisibility(VISIBLE);
            forgetPasswordView.setText(context.getString(R.string.forgot_password));
            forgetPasswordView.setOnClickListener(this);
        } else {
            forgetPasswordView.setVisibility(INVISIBLE);
        }
    }

    /**
     * Hides the relock menu and the fingerprint guide tip if either is showing.
     */
    public final void hideTips() {
        if (relockMenuView != null && relockMenuView.getVisibility() == VISIBLE) {
            relockMenuView.setVisibility(GONE);
        }
        if (fingerprintTipView != null && fingerprintTipView.getVisibility() == VISIBLE) {
            fingerprintTipView.setVisibility(GONE);
        }
    }

    public final void hideRelockMenu() {
        if (relockMenuView != null && relockMenuView.getVisibility() == VISIBLE) {
            relockMenuView.setVisibility(GONE);
        }
    }

    /**
     * Runs after a counted failure: logs the intruder state, opens a camera for a photo when
     * intruder capture is on, refreshes the forgot-password link and starts the lockout once the
     * session counter reaches the limit.
     */
    public final void handleIntruder() {
        Context ctx = context;
        Boolean enabled = (Boolean) intruderCaptureEnabled;
        Integer allow = allowChance;
        Integer fails = failCount;
        String log = null;

        Object[] params = new Object[3];
        params[0] = enabled;
        params[1] = allow;
        params[2] = fails;
        log = String.format("handleIntrude, isEnable:%b, allowChance:%d, failCount:%d", params);
        AppLogger.writeDefaultLog(ctx, log);

        if (intruderCaptureEnabled) {
            // The camera view is inflated once and added at 2 by 2 pixels to the ad container that
            // is not in use, so it can capture without being visible.
            if (cameraView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                View inflated = inflater.inflate(R.layout.view_cameraview, null);
                cameraView = (CameraView) inflated;
                if (cameraView != null) {

                    cameraView.q(getCameraListener());
                    ViewGroup container = getAdNoUseLayout();
                    container.addView(cameraView, new RelativeLayout.LayoutParams(2, 2));
                }
            }

            boolean opened = false;
            if (cameraView != null && !cameraView.C()) {
                cameraView.open();
                opened = true;
            }
            // Once failCount reaches allowChance, message 11 takes the photo, 600 ms later if the
            // camera was just opened and at once otherwise; with allowChance 3 the third failure
            // and each one after it trigger a capture.
            if (failCount >= allowChance) {
                long delay = opened ? 600L : 0L;
                handler.sendEmptyMessageDelayed(11, delay);
            }
        }

        refreshFailCount();

        // When the session counter reaches disable_unlock_limit (6 by default), the error tip is
        // cleared, input is locked and a 30-second countdown with 1 s ticks starts.
        if (AppConfig.getInstance(context).sessionCount >= ConfigReader.getInt(context, "disable_unlock_limit", 6)) {
            errorTipView.setText("");
            if (!isIdentifying) {
                setIdentifying(true);
            }
            CountdownManager.getInstance().listener = countdownCallback;
            updateCountdown(30);
            CountdownManager.getInstance().start2(30, 1000L);
        }

    }

    /**
     * Loads the security question when exactly the third failure is reached and shows the
     * forgot-password link from then on; with fewer than three failures the link is made invisible
     * if it was already created.
     */
    public final void refreshFailCount() {
        long startTime = System.currentTimeMillis();
        if (failCount == 3) {
            securityQuestion = AppConfig.getInstance(context).getSecurityQuestion(context);
        }
        if (failCount >= 3) {
            showForgetPassword();
        } else if (forgetPasswordView != null) {
            forgetPasswordView.setVisibility(INVISIBLE);
        }
        long endTime = System.currentTimeMillis();
    }

    /**
     * Enters or leaves the lockout state. Entering posts the lock event, locks the input and shows
     * the forgot-password link when available. Leaving, after having been locked, restarts the
     * fingerprint check, then sets the fingerprint icon and tip for the current settings and
     * unlocks the input.
     */
    public final void setIdentifying(boolean identifying) {
        int restartFingerprint = 0;
        boolean isFingerprintMode = false;

        if (isIdentifying && !identifying) {
            restartFingerprint = 1;
        }
        isIdentifying = identifying;
        if (identifying) {
            postLockEvent();
            updateFingerprintViews(true);
            showForgetPassword();
            return;
        }
        if (restartFingerprint != 0) {
            launchFingerprintCheck();
        }
        // Fingerprint is offered only when it is enabled, present and not blocked by pendingSave;
        // otherwise the tip asks for the password or PIN and the icon is hidden.
        if (!fingerprintEnabled || !hasFingerprintHardware || AppConfig.getInstance(context).pendingSave) {
            fingerprintIconView.setVisibility(GONE);
            isFingerprintMode = isPatternMode;
            actionTipView.setText(context.getString(isFingerprintMode ? R.string.unlock_use_password : R.string.enter_your_pin));
        } else {
            fingerprintIconView.setVisibility(VISIBLE);
            PatternStyleHelper.getInstance2().tintFingerprintIcon(fingerprintIconView, isDarkTheme, true, false, false);
            fingerprintIconView.setOnClickListener(this);
            isFingerprintMode = isPatternMode;
            actionTipView.setText(context.getString(isFingerprintMode ? R.string.unlock_use_password_or_fingerprint : R.string.unlock_use_pin_or_fingerprint));
            fingerprintFailed = false;
        }
        updateFingerprintViews(false);
    }

    /**
     * Returns the ad container for the current position and tags it with the screen type, so
     * whoever receives it through LockEmptyActivity can read which screen it is for.
     */
    private ViewGroup getAdLayout() {

        ViewGroup layout = null;
        boolean b = useBottomAd;

        if (b) {
            layout = adLayoutBottom;
        } else {
            layout = adLayoutTop;
        }

        layout.setTag(Integer.valueOf(lockScreenType));
        ViewGroup out = layout;
        return out;
    }

    /**
     * Returns the ad container not used for ads, which is where the hidden camera view is placed.
     */
    private ViewGroup getAdNoUseLayout() {
        ViewGroup out = useBottomAd ? adLayoutTop : adLayoutBottom;
        return out;
    }


    /**
     * Removes the relock popup, turns off back handling and drops the reference; with
     * shouldStartFingerprint the fingerprint flow is started again.
     */
    public final void hidePopup(boolean shouldStartFingerprint) {
        try {
            removeView(popupView);
            setEnableBack(false);
            popupView = null;
            if (shouldStartFingerprint) {
                startFingerprintDelayed();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the close view if one is shown, and resumes the fingerprint check when asked and no
     * lockout is running.
     */
    public final void hideCloseView(boolean shouldResumeFingerprint) {
        try {
            if (closeView != null) {
                removeView(closeView);
                setEnableBack(false);
                closeView = null;
            }
            if (shouldResumeFingerprint && !isIdentifying) {
                launchFingerprintCheck();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Launches LockEmptyActivity without fingerprint during a lockout or when fingerprint is
     * unavailable; otherwise launches the fingerprint check and queues message 8, which after 600
     * ms launches the check again if authentication has not started and the activity is not
     * visible.
     */
    public final void startFingerprintDelayed() {
        long t0 = System.currentTimeMillis();
        if (isIdentifying || !fingerprintEnabled || !hasFingerprintHardware) {
            launchLockActivity(false);
        } else {
            launchFingerprintCheck();

            handler.sendEmptyMessageDelayed(8, 600L);
        }
        long t1 = System.currentTimeMillis();
    }

    /**
     * Requests a fingerprint check through LockEmptyActivity only when fingerprint is enabled,
     * present and not blocked by pendingSave; otherwise the activity is still launched, without a
     * fingerprint listener.
     */
    public void launchFingerprintCheck() {
        if (fingerprintEnabled && hasFingerprintHardware && !AppConfig.getInstance(context).pendingSave) {
            LockEmptyActivity.needFingerprint = true;
            launchLockActivity(true);
            return;
        }
        launchLockActivity(false);
    }

    /**
     * Records the new screen type and redoes the layout for it.
     */
    public void setScreen(int screen) {
        lockScreenType = screen;
        updateLayoutMode(screen);
    }

    /**
     * Counts the window as visible when it is shown with a window token, falling back on whether
     * it is still attached.
     */
    public boolean isWindowVisible() {
        if (isShown() && getWindowToken() != null) {
            return true;
        }
        return isAttachedToWindow();
    }

    /**
     * Tears down a showing of the window: stops the toast animation and every pending handler
     * message, resets and destroys the gesture state, cancels the fingerprint session and closes
     * an open camera. It also allows the next capture and runs a UiTask on the background
     * executor.
     */
    public void release() {
        if (toastView != null) {
            toastView.clearAnimation();
        }
        if (toastAnimation != null) {
            toastAnimation.cancel();
            toastAnimation = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (gestureManager != null) {
            gestureManager.resetGesture();
            if (gestureManager.state != null) {
                gestureManager.state.destroy();
            }
        }
        if (fingerprintSession != null) {
            fingerprintSession.cancel();
        }
        canCapture = true;
        try {
            if (cameraView != null && cameraView.C()) {
                cameraView.close();
            }
        } catch (Exception e) {
            StringHelper.printException(e, e);
        }
        BackgroundExecutor.getInstance().execute(new UiTask(this, 6));
    }

    /**
     * Dispatches taps by view id: theme icon, relock menu and its options, close button, action
     * bar, forgot password and fingerprint icon.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        int colorRes = R.color.black;
        View relockIconPop;
        if (id == R.id.theme_icon) {
            hideRelockMenu();
            postLockEvent();
            // Before opening the theme screen the lock event is posted and tracked activities are
            // finished; the window's package is passed along in the intent.
            ActivityTracker.getInstance().finishActivities();
            try {
                Intent intent = new Intent(context, ThemeActivity.class);
                intent.putExtra("fromPackage", fromPackage);
                intent.addFlags(268435456);
                context.startActivity(intent);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else if (id == R.id.relock_icon) {
            // The relock menu opens only when it is not already visible and no relock popup is
            // open; it is inflated from its stub on first use and its option views are looked up
            // once.
            if ((relockMenuView == null || relockMenuView.getVisibility() != 0) && popupView == null) {
                DisplayHelper.getInstance().setViewsLayoutDirection(isLayoutRtl, relockMenuView);
                if (relockMenuView == null) {
                    relockMenuView = ((ViewStub) findViewById(R.id.viewstub_relock_menu)).inflate();
                    relockMenuView.setOnClickListener(this);

                    if (exitOptionView == null || screenOffOptionView == null || customTimeOptionView == null) {
                        exitOptionView = (TextView) relockMenuView.findViewById(R.id.option_after_exiting);
                        exitOptionView.setOnClickListener(this);
                        screenOffOptionView = (TextView) relockMenuView.findViewById(R.id.option_after_screen_off);
                        screenOffOptionView.setOnClickListener(this);
                        customTimeOptionView = (TextView) relockMenuView.findViewById(R.id.option_custom_time);
                        customTimeOptionView.setOnClickListener(this);
                    }
                }
                exitOptionView.setText(context.getString(R.string.relock_after_exit));
                screenOffOptionView.setText(context.getString(R.string.relock_after_screen_off));
                customTimeOptionView.setText(context.getString(R.string.relock_custom_time));
                if (fingerprintTipView != null && fingerprintTipView.getVisibility() == VISIBLE) {
                    fingerprintTipView.setVisibility(GONE);
                }
                relockIconPop = relockMenuView.findViewById(R.id.relock_icon_pop);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) relockIconPop.getLayoutParams();
                // Screen type 1 shows only the start-side pointer and adds a 22dp end margin; with
                // the animator disabled only the end-side pointer is shown with a 22dp start
                // margin; otherwise both pointers show with no margins.
                if (lockScreenType == 1) {
                    layoutParams.setMarginStart(0);
                    layoutParams.setMarginEnd(UiUtils.getDimensionPixels(context, R.dimen.cm_dp_22));
                    relockMenuView.findViewById(R.id.relock_icon_pop_start).setVisibility(VISIBLE);
                    relockMenuView.findViewById(R.id.relock_icon_pop_end).setVisibility(GONE);
                } else if (disableLockAnimator) {
                    layoutParams.setMarginStart(UiUtils.getDimensionPixels(context, R.dimen.cm_dp_22));
                    layoutParams.setMarginEnd(0);
                    relockMenuView.findViewById(R.id.relock_icon_pop_start).setVisibility(GONE);
                    relockMenuView.findViewById(R.id.relock_icon_pop_end).setVisibility(VISIBLE);
                } else {
                    layoutParams.setMarginStart(0);
                    layoutParams.setMarginEnd(0);
                    relockMenuView.findViewById(R.id.relock_icon_pop_start).setVisibility(VISIBLE);
                    relockMenuView.findViewById(R.id.relock_icon_pop_end).setVisibility(VISIBLE);
                }
                relockIconPop.setLayoutParams(layoutParams);

                View pop = relockIconPop.findViewById(R.id.pop_menu_root);
                Drawable d = pop.getBackground();
                if (isDarkTheme) {
                    colorRes = R.color.white;
                } else {
                    colorRes = R.color.option_pop_color;
                }
                UiUtils.tintDrawable(context, d, colorRes);
                updateRelockSelection(AppConfig.getInstance(context).lockMode);

                // The option text uses the opposite colour to the tinted menu background: black on
                // the white dark-theme menu, white otherwise.
                int color = isDarkTheme ? R.color.black : R.color.white;
                TextView[] optionViews = new TextView[]{exitOptionView, screenOffOptionView, customTimeOptionView};
                for (TextView v : optionViews) {
                    v.setTextColor(context.getColor(color));
                }

                relockMenuView.setVisibility(VISIBLE);
            }

        } else if (id == R.id.option_after_exiting) {
            saveRelockOption(0);
        } else if (id == R.id.option_after_screen_off) {
            saveRelockOption(-1);
        } else if (id == R.id.option_custom_time) {
            // The custom time option is checked at once but not saved here; message 14 closes the
            // menu 100 ms later and opens the RelockPopup.
            updateRelockSelection(1);
            handler.sendEmptyMessageDelayed(14, 100L);
        } else if (id == R.id.small_close_animator) {
            hideRelockMenu();
            // Opens the close popup over the window and turns on back handling so back can dismiss
            // it; hideCloseView removes it again.
            ClosePopup closePopup = new ClosePopup(this,
                    context, lockScreenType, isDarkTheme,
                    new PopupCloseListener());
            try {
                postLockEvent();
                closeView = closePopup.contentView;
                if (closeView != null) {
                    addView(closeView);
                    setEnableBack(true);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else if (id == R.id.action_layout) {
            hideRelockMenu();
        } else if (id == R.id.relock_menu_pop) {
            hideTips();

        } else {
            if (id == R.id.forget_password) {
                hideRelockMenu();
                postLockEvent();
                ActivityTracker.getInstance().finishActivities();
                try {
                    Intent intent = new Intent(context, VerifySQActivity.class);
                    intent.addFlags(268435456);
                    context.startActivity(intent);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            } else if (id == R.id.fingerprint_icon) {
                hideRelockMenu();
                // Taps on the fingerprint icon are ignored while the relock popup is open.
                if (popupView != null) {
                    return;
                }

                launchFingerprintCheck();
                // After a hard fingerprint failure only the check is relaunched; otherwise the
                // guide tip is shown with theme colours and message 2 hides it after 3 s.
                if (fingerprintFailed) {
                    return;
                }
                if (fingerprintTipView == null) {
                    fingerprintTipView = (TextView) findViewById(R.id.fingerprint_tip_pop);
                }
                fingerprintTipView.setVisibility(VISIBLE);
                fingerprintTipView.setText(context.getResources().getString(R.string.fingerprint_unlock_guide_pop));
                Drawable d = fingerprintTipView.getBackground();
                if (isDarkTheme) {
                    colorRes = R.color.white;
                } else {
                    colorRes = R.color.option_pop_color;
                }
                UiUtils.tintDrawable(context, d, colorRes);
                fingerprintTipView.setTextColor(context.getColor(isDarkTheme ? R.color.black : R.color.white));
                handler.sendEmptyMessageDelayed(2, 3000L);
            }
        }
    }

    /**
     * Creates the fingerprint result listener on first use and reuses it, so every launch hands
     * LockEmptyActivity the same instance.
     */
    private ActivityTypeInfo getIdentifyListener() {
        if (identifyListener == null) {
            identifyListener = new FingerprintListener();
        }
        return identifyListener;
    }

    /**
     * Hands LockEmptyActivity the fingerprint listener (or null when no fingerprint is wanted) and
     * the current ad container through its static fields, then starts it directly when the
     * direct_start_activity remote flag is set, or through AdsReceiver otherwise.
     */
    public final void launchLockActivity(boolean openFingerprint) {
        try {
            AppLogger.logToFile("openAdsFingerPrint, needFingerPrint:" + openFingerprint);
            LockEmptyActivity.adHolder = openFingerprint ? getIdentifyListener() : null;
            LockEmptyActivity.adContainer = getAdLayout();
            if (ConfigReader.getBoolean(context, "direct_start_activity", false)) {
                Context ctx = context;
                try {
                    Intent intent = new Intent(ctx, LockEmptyActivity.class);
                    intent.addFlags(268500992);
                    ctx.startActivity(intent);
                    AppLogger.logToFile("LockEmptyActivity startDirect");
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
            AdsReceiver.startReceiver(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the camera listener on first use so only one is registered with the camera view.
     */
    private ce.b_2 getCameraListener() {
        if (cameraListener == null) {
            cameraListener = new CameraCallback();
        }
        return cameraListener;
    }

    /**
     * A camera error also allows a later capture.
     */
    @Override
    public void onError(int errorCode, Camera camera) {
        canCapture = true;
    }

    /**
     * Marker type for the owner's callback; onUnlockSuccess requires the instance to be a
     * LockService.
     */
    public interface LockWindowCallback {

    }

    /**
     * Receives fingerprint results from LockEmptyActivity and maps them onto the window's success
     * and failure handlers.
     */
    public class FingerprintListener implements ActivityTypeInfo {
        @Override
        public void onSucceed(int type) {
            AppLogger.logToFile("onSucceed, fingerType:" + type);
            // On Samsung devices, types 0 and 1 each log a pair of success events for their type;
            // other types log nothing.
            if (PermissionManager.getInstance().isSamsung()) {
                if (type == 0) {
                    Analytics.logSelectContent(context, "home_finger_click_sy_ok", "");
                    Analytics.logSelectContent(context, "home_finger_click_sy", "");
                } else if (1 == type) {
                    Analytics.logSelectContent(context, "home_finger_click_sm_ok", "");
                    Analytics.logSelectContent(context, "home_finger_click_sm", "");
                }
            }
            fingerprintFailed = false;
            PatternStyleHelper.getInstance2().tintFingerprintIcon(fingerprintIconView, isDarkTheme, false, false, true);
            errorTipView.setText("");
            LockAppWindow.onUnlockSuccess(LockAppWindow.this);
        }

        @Override
        public void onNotMatch(int reason, int type) {
            AppLogger.logToFile("onNotMatch, fingerType:" + type);
            // Types 7 and 51 are ignored here; any other mismatch counts as a failure with the
            // intruder check, clears the tip after 2 s and re-tints the icon 2 s later through
            // message 5.
            if (7 != type && 51 != type) {
                if (isIdentifying) {
                    postLockEvent();
                }
                if (PermissionManager.getInstance().isSamsung()) {
                    if (type == 0) {
                        Analytics.logSelectContent(context, "home_finger_click_sy", "");
                    } else if (1 == type) {
                        Analytics.logSelectContent(context, "home_finger_click_sm", "");
                    }
                }
                onUnlockFailed(LockAppWindow.this, context.getResources().getString(R.string.unlock_fail_fingerprint), true);
                clearTipDelayed(LockAppWindow.this, null);
                handler.sendEmptyMessageDelayed(5, 2000L);
                fingerprintFailed = false;
            }
        }

        @Override
        public void onFailed(int reason, boolean fromUser) {
            AppLogger.logToFile("onFailed, fingerType:" + reason + ", isDeviceLocked:" + fromUser);
            // Reasons 7 and 51 take the same path as onStartFailedByDeviceLocked without counting
            // a failure; other failures are counted only when fromUser is true.
            if (7 == reason || 51 == reason) {
                AppLogger.logToFile("onStartFailedByDeviceLocked");
                clearTipDelayed(LockAppWindow.this, null);
                onFingerprintFailed(LockAppWindow.this);
                return;
            }
            if (isIdentifying) {
                postLockEvent();
            }
            long now = System.currentTimeMillis();
            // Ignores failures reported in quick succession
            if (now - lastFailTime < 200L) {
                return;
            }
            fingerprintFailed = false;
            lastFailTime = now;
            if (fromUser) {
                onUnlockFailed(LockAppWindow.this, context.getResources().getString(R.string.unlock_fail_fingerprint), true);
                clearTipDelayed(LockAppWindow.this, null);
                onFingerprintFailed(LockAppWindow.this);
            }
        }

        @Override
        public void onStartFailedByDeviceLocked() {
            AppLogger.logToFile("onStartFailedByDeviceLocked");
            clearTipDelayed(LockAppWindow.this, null);
            onFingerprintFailed(LockAppWindow.this);
        }
    }

    /**
     * Hides the toast view once its fade animation ends.
     */
    public class ToastAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            toastView.setVisibility(View.GONE);
        }
    }

    /**
     * Runs the window's delayed work by message code: 2 hides the fingerprint tip, 5 re-tints the
     * fingerprint icon, 6 resets the error tip, 8 checks that authentication started, 11 takes an
     * intruder photo, 13 hides the relock menu and 14 replaces it with the relock popup. Weak
     * references let the window and context be collected while messages are pending.
     */
    public static class LockAppWindowHandler extends Handler {
        public WeakReference<LockAppWindow> lockWindowRef;
        public WeakReference<Context> contextRef;

        public LockAppWindowHandler(LockAppWindow window, Context context) {
            lockWindowRef = new WeakReference<>(window);
            contextRef = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Context ctx = contextRef.get();

            LockAppWindow window = lockWindowRef.get();

            // Messages arriving after the window or context has been collected are dropped.
            if (window != null && ctx != null) {

                switch (msg.what) {
                    case 2:
                        if (window.fingerprintTipView != null) {
                            window.fingerprintTipView.setVisibility(View.GONE);
                        }
                        break;
                    case 11:
                        // Takes at most one photo per capture cycle: canCapture is cleared here
                        // and set again by the camera callbacks or onError, and the camera is
                        // opened first if it is not already open.
                        if (window.canCapture) {
                            window.canCapture = false;
                            if (window.cameraView != null && !window.cameraView.C()) {
                                window.cameraView.open();
                            }
                            if (window.cameraView != null && !window.cameraView.D()) {
                                window.cameraView.J();
                            }
                        }
                        break;
                    case 5:
                        PatternStyleHelper.getInstance2().tintFingerprintIcon(
                                window.fingerprintIconView, window.isDarkTheme, true, false, false);
                        break;
                    case 6:
                        window.errorTipView.setTextColor(ctx.getColor(R.color.tip_color));
                        window.errorTipView.setText((String) msg.obj);
                        break;
                    case 13:
                        window.relockMenuView.setVisibility(GONE);
                        break;
                    case 14:
                        window.relockMenuView.setVisibility(GONE);
                        try {
                            // Builds the relock popup from the stored lock mode, screen type and
                            // theme, adds its view over the window and turns on back handling; any
                            // failure is printed and the window stays as it is.
                            RelockPopup popup = new RelockPopup(ctx, AppConfig.getInstance(ctx).lockMode,
                                    window.lockScreenType, window.isDarkTheme,
                                    new OptionPopupCallback(this, window));
                            window.postLockEvent();
                            window.popupView = popup.contentView;
                            if (window.popupView != null) {
                                window.addView(window.popupView);
                                window.setEnableBack(true);
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        break;
                    case 8:
                        boolean started = LockEmptyActivity.isStartAuthenticate;
                        AppLogger.writeDefaultLog(ctx, "LockAppWindow, checkAuthenticateDelay, isStartAuthenticate:" + started);
                        // Once authentication has started, further pending checks are removed; if
                        // it has not and the activity is not visible, the fingerprint check is
                        // launched again, without queuing another check.
                        if (started) {
                            window.handler.removeMessages(8);
                        } else if (!LockEmptyActivity.activityVisible) {
                            window.launchFingerprintCheck();
                        }
                        break;
                }
            }
        }

        /**
         * Callback passed to the relock popup, holding the window it belongs to.
         */
        public class OptionPopupCallback implements RelockPopup.RelockPopupCallback {
            public final LockAppWindow lockWindow;

            public OptionPopupCallback(LockAppWindowHandler lockAppWindowHandler, LockAppWindow window) {
                this.lockWindow = window;
            }
        }
    }

    /**
     * Camera listener for intruder capture: three of its callbacks allow the next capture, and the
     * picture callback also saves the image on the background executor.
     */
    public class CameraCallback extends ce.b_2 {
        @Override
        @SuppressLint("WrongThread")
        public void i(com.otaliastudios.cameraview.a_2 captureImage) {
            canCapture = true;
            CaptureSaveTask task = new CaptureSaveTask(captureImage);
            BackgroundExecutor.getInstance().execute(task);
        }

        @Override
        public void c() {
            canCapture = true;
        }

        @Override
        public void d(ce.a_2 info) {
            canCapture = true;
        }

        @Override
        public void e(ce.d_2 oldPreviewError) {
        }

        /**
         * Saves one captured picture off the UI thread; the intruder record is written and the
         * new-intruder flag set only when the bitmap file was saved.
         */
        public class CaptureSaveTask implements Runnable {
            public final com.otaliastudios.cameraview.a_2 captureImage;

            public CaptureSaveTask(com.otaliastudios.cameraview.a_2 image) {
                this.captureImage = image;
            }

            @Override
            public void run() {
                try {
                    Bitmap bitmap = ce.e_2.b(captureImage.a());

                    // If no bitmap can be produced from the capture, nothing is saved or recorded.
                    if (bitmap == null) {
                        return;
                    }

                    String filePath = IntruderPhotoManager.getInstance().buildPhotoPath(context);

                    boolean saved = IntruderPhotoManager.getInstance().saveBitmap(bitmap, filePath);


                    if (saved) {
                        // The record links the photo file to the locked package and its label.
                        IntruderPhotoManager.getInstance().saveIntruderRecord(fromPackage, appLabel, filePath);
                        AppConfig.getInstance(context).setNewIntruder(context, true);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Callback passed to the close popup when it is created from the close button.
     */
    public class PopupCloseListener implements ClosePopup.ClosePopupCallback {
    }

}
