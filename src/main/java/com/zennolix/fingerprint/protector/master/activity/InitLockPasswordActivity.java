/*
 * Guides the user through choosing a lock pattern or PIN, or replacing an existing one, with a
 * fingerprint opt-in screen first for new users when fingerprint is usable. onCreate reads the
 * mode flags from the intent and either shows the fingerprint screen or calls updateGuideState at
 * once. It then builds a GestureViewManager over the pattern, keyboard, indicator and two tip
 * views and registers it on the lifecycle. updateGuideState sets the step markers, the visible
 * input view and the tip texts from those flags, and every onClick branch ends by calling it
 * again. The fingerprint session opened in onCreate is released in onDestroy.
 */
package com.zennolix.fingerprint.protector.master.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.zennolix.fingerprint.protector.master.R;
import com.zennolix.fingerprint.protector.master.view.GestureAutoSizeTextView;
import com.zennolix.fingerprint.protector.master.view.LockKeyboardView;
import com.talvelor.gesture.core.GestureViewManager;
import com.talvelor.gesture.core.component.PatternViewComponent;
import com.talvelor.gesture.view.pincode.PinNumberIndicatorView;
import com.talvelor.gesture.view.textview.GestureChangeTextView;

import app.config.Analytics;
import app.config.AppConfig;
import app.config.AppLogger;
import app.config.FingerprintHelper;
import app.config.UiUtils;

import feedback2.BaseFeedbackActivity;

import app.fingerprint.FingerprintSession;

import listener.PatternListener;

import lock.LockMode;

import app.lock.misc.PatternStyleHelper;

import gesture.TextGestureHandler;

/**
 * The mode comes from intent extras once. Pattern versus PIN is not kept in a field; it is read
 * back from the pattern view's visibility through isPatternMode.
 */
public class InitLockPasswordActivity extends BaseFeedbackActivity implements View.OnClickListener {

    /**
     * Set on the first switch to PIN, so guide_setpin_show is logged at most once per activity
     * instance.
     */
    public boolean guideShown;
    public PatternViewComponent patternLockView;
    public LockKeyboardView keyboardView;
    public PinNumberIndicatorView pinIndicator;
    public View fingerprintLayout;
    public View decContentLayout;
    public View bottomOptionLayout;
    public View confirmButton;
    public View actionLayout;
    public View resetButton;
    public View cancelButton;
    /**
     * The init flags and isResetPassword come from intent extras. updateGuideState tests them in
     * the order new user, PIN, pattern, reset, so the first true flag wins.
     */
    public boolean isInitNewUser;
    public boolean isInitPattern;
    public boolean isInitPin;
    public TextView step1View;
    public View stepLine1;
    public TextView step2View;
    public View stepLine2;
    public TextView step3View;
    public TextView changeTypeView;
    public ConstraintLayout contentLayout;
    public GestureViewManager gestureViewManager;

    public GestureAutoSizeTextView guideTip;
    public GestureChangeTextView errorTip;

    public Toolbar toolbar;
    /**
     * Computed only on the new-user path in onCreate. In every other mode it stays false, so the
     * fingerprint screen is skipped and the step bar shows two steps.
     */
    public boolean isSupportFingerprint;
    public boolean isResetPassword;
    public boolean isFromVerifySelf;
    /**
     * Created first in onCreate because both fingerprint checks there take it as an argument.
     */
    public FingerprintSession fingerprintSession;

    /**
     * Only the reset and verify-self extras are set, so all three init flags read false and
     * updateGuideState falls through to its reset branch.
     */
    public static void startResetPassword(Activity context, boolean isFromVerifySelf) {
        Intent intent = new Intent(context, InitLockPasswordActivity.class);
        intent.putExtra("is_reset_password", true);
        intent.putExtra("is_from_verify_self", isFromVerifySelf);
        context.startActivity(intent);
    }

    @Override
    public boolean isVerifySelfMode() {
        return isFromVerifySelf;
    }

    /**
     * onClick flips this visibility to switch type, and updateGuideState then reads it back to
     * pick the matching texts and views.
     */
    public final boolean isPatternMode() {
        return patternLockView.getVisibility() == View.VISIBLE;
    }

