/*
 * Shows a bottom guide dialog whose content view and message are picked from intent extras.
 * launchWithDelay builds the intent with a WhatSay code and a LayoutResId of -1, then starts it
 * 500 ms later from the main looper. onCreate reads those extras, makes the primary button finish
 * the activity, and fills the CommonGuideBottomDialogView. When WhatSay is missing or negative, a
 * "Message" string extra is used instead, and the activity closes at once if that string is empty.
 */
package com.cyvolia.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.cyvolia.view.CommonGuideBottomDialogView;

import lifecycle.ActivityStartHandler;
import res.AnimIds;
import res.LayoutIds;
import res.StringIds;
import res.ViewIds;

public class BVCommonGuideDialogActivity extends androidx.appcompat.app.c_2 {
    /**
     * The posted Runnable holds the context and intent until the 500 ms delay runs. The permission
     * checkers call this right after starting a settings screen, so the guide starts after that
     * screen.
     */
    public static void launchWithDelay(int whatSay, Context context) {
        Intent intent = new Intent(context, BVCommonGuideDialogActivity.class);
        if (!(context instanceof Activity)) {
            // FLAG_ACTIVITY_NEW_TASK, required when starting from a non-activity context
            intent.addFlags(268435456);
        }
        intent.putExtra("WhatSay", whatSay);
        // This launcher always sends -1, so inflateContent gets -1 on this path. Whether it
        // returns a view then depends on CommonGuideBottomDialogView.
        intent.putExtra("LayoutResId", -1);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                context.startActivity(intent);
            }
        }, 500L);
    }

    @Override // android.app.Activity, android.view.Window.Callback
    public final void finish() {
        super.finish();
        // Zero animations on close. onCreate also passes 0 as the exit animation and uses
        // AnimIds.enter only for entering.
        overridePendingTransition(0, 0);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        overridePendingTransition(AnimIds.enter, 0);
        setContentView(LayoutIds.guideDialogLayout);
        final CommonGuideBottomDialogView commonGuideBottomDialogView = (CommonGuideBottomDialogView) findViewById(ViewIds.guideDialogView);
        // The primary button only closes the dialog. Nothing here sets a result for the caller.
        commonGuideBottomDialogView.setOnPrimaryButtonClicked(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                BVCommonGuideDialogActivity.this.finish();
            }
        });
        // Both extras default to -1. An intent from launchWithDelay with WhatSay >= 0 takes the
        // else branch, while an intent that carries only "Message" takes the first branch.
        int intExtra = getIntent().getIntExtra("WhatSay", -1);
        int intExtra2 = getIntent().getIntExtra("LayoutResId", -1);
        if (intExtra < 0) {
            String stringExtra = getIntent().getStringExtra("Message");
            // finish() does not return from onCreate, so the code below still runs after an empty
            // message.
            if (TextUtils.isEmpty(stringExtra)) {
                finish();
            } else {
                commonGuideBottomDialogView.setContent(commonGuideBottomDialogView.inflateContent(intExtra2), stringExtra);
            }
        } else {
            // WhatSay 0 uses whatSayZeroText. Values 1, 16, 18, 129 and 3 use permissionMessage
            // and inflate the placeholder layout when inflateContent returned null. 4 uses
            // unsupportedMessage with no fallback view. Any other value keeps message "" and a
            // possibly null view. For example, launchWithDelay(3, ctx) gives permissionMessage
            // plus the placeholder if -1 inflated nothing.
            View guideView = commonGuideBottomDialogView.inflateContent(intExtra2);
            String message = "";
            if (intExtra == 0) {
                message = commonGuideBottomDialogView.getFormattedString(StringIds.whatSayZeroText, "");
            } else if (intExtra == 1 || intExtra == 16) {
                message = commonGuideBottomDialogView.getFormattedString(StringIds.permissionMessage, "");
                if (guideView == null) {
                    guideView = LayoutInflater.from(commonGuideBottomDialogView.getContext()).inflate(LayoutIds.placeholderLayout, null);
                }
            } else if (intExtra != 18) {
                if (intExtra == 129) {
                    message = commonGuideBottomDialogView.getFormattedString(StringIds.permissionMessage, "");
                    if (guideView == null) {
                        guideView = LayoutInflater.from(commonGuideBottomDialogView.getContext()).inflate(LayoutIds.placeholderLayout, null);
                    }
                } else if (intExtra == 3) {
                    message = commonGuideBottomDialogView.getFormattedString(StringIds.permissionMessage, "");
                    if (guideView == null) {
                        guideView = LayoutInflater.from(commonGuideBottomDialogView.getContext()).inflate(LayoutIds.placeholderLayout, null);
                    }
                } else if (intExtra == 4) {
                    // This is the one-argument getFormattedString overload; every other branch
                    // passes an extra "".
                    message = commonGuideBottomDialogView.getFormattedString(StringIds.unsupportedMessage);
                }
            } else {
                message = commonGuideBottomDialogView.getFormattedString(StringIds.permissionMessage, "");
                if (guideView == null) {
                    guideView = LayoutInflater.from(commonGuideBottomDialogView.getContext()).inflate(LayoutIds.placeholderLayout, null);
                }
            }
            commonGuideBottomDialogView.setContent(guideView, message);
        }
        // Registers a BackBlockingCallback created with true, with this activity passed as the
        // first argument. Its b() override has an empty body.
        d().a(this, new BackBlockingCallback(true));
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Runs on every start, after the superclass has handled onStart.
        ActivityStartHandler.onStart(this);
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    /**
     * Inner class, so it holds this activity. The flag goes unchanged to the superclass, and b()
     * does nothing.
     */
    public class BackBlockingCallback extends androidx.activity.g_2 {
        public BackBlockingCallback(boolean enabled) {
            super(enabled);
        }

        @Override
        public final void b() {
        }
    }
}
