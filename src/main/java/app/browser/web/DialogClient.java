/*
 * Turns WebView dialog requests into app dialogs built with DialogBuilder. Every handler first
 * checks whether the tab is shown. A hidden tab gets an immediate default answer: an alert is
 * confirmed and everything else is cancelled, so the page never waits on a dialog nobody can see.
 * Confirm and before-unload dialogs share the AlertThrottle instance, keyed by host, which can
 * silence a host outright or offer a suppress checkbox; the answer and checkbox state are written
 * back after each click. Every method returns true, so each path resolves its result, handler or
 * message itself.
 */
package app.browser.web;

import android.content.Context;
import android.os.Build;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;

import app.storage2.AlertThrottle;
import app.tab.ConfigurableWebView;
import app.util2.UrlUtils;
import res.StringRes;
import ui.dialog.DialogBuilder;
import util.StringUtils;
import webclient.BaseWebViewClient;

/**
 * Handles JavaScript dialogs (alert, confirm, prompt, beforeunload),
 * HTTP authentication and new-window prompts from WebView.
 */
public class DialogClient extends BaseWebViewClient {

    /**
     * Obtained from AlertThrottle.getInstance(), so suppression state is shared with every other
     * holder of that instance.
     */
    public final AlertThrottle dialogSuppressor = AlertThrottle.getInstance();

    @Override
    public boolean onJsAlert(ConfigurableWebView view, String url, String message, JsResult result) {
        if (!view.isShown()) {
            result.confirm();
            return true;
        }
        DialogBuilder builder = DialogBuilder.create(view.getContext());
        builder.setMessage(StringRes.js_alert_title)
                .setTitle(message)
                .setCancelable2(false)
                .setPositiveButton(StringRes.js_alert_confirm, (v, res) ->
                        result.confirm())
                .setNegativeButton(StringRes.js_alert_cancel, v ->
                        result.cancel())
                .showCentered();
        return true;
    }

    @Override
    public boolean onJsConfirm(final ConfigurableWebView view, final String url,
                               final String message, final JsResult result) {
        if (!view.isShown()) {
            result.cancel();
            return true;
        }
        String domain = UrlUtils.getHostName(url);
        // Pages whose hostname is empty share the "default" key, so they are throttled together.
        String host = TextUtils.isEmpty(domain) ? "default" : domain;
        // The answer picks the path: 2 cancels without a dialog, 1 shows the dialog with a
        // suppress checkbox, and any other value shows a plain dialog. The true argument selects
        // the confirm track, while before-unload uses false.
        int suppressed = dialogSuppressor.checkAlert(host, true);
        if (suppressed == 2) {
            result.cancel();
            return true;
        }
        final boolean checkbox = suppressed == 1;
        Context context = view.getContext();
        DialogBuilder builder = DialogBuilder.create(context);
        builder.setMessage(TextUtils.isEmpty(domain)
                        ? context.getString(StringRes.js_dialog_title)
                        : context.getString(StringRes.js_dialog_title_host, domain))
                .setTitle(message)
                .setCancelable2(false)
                .setPositiveButton(android.R.string.ok, (v, res) ->
                        handleConfirmOk(result, host, checkbox, v, res))
                .setNegativeButton(android.R.string.cancel, v ->
                        handleConfirmCancel(result, host, checkbox, v, builder.buildResult()));
        if (checkbox) {
            builder.setCheckBox(StringRes.js_dialog_suppress, false);
        }
        builder.showCentered();
        return true;
    }

    /**
     * Cancels the page's confirm and records the answer. The suppress flag passed on is true only
     * when the checkbox was offered and ticked, so a box that was never shown never counts.
     */
    public void handleConfirmCancel(JsResult result, String host, boolean checkbox,
                                 View view, DialogBuilder.Result res) {
        result.cancel();
        dialogSuppressor.recordAlert(host, true,
                checkbox && res.checked);
    }

    /**
     * Confirms, then records the answer exactly as the cancel path does, so suppression does not
     * depend on which button was pressed.
     */
    public void handleConfirmOk(JsResult result, String host, boolean checkbox,
                              View view, DialogBuilder.Result res) {
        result.confirm();
        dialogSuppressor.recordAlert(host, true,
                checkbox && res.checked);
    }

    @Override
    public boolean onJsPrompt(ConfigurableWebView view, String url, String message,
                              String defaultValue, JsPromptResult result) {
        if (!view.isShown()) {
            result.cancel();
            return true;
        }
        // Answer BdboxApp bridge prompts without showing a dialog
        if (message != null && message.startsWith("BdboxApp:{\"obj\":\"")) {
            result.confirm("");
            return true;
        }
        String domain = UrlUtils.getHostName(url);
        Context context = view.getContext();
        DialogBuilder builder = DialogBuilder.create(context);
        builder.setMessage(TextUtils.isEmpty(domain)
                        ? context.getString(StringRes.js_dialog_title)
                        : context.getString(StringRes.js_dialog_title_host, domain))
                .addEditText(defaultValue, message, 4)
                .setCancelable2(false)
                .setPositiveButton(android.R.string.ok, (v, res) ->
                        confirmPrompt(result, v, res))
                .setNegativeButton(android.R.string.cancel, v ->
                        result.cancel())
                .showCentered();
        return true;
    }