    /**
     * Does nothing when the toolbar is GONE, which onCreate sets only for new users. The init-PIN,
     * init-pattern and reset branches of updateGuideState call it, and it rebuilds contentLayout's
     * constraints from the step_layout top, the toolbar bottom and a cm_dp_6 margin in pixels.
     */
    public final void adjustStepLayout() {
        if (toolbar.getVisibility() == View.GONE) {
            return;
        } else {
            if (contentLayout == null) {
                contentLayout = findViewById(R.id.content_layout);
            }
            ConstraintSet set = new ConstraintSet();
            set.g(contentLayout);
            int margin = UiUtils.getDimensionPixels(this, R.dimen.cm_dp_6);
            set.i(R.id.step_layout,
                    ConstraintSet.TOP,
                    R.id.toolbar,
                    ConstraintSet.BOTTOM);
            set.j(R.id.step_layout,
                    ConstraintSet.TOP,
                    R.id.toolbar,
                    ConstraintSet.BOTTOM,
                    margin);
            set.c(contentLayout);
        }
    }

    /**
     * Runs once from onCreate when there is no fingerprint step, and again after each click. Each
     * run recomputes the screen from the flags and the current pattern-view visibility.
     */
    public final void updateGuideState() {
        fingerprintLayout.setVisibility(View.GONE);
        decContentLayout.setVisibility(View.VISIBLE);
        bottomOptionLayout.setVisibility(View.VISIBLE);
        actionLayout.setVisibility(View.VISIBLE);
        step1View.setBackgroundResource(R.drawable.bg_step_selected);
        if (isSupportFingerprint) {
            UiUtils.tintDrawable(this, stepLine1.getBackground(), R.color.accent_color);
            stepLine2.setVisibility(View.VISIBLE);
            UiUtils.tintDrawable(this, stepLine2.getBackground(), R.color.step_card_normal);
            step3View.setVisibility(View.VISIBLE);
            step2View.setBackgroundResource(R.drawable.bg_step_selected);
            step3View.setBackgroundResource(R.drawable.bg_step_normal);
        } else {
            UiUtils.tintDrawable(this, stepLine1.getBackground(), R.color.step_card_normal);
            stepLine2.setVisibility(View.GONE);
            step3View.setVisibility(View.GONE);
            step2View.setBackgroundResource(R.drawable.bg_step_normal);
        }
        step2View.setTextColor(getColor(R.color.white));
        errorTip.setTextColor(getColor(R.color.tip_color));

        // New-user setup is the only mode that can switch between pattern and PIN. This branch
        // therefore also sets the PIN indicator and the change-type label to match the visibility
        // flipped by onClick.
        if (isInitNewUser) {
            if (isPatternMode()) {
                patternLockView.setVisibility(View.VISIBLE);
                keyboardView.setVisibility(View.GONE);
                pinIndicator.setVisibility(View.GONE);

                guideTip.setText(R.string.set_unlock_pattern_guide);
                guideTip.setConfirmText(R.string.confirm_password);
                errorTip.setText(R.string.set_unlock_pattern_tip);
                errorTip.setNormalText(R.string.set_unlock_pattern_tip);
                errorTip.setConfirmText(R.string.set_unlock_pattern_tip);
                errorTip.setConfirmConnectionErrorText(R.string.set_unlock_pattern_tip);
                errorTip.setConfirmErrorText(R.string.lock_pattern_not_match);
                errorTip.setSettingErrorText(R.string.set_unlock_pattern_tip);

                changeTypeView.setText(R.string.switch_to_pin);
            } else {
                patternLockView.setVisibility(View.GONE);
                keyboardView.setVisibility(View.VISIBLE);
                pinIndicator.setVisibility(View.VISIBLE);

                guideTip.setText(R.string.enter_your_pin);
                guideTip.setConfirmText(R.string.confirm_pin);
                // PIN entry clears the error tip's texts, so only a confirmation mismatch shows a
                // message.
                errorTip.setText("");
                errorTip.setNormalText("");
                errorTip.setConfirmText("");
                errorTip.setConfirmErrorText(R.string.pins_not_match);

                changeTypeView.setText(R.string.switch_to_pattern);
            }
            // GONE here, whereas the other modes use INVISIBLE, which hides the button but keeps
            // its space in the layout.
            resetButton.setVisibility(View.GONE);
            changeTypeView.setVisibility(View.VISIBLE);
        } else if (isInitPin) {
            adjustStepLayout();
            patternLockView.setVisibility(View.GONE);
            keyboardView.setVisibility(View.VISIBLE);
            pinIndicator.setVisibility(View.VISIBLE);

            guideTip.setText(R.string.enter_your_pin);
            guideTip.setConfirmText(R.string.confirm_pin);
            errorTip.setText(""); // 清空初始
            errorTip.setConfirmText(""); // 清空确认提示
            errorTip.setConfirmErrorText(R.string.pins_not_match);

            resetButton.setVisibility(View.INVISIBLE);
            // Outside new-user setup the type is fixed, so the change-type link is removed.
            changeTypeView.setVisibility(View.GONE);
        } else if (isInitPattern) {
            adjustStepLayout();
            patternLockView.setVisibility(View.VISIBLE);
            keyboardView.setVisibility(View.GONE);
            pinIndicator.setVisibility(View.GONE);

            guideTip.setText(R.string.set_unlock_pattern_guide);
            guideTip.setConfirmText(R.string.confirm_password);

            errorTip.setNormalText(R.string.set_unlock_pattern_tip);
            errorTip.setConfirmText(R.string.set_unlock_pattern_tip);
            errorTip.setConfirmConnectionErrorText(R.string.set_unlock_pattern_tip);
            errorTip.setConfirmErrorText(R.string.lock_pattern_not_match);
            errorTip.setSettingErrorText(R.string.set_unlock_pattern_tip);

            resetButton.setVisibility(View.INVISIBLE);
            changeTypeView.setVisibility(View.GONE);
        } else if (isResetPassword) {
            adjustStepLayout();
            // When AppConfig reports no password the user draws a new pattern; otherwise they
            // enter a new PIN.
            if (AppConfig.getInstance(this).isNoPassword()) {
                patternLockView.setVisibility(View.VISIBLE);
                keyboardView.setVisibility(View.GONE);
                pinIndicator.setVisibility(View.GONE);

                guideTip.setText(R.string.draw_a_new_pattern);
                guideTip.setConfirmText(R.string.confirm_password);
                errorTip.setNormalText(R.string.set_unlock_pattern_tip);
                errorTip.setSettingErrorText(R.string.set_unlock_pattern_tip);
                errorTip.setConfirmConnectionErrorText(R.string.set_unlock_pattern_tip);
                errorTip.setConfirmErrorText(R.string.lock_pattern_not_match);
                errorTip.setConfirmText(R.string.set_unlock_pattern_tip);

                resetButton.setVisibility(View.INVISIBLE);
                changeTypeView.setVisibility(View.GONE);
            } else {
                patternLockView.setVisibility(View.GONE);
                keyboardView.setVisibility(View.VISIBLE);
                pinIndicator.setVisibility(View.VISIBLE);

                guideTip.setText(R.string.set_new_pin);
                guideTip.setConfirmText(R.string.confirm_pin);
                errorTip.setConfirmText("");
                errorTip.setText("");
                errorTip.setConfirmErrorText(R.string.pins_not_match);
            }

            resetButton.setVisibility(View.INVISIBLE);
            changeTypeView.setVisibility(View.GONE);
        }

        PatternStyleHelper.getInstance().applyPatternPadding(this, false, patternLockView);

        // Logged on every call, so each click that re-enters this method records
        // guide_setpattern_show again, even in PIN mode.
        Analytics.logSelectContent(this, "guide_setpattern_show", "");
    }

