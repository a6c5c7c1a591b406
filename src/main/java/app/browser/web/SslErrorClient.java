/*
 * Decides whether WebView proceeds on certificate errors. A request is settled, in order, by the
 * user's ignored-error mask, a remembered decision for the host, a cross-host rule, and finally a
 * dialog. While a dialog is open for a host, further handlers for it are queued in the
 * SslErrorCache instance and resolved by that single answer. sslErrorMask and describeSslErrors
 * read the same six SslError flags, one as bits for the settings check and one as text for the
 * dialog.
 */
package app.browser.web;

import android.content.Context;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.settings2.PreferenceStore;
import app.storage2.SslErrorCache;
import app.tab.ConfigurableWebView;
import app.util2.UrlUtils;
import res.StringRes;
import ui.dialog.DialogBuilder;
import webclient.BaseWebViewClient;

/**
 * Handles SSL certificate errors from WebView.
 */
public class SslErrorClient extends BaseWebViewClient {

    public final SslErrorCache sslDecisions = SslErrorCache.getInstance();
    public final PreferenceStore settings;

    @Override
    public boolean onReceivedSslError(final ConfigurableWebView view, final SslErrorHandler handler,
                                       final SslError error) {
        // Check the bitmask of SSL errors the user chose to ignore
        int ignoredErrors = settings.getIgnoredSslErrors();
        // Proceeds only when every error present is in the ignored set. For example, with ignored
        // 0x3 and an error that is untrusted and expired, the mask is 0x5; 0x3 & 0x5 is 0x1, which
        // differs from 0x5, so the dialog path is taken.
        if (ignoredErrors != 0) {
            int currentErrors = sslErrorMask(error);
            if ((ignoredErrors & currentErrors) == currentErrors) {
                handler.proceed();
                return true;
            }
        }

        Context context = view.getContext();
        String certificateUrl = error.getUrl();
        String pageUrl = view.getUrl();
        String certificateHost = UrlUtils.getHostName(certificateUrl);
        String pageHost = UrlUtils.getHostName(pageUrl);
        // The certificate host is preferred, and the page host stands in when the error URL yields
        // none.
        final String host = TextUtils.isEmpty(certificateHost) ? pageHost : certificateHost;

        // Check cached decision
        int cached = sslDecisions.getDecision(host);
        // These are the values the remember checkbox stores through setDecision: 1 after OK, 2
        // after Cancel.
        if (cached == 1) {
            handler.proceed();
            return true;
        } else if (cached == 2) {
            handler.cancel();
            return true;
        }

        // Cancel errors from another host than the page's unless the certificate is untrusted
        if (!certificateHost.isEmpty() && !pageHost.isEmpty()
                && !certificateHost.equals(pageHost)
                && error.getPrimaryError() != SslError.SSL_UNTRUSTED) {
            handler.cancel();
            return true;
        }

        // Queue handler for this host; true means no new dialog is needed
        if (sslDecisions.queueHandler(host, error, handler)) {
            return true;
        }

        // Build alert message showing which errors were detected
        List<String> errorSummary = describeSslErrors(context, error);
        // Each detected error becomes one "- description" line in the dialog text.
        StringBuilder errorList = new StringBuilder();
        for (String description : errorSummary) {
            errorList.append("- ").append(description).append('\n');
        }
        String displayHost = host;
        if (TextUtils.isEmpty(displayHost)) {
            // Locale.ROOT keeps the lowercase fallback label independent of the device language.
            displayHost = context.getString(StringRes.ssl_host_fallback).toLowerCase(Locale.ROOT);
        }

        // The negative listener gets no result, so builder.buildResult() supplies the checkbox
        // state there.
        DialogBuilder builder = DialogBuilder.create(context);
        builder.setMessage(StringRes.ssl_error_title)
                .setTitle(context.getString(StringRes.ssl_error_message, displayHost, errorList.toString()))
                .setCheckBox(StringRes.ssl_error_remember, false)
                .setCancelable2(false)
                .setCancelableOnTouchOutside(false)
                .setPositiveButton(android.R.string.ok, (v, res) ->
                        onSslProceedChosen(host, error, handler, v, res))
                .setNegativeButton(android.R.string.cancel, v ->
                        onSslCancelChosen(host, error, handler, v, builder.buildResult()))
                .showCentered();
        return true;
    }

    /**
     * When the box is ticked, remembers cancel for the host, then cancels every handler queued for
     * this host and error. If takeHandlers gives null, only this dialog's handler is cancelled.
     */
    public void onSslCancelChosen(String host, SslError error,
                                  SslErrorHandler handler, View view, DialogBuilder.Result result) {
        if (result.checked) {
            sslDecisions.setDecision(host, 2);
        }
        List<SslErrorHandler> pending = sslDecisions.takeHandlers(host, error);
        if (pending == null) {
            handler.cancel();
            return;
        }
        for (SslErrorHandler h : pending) {
            h.cancel();
        }
    }

    /**
     * Mirrors onSslCancelChosen for OK: a ticked box stores 1, and every queued handler proceeds,
     * or this handler alone when none are queued.
     */
    public void onSslProceedChosen(String host, SslError error,
                                   SslErrorHandler handler, View view, DialogBuilder.Result result) {
        if (result.checked) {
            sslDecisions.setDecision(host, 1);
        }
        List<SslErrorHandler> pending = sslDecisions.takeHandlers(host, error);
        if (pending == null) {
            handler.proceed();
            return;
        }
        for (SslErrorHandler h : pending) {
            h.proceed();
        }
    }

    public final List<String> describeSslErrors(Context context, SslError error) {
        List<String> errors = new ArrayList<>();
        if (error.hasError(SslError.SSL_UNTRUSTED)) {
            errors.add(context.getString(StringRes.ssl_error_untrusted));
        }
        if (error.hasError(SslError.SSL_DATE_INVALID)) {
            errors.add(context.getString(StringRes.ssl_error_date_invalid));
        }
        if (error.hasError(SslError.SSL_EXPIRED)) {
            errors.add(context.getString(StringRes.ssl_error_expired));
        }
        if (error.hasError(SslError.SSL_IDMISMATCH)) {
            errors.add(context.getString(StringRes.ssl_error_id_mismatch));
        }
        if (error.hasError(SslError.SSL_NOTYETVALID)) {
            errors.add(context.getString(StringRes.ssl_error_not_yet_valid));
        }
        if (error.hasError(SslError.SSL_INVALID)) {
            errors.add(context.getString(StringRes.ssl_error_invalid));
        }
        return errors;
    }

    /**
     * Builds bits 0x1 untrusted, 0x2 date invalid, 0x4 expired, 0x8 id mismatch, 0x10 not yet
     * valid and 0x20 invalid, in the order describeSslErrors lists them. The mask is compared
     * against getIgnoredSslErrors, so the two must use the same bits.
     */
    public final int sslErrorMask(SslError error) {
        int mask = 0;
        if (error.hasError(SslError.SSL_UNTRUSTED)) {
            mask |= 1;
        }
        if (error.hasError(SslError.SSL_DATE_INVALID)) {
            mask |= 2;
        }
        if (error.hasError(SslError.SSL_EXPIRED)) {
            mask |= 4;
        }
        if (error.hasError(SslError.SSL_IDMISMATCH)) {
            mask |= 8;
        }
        if (error.hasError(SslError.SSL_NOTYETVALID)) {
            mask |= 0x10;
        }
        if (error.hasError(SslError.SSL_INVALID)) {
            mask |= 0x20;
        }
        return mask;
    }

    public SslErrorClient(PreferenceStore settings) {
        this.settings = settings;
    }
}