    /**
     * Reads the first text field. A missing array, an empty array or a null entry all confirm with
     * "", so the page never receives null.
     */
    public static void confirmPrompt(JsPromptResult result, View v,
                                      DialogBuilder.Result res) {
        String input = res.editTexts != null && res.editTexts.length >= 1
                ? res.editTexts[0] : null;
        result.confirm(input == null ? "" : input);
    }

    @Override
    public boolean onJsBeforeUnload(final ConfigurableWebView view, final String url,
                                     final String message, final JsResult result) {
        if (!view.isShown()) {
            result.cancel();
            return true;
        }
        String domain = UrlUtils.getHostName(url);
        String host = TextUtils.isEmpty(domain) ? "default" : domain;
        int suppressed = dialogSuppressor.checkAlert(host, false);
        if (suppressed == 2) {
            result.cancel();
            return true;
        }
        final boolean checkbox = suppressed == 1;
        Context context = view.getContext();
        DialogBuilder builder = DialogBuilder.create(context);
        builder.setMessage(TextUtils.isEmpty(domain)
                        ? context.getString(StringRes.js_dialog_title)
                        : context.getString(StringRes.js_dialog_title_host, domain))
                .setTitle(message)
                .setCancelable2(false)
                .setPositiveButton(android.R.string.ok, (v, res) ->
                        handleBeforeUnloadOk(result, host, checkbox, v, res))
                .setNegativeButton(android.R.string.cancel, v ->
                        result.cancel());
        if (checkbox) {
            builder.setCheckBox(StringRes.js_dialog_suppress, false);
        }
        builder.showCentered();
        return true;
    }

    /**
     * Runs only for OK on a before-unload dialog. Cancel resolves the result directly and records
     * nothing, so only leaving the page reaches the throttle, on its false (before-unload) track.
     */
    public void handleBeforeUnloadOk(JsResult result, String host, boolean checkbox,
                                  View v, DialogBuilder.Result res) {
        result.confirm();
        dialogSuppressor.recordAlert(host, false,
                checkbox && res.checked);
    }

    @Override
    public boolean onReceivedHttpAuthRequest(final ConfigurableWebView view, final HttpAuthHandler handler,
                                              String host, String realm) {
        if (!view.isShown()) {
            handler.cancel();
            return true;
        }
        Context context = view.getContext();
        DialogBuilder builder = DialogBuilder.create(context);
        builder.setMessage(StringRes.http_auth_title)
                .addEditText(0, "", StringRes.http_auth_username, 1)
                .addEditText(1, "", StringRes.http_auth_password, 1)
                .setCancelable2(false)
                .setPositiveButton(android.R.string.ok, (v, res) ->
                        confirmHttpAuth(handler, v, res))
                .setNegativeButton(android.R.string.cancel, v ->
                        handler.cancel());
        // Masks the second field as a password. From Android O, autofill hints mark the pair as
        // username and password so an autofill service can fill them.
        builder.findEditText(1).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.findEditText(0).setAutofillHints(View.AUTOFILL_HINT_USERNAME);
            builder.findEditText(1).setAutofillHints(View.AUTOFILL_HINT_PASSWORD);
        }
        builder.showCentered();
        return true;
    }

    /**
     * Fewer than two fields cancels. After StringUtils.normalize, both fields being empty also
     * cancels, so proceed is only called with at least one non-empty value.
     */
    public static void confirmHttpAuth(HttpAuthHandler handler, View v,
                                        DialogBuilder.Result result) {
        if (result.editTexts.length < 2) {
            handler.cancel();
            return;
        }
        String user = StringUtils.normalize(result.editTexts[0]);
        String pass = StringUtils.normalize(result.editTexts[1]);
        if (user.isEmpty() && pass.isEmpty()) {
            handler.cancel();
        } else {
            handler.proceed(user, pass);
        }
    }

    @Override
    public boolean onCreateWindowPrompt(final ConfigurableWebView view, final Message cancelMsg,
                                         final Message confirmMsg) {
        if (!view.isShown()) {
            cancelMsg.sendToTarget();
            return true;
        }
        Context context = view.getContext();
        DialogBuilder builder = DialogBuilder.create(context);
        // The buttons send confirmMsg or cancelMsg back to their targets, which is how WebView
        // learns the answer.
        builder.setMessage(StringRes.popup_title)
                .setTitle(StringRes.popup_message)
                .setCancelable2(true)
                .setPositiveButton(android.R.string.ok, (v, res) ->
                        confirmMsg.sendToTarget())
                .setNegativeButton(android.R.string.cancel, v ->
                        cancelMsg.sendToTarget())
                .showCentered();
        return true;
    }
}
