/*
 * Shows a dialog where the user confirms or edits the file name of a pending download, then hands
 * the request, possibly edited, to an OnConfirmListener. The request's seven fields travel through
 * the argument Bundle. newInstance writes them, u1 rebuilds the request from them, and
 * updateArguments rewrites them after each change, so the keys must stay identical in all three
 * places. T1 fills in a missing name and MIME type, wires the buttons and starts a size lookup: a
 * HEAD request for network URLs, or a computed size for data URLs. The probe mutates the shared
 * request in place, and onSizeFetched then refreshes the views from it.
 */
package app.browser2;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.TextView;

import app.files.FileSizeFormatter;
import app.log.Log2;
import app.rx.AutoDisposeConverters;
import app.ui.ResponsiveDialogFragment;
import net.zendezo.DownloadUtils;
import net.zendezo.FileNameUtils;
import net.zendezo.MimeTypes;
import res.Ids;
import res.Layouts;
import res.StringRes;
import util.ToastUtils;

import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadNameDialog extends ResponsiveDialogFragment {
    /**
     * When null, onDownloadClicked skips the confirmation and only calls X2.
     */
    public OnConfirmListener listener;

    /**
     * Null until u1 finds a non-empty argument Bundle. Every handler below reads and mutates this
     * one object.
     */
    public DownloadRequest request;

    /**
     * nameInput, sizeText and warningView are looked up in T1, so no handler that uses them may
     * run before it.
     */
    public EditText nameInput;

    public TextView sizeText;

    /**
     * Bound to Ids.copy_url. Its visibility depends on the known size and is hidden above a
     * threshold.
     */
    public TextView warningView;

    /**
     * These keys must match the ones read in u1 and rewritten in updateArguments. contentLength
     * goes in as a long, so a negative unknown length survives the round trip.
     */
    public static DownloadNameDialog newInstance(DownloadRequest request) {
        Bundle arguments = new Bundle();
        arguments.putString("url", request.getUrl());
        arguments.putString("fileName", request.getFileName());
        arguments.putString("userAgent", request.getUserAgent());
        arguments.putString("contentDisposition", request.getContentDisposition());
        arguments.putString("mimeType", request.getMimeType());
        arguments.putString("referer", request.getReferer());
        arguments.putLong("contentLength", request.getContentLength());

        DownloadNameDialog dialog = new DownloadNameDialog();
        dialog.G2(arguments);
        return dialog;
    }

    @Override
    public void P1() {
        super.P1();

        // Disables dismissal by a tap outside the dialog, and is skipped when a3() gives no
        // Dialog.
        Dialog dialog = a3();
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(false);
        }
    }

    @Override
    public void T1(View view, Bundle savedInstanceState) {
        super.T1(view, savedInstanceState);

        // u1 leaves request null when the Bundle is empty, and without a URL there is nothing to
        // download or probe, so the method calls X2 and stops.
        if (request == null || request.getUrl() == null) {
            X2();
            return;
        }

        String fileName = request.getFileName();
        Log2.logTrace("file name: %s", fileName);

        if (request.getUrl().startsWith("data:")) {
            if (request.getMimeType() == null || request.getMimeType().isEmpty() || request.getMimeType().contains("/*") || "application/octet-stream".equals(request.getMimeType())) {
                request.setMimeType(FileNameUtils.getDataUrlMimeType(request.getUrl()));
            }

            if (fileName == null || fileName.isEmpty()) {
                fileName = FileNameUtils.fileNameFromMimeType(request.getMimeType(), null);
            } else {
                // Append an extension when the name has no dot near its end
                if (fileName.indexOf('.', Math.max(0, fileName.length() - 7)) < 0 && request.getMimeType() != null) {
                    String ext = MimeTypes.getExtension(request.getMimeType());
                    if (ext != null) {
                        fileName = fileName + "." + ext;
                    }
                }

                updateArguments();
            }

            // A non-null name here skips the guessing block below, so a data URL's name is guessed
            // only when fileNameFromMimeType returns null.
            request.setFileName(fileName);
            updateArguments();
        }

        Log2.logTrace("mime type: %s", request.getMimeType());
        // Only a missing name is guessed from URL, Content-Disposition and MIME type. An empty
        // name taken from the request is kept as it is.
        if (fileName == null) {
            fileName = DownloadUtils.guessFileName(request.getUrl(), request.getContentDisposition(), request.getMimeType());

            Log2.logTrace("update file name: %s, with params: %s %s %s", fileName, request.getUrl(), request.getContentDisposition(), request.getMimeType());

            request.setFileName(fileName);
            // A name ending in .apk forces the package-archive MIME type, whatever type was
            // reported before.
            if (fileName.endsWith(".apk")) {
                request.setMimeType("application/vnd.android.package-archive");
            }
            updateArguments();
        }

        nameInput = view.findViewById(Ids.file_name);
        sizeText = view.findViewById(Ids.file_size);

        nameInput.setText(fileName);
        nameInput.setSelectAllOnFocus(true);
        nameInput.setOnFocusChangeListener(this::onNameFocusChanged);

        View cancelButton = view.findViewById(Ids.cancel);
        cancelButton.setOnClickListener(this::onCancelClicked);

        warningView = view.findViewById(Ids.copy_url);
        warningView.setOnClickListener(this::onCopyUrlClicked);

        // Shows the size already known from the request. The lookups below refresh it later.
        updateSizeText();

        View downloadButton = view.findViewById(Ids.download);
        downloadButton.setOnClickListener(this::onDownloadClicked);

        // Network URLs are probed only when the length is negative, so 0 counts as known. Data
        // URLs are measured when the length is 0 or less.
        if (URLUtil.isNetworkUrl(request.getUrl())) {
            if (request.getContentLength() < 0) {
                fetchFileSize();
            }
        } else if (URLUtil.isDataUrl(request.getUrl())) {
            if (request.getContentLength() <= 0) {
                setDataUrlSize();
            }
        }
    }

    /**
     * A length of 0 or less hides the size row instead of showing a size.
     */
    public final void updateSizeText() {
        long len = request.getContentLength();
        if (len > 0) {
            sizeText.setText(W0(StringRes.file_size_format, FileSizeFormatter.format(len)));
            sizeText.setVisibility(View.VISIBLE);
            return;
        }

        sizeText.setVisibility(View.GONE);
    }

    /**
     * Writes the current request into a fresh Bundle under the keys u1 reads and hands it to G2. A
     * null request hands null instead.
     */
    public final void updateArguments() {
        Bundle args = request == null ? null : new Bundle();
        if (args != null) {
            args.putString("url", request.getUrl());
            args.putString("fileName", request.getFileName());
            args.putString("contentDisposition", request.getContentDisposition());
            args.putString("mimeType", request.getMimeType());
            args.putString("userAgent", request.getUserAgent());
            args.putString("referer", request.getReferer());
            args.putLong("contentLength", request.getContentLength());
        }
        G2(args);
    }

    public final void fetchFileSize() {
        // probeRequest is the work item, onSizeFetched receives its result, and Log2.logError
        // receives any error raised along the chain.
        kg.e_2.g(this::probeRequest)
                .m(ah.a_2.b())
                .j(jg.b_2.e())
                .o(AutoDisposeConverters.lifecycleConverter(Z0()))
                .d(this::onSizeFetched, Log2::logError);
    }

    public final void setDataUrlSize() {
        // The size comes from the data URL itself, so no network request is made.
        request.setContentLength(FileNameUtils.getDataUrlSize(request.getUrl()));

        // Above 1019904 bytes the copy-URL view is hidden. At or below it, the view's visibility
        // is left unchanged.
        if (request.getContentLength() > 1019904L) {
            warningView.setVisibility(View.GONE);
        }

        updateSizeText();
        updateArguments();
    }

    /**
     * Reads this.request rather than its argument, because probeRequest mutated and returned that
     * same object. The name field is overwritten with the name derived from the server's headers.
     */
    public void onSizeFetched(DownloadRequest request) {
        updateArguments();
        nameInput.setText(this.request.getFileName());

        updateSizeText();

        // The copy-URL view shows for sizes up to 64198568 bytes, including -1 when the server
        // sent no Content-Length, and is hidden above that.
        warningView.setVisibility(this.request.getContentLength() > 64198568L ? View.GONE : View.VISIBLE);
    }

    // Reads size, type and file name of the download with a HEAD request
    public DownloadRequest probeRequest() {
        // Only an HTTP 200 response updates the request. Any other status, or an exception,
        // returns null.
        try {
            String url = request.getUrl();
            URL requestUrl = new URL(url);

            HttpURLConnection connection = (HttpURLConnection) requestUrl.openConnection();
            CookieManager cookieManager = CookieManager.getInstance();
            String cookies = cookieManager.getCookie(url);
            // Cookies come from the WebView CookieManager for the same URL, so a session set in
            // the browser applies to the probe. The Referer is the URL itself, not
            // request.getReferer().
            connection.setRequestProperty("Cookie", cookies);
            connection.setRequestProperty("Referer", url);
            connection.setRequestMethod("HEAD");

            connection.connect();

            if (HttpURLConnection.HTTP_OK == connection.getResponseCode()) {
                // getContentLengthLong gives -1 when the server sends no Content-Length, which
                // later keeps the size row hidden.
                request.setContentLength(connection.getContentLengthLong());

                String mimeType = connection.getContentType();
                // Parameters are cut off, so "text/html; charset=UTF-8" becomes "text/html". A
                // value starting with ';' is kept whole, because i is then 0.
                int i = mimeType == null ? -1 : mimeType.indexOf(';');
                if (i > 0) {
                    mimeType = mimeType.substring(0, i);
                }

                if (mimeType != null) {
                    request.setMimeType(mimeType);
                }

                String contentDisposition = connection.getHeaderField("Content-Disposition");

                // An absent header keeps the disposition the request already had, so the guess
                // below can still use it.
                if (contentDisposition != null) {
                    request.setContentDisposition(contentDisposition);
                }

                String fileName = DownloadUtils.guessFileName(url, request.getContentDisposition(), request.getMimeType());

                Log2.logTrace("get file content length, url: %s, content disposition: %s, mime type: %s, new file name: %s", url, contentDisposition, mimeType, fileName);

                if (fileName.endsWith(".apk")) {
                    request.setMimeType("application/vnd.android.package-archive");
                }
                request.setFileName(fileName);

                // The returned object is the request field itself, and onSizeFetched relies on
                // that.
                return request;
            }
        } catch (Exception e) {
            Log2.logError(e);
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public void u1(Bundle savedInstanceState) {
        super.u1(savedInstanceState);

        // Missing keys fall back to null strings and, for getLong, to 0. T1 treats 0 as a known
        // length and so does not probe a network URL.
        Bundle args = t0();
        if (args != null && !args.isEmpty()) {
            this.request = new DownloadRequest(args.getString("url"), args.getString("fileName"), args.getString("userAgent"), args.getString("contentDisposition"), args.getString("mimeType"), args.getString("referer"), args.getLong("contentLength"));
        }
    }

    public void onDownloadClicked(View view) {
        if (listener != null) {
            // The trimmed text becomes the final name, and the MIME type is derived again from the
            // text after the last dot, with the current type as MimeTypes' second argument.
            // "clip.mp4" looks up "mp4", while "notes" has no dot and skips the lookup.
            String fileName = nameInput.getText().toString().trim();
            request.setFileName(fileName);

            int index = fileName.lastIndexOf('.');
            if (index >= 0) {
                request.setMimeType(MimeTypes.getMimeType(fileName.substring(index + 1), request.getMimeType()));
            }

            listener.onConfirm(request);
        }

        // X2 runs whether or not a listener was set.
        X2();
    }

    public void onCopyUrlClicked(View view) {
        ToastUtils.copyToClipboard(z2(), request.getUrl(), StringRes.url_copied);
        X2();
    }

    public void onNameFocusChanged(View view, boolean hasFocus) {
        if (hasFocus) {
            String fileName = nameInput.getText().toString();
            // For "song.mp3" the dot is at 4 and 8 - 4 = 4 < 7, so only "song" is selected. For
            // "archive.backup" the difference is 14 - 7 = 7, so the whole text is selected.
            int index = fileName.lastIndexOf(".");

            // Select only the base name when the text ends in a short extension
            if (index != -1 && fileName.length() - index < 7) {
                nameInput.setSelection(0, index);
            } else {
                nameInput.selectAll();
            }
        }
    }

    public void setListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    public void onCancelClicked(View view) {
        X2();
    }

    @Override
    public View y1(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(Layouts.dialog_download, container, false);
    }

    /**
     * Called once per click on the download button when a listener is set, and it receives the
     * same request object the dialog edited.
     */
    public interface OnConfirmListener {
        void onConfirm(DownloadRequest request);
    }
}