    @Override
    public void onClick(View v) {
        // Confirm and cancel both leave the fingerprint screen for the password step first, then
        // store the choice in AppConfig as true or false.
        switch (v.getId()) {
            case R.id.tv_confirm_button:
                updateGuideState();
                AppConfig.getInstance(this).setFingerprintEnabled(this, true);
                Analytics.logSelectContent(this, "guide_fingerprint_ok", "");
                break;
            case R.id.tv_cancel_button:
                updateGuideState();
                AppConfig.getInstance(this).setFingerprintEnabled(this, false);
                Analytics.logSelectContent(this, "guide_fingerprint_cancel", "");
                break;
            // The argument passed to beginGesture depends on whether the pattern view is showing.
            // The screen state is then rebuilt.
            case R.id.action_reset:
                if (isPatternMode()) {
                    gestureViewManager.beginGesture(1);
                } else {
                    gestureViewManager.beginGesture(2);
                }
                updateGuideState();
                break;
            // Only the pattern view and the keyboard are toggled here. updateGuideState sees the
            // new visibility through isPatternMode and sets the indicator, tips and link label to
            // match.
            case R.id.action_change_type:
                if (isPatternMode()) {
                    patternLockView.setVisibility(View.GONE);
                    keyboardView.setVisibility(View.VISIBLE);
                    if (!guideShown) {
                        Analytics.logSelectContent(this, "guide_setpin_show", "");
                        guideShown = true;
                    }
                } else {
                    patternLockView.setVisibility(View.VISIBLE);
                    keyboardView.setVisibility(View.GONE);
                    errorTip.setVisibility(View.VISIBLE);
                }
                updateGuideState();
                break;
        }
    }

    /**
     * Order matters: the session must exist before the fingerprint check, and the flags and views
     * must be read before updateGuideState can run. The gesture manager is built last because
     * updateGuideState does not use it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_init_lock_pwd);

        fingerprintSession = FingerprintHelper.createAuthenticator(this);

        isInitNewUser = getIntent().getBooleanExtra("is_init_new_user", false);
        isInitPattern = getIntent().getBooleanExtra("is_init_pattern", false);
        isInitPin = getIntent().getBooleanExtra("is_init_pin", false);
        isResetPassword = getIntent().getBooleanExtra("is_reset_password", false);
        isFromVerifySelf = getIntent().getBooleanExtra("is_from_verify_self", false);

        toolbar = findViewById(R.id.toolbar);
        if (isInitNewUser) {
            toolbar.setVisibility(View.GONE);
            // Both conditions must hold. For example, hardware available but pendingSave true
            // gives false, so the fingerprint screen is skipped.
            isSupportFingerprint = FingerprintHelper.isFingerprintAvailable(this, fingerprintSession)
                    && !AppConfig.getInstance(this).pendingSave;
            AppLogger.writeDefaultLog(this, "InitNewUser, mIsSupportFingerprint:" + isSupportFingerprint);
        } else {
            // The other modes keep the toolbar with an up arrow, and only reset mode gives it a
            // title.
            if (isResetPassword) {
                toolbar.setTitle(R.string.modify_password);
            } else {
                toolbar.setTitle("");
            }
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        step1View = findViewById(R.id.step1_view);
        stepLine1 = findViewById(R.id.step_line_1);
        step2View = findViewById(R.id.step2_view);
        stepLine2 = findViewById(R.id.step_line_2);
        step3View = findViewById(R.id.step3_view);
        guideTip = findViewById(R.id.guide_tip);
        errorTip = findViewById(R.id.error_tip);
        fingerprintLayout = findViewById(R.id.fingerprint_layout);
        decContentLayout = findViewById(R.id.dec_content_layout);
        bottomOptionLayout = findViewById(R.id.bottom_option_layout);
        actionLayout = findViewById(R.id.action_layout);

        pinIndicator = findViewById(R.id.indicator_layout);
        patternLockView = findViewById(R.id.patter_lock_view);
        keyboardView = findViewById(R.id.keyboard_layout);

        confirmButton = findViewById(R.id.tv_confirm_button);
        confirmButton.setOnClickListener(this);
        cancelButton = findViewById(R.id.tv_cancel_button);
        cancelButton.setOnClickListener(this);
        resetButton = findViewById(R.id.action_reset);
        resetButton.setOnClickListener(this);
        changeTypeView = findViewById(R.id.action_change_type);
        // Default label only; updateGuideState replaces it in new-user mode, the one mode where
        // the link is visible.
        changeTypeView.setText(R.string.switch_to_pin);
        changeTypeView.setOnClickListener(this);

        // With fingerprint support, updateGuideState waits until the confirm or cancel button is
        // clicked.
        if (isSupportFingerprint) {
            fingerprintLayout.setVisibility(View.VISIBLE);
            decContentLayout.setVisibility(View.GONE);
            bottomOptionLayout.setVisibility(View.GONE);
            Analytics.logSelectContent(this, "guide_fingerprint_show", "");
        } else {
            updateGuideState();
        }

        GestureViewManager.Builder builder = new GestureViewManager.Builder();
        builder.state.mode = LockMode.LOCK;
        builder.state.stealthMode = AppConfig.getInstance(this).hideUnlockPath;
        builder.state.shuffleEnabled = AppConfig.getInstance(this).randomKeyboard;

        int[] drawables = new int[]{R.drawable.bg_figure_pressed, R.drawable.bg_figure_normal_setting};
        builder.state.cachedPattern = drawables;

        // 视图槽位: 1 引导文字, 2 错误提示, 4 图案, 8 键盘, 16 PIN 指示器
        builder.bindView(4, patternLockView);
        builder.bindView(8, keyboardView);
        builder.bindView(16, pinIndicator);

        builder.bindView(1, guideTip);
        builder.bindView(2, errorTip);

        builder.setDelegate(new TextGestureHandler());
        builder.setCallback(new PatternListener(this));
        gestureViewManager = builder.build();
        // Registered as an observer so the manager receives this activity's lifecycle events.
        getLifecycle().addObserver(gestureViewManager);

        AppLogger.writeDefaultLog(this, String.format("isFingerprintHardwareSupport:%b", FingerprintHelper.isFingerprintEnabled(this, fingerprintSession)));
        AppLogger.writeDefaultLog(this, String.format("mIsSupportFingerprint:%b", isSupportFingerprint));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Released only when onCreate obtained a session.
        if (fingerprintSession != null) {
            fingerprintSession.release();
        }
    }
}
