/*
 * Builds and binds a list row for a LinkItem entirely in code: a RelativeLayout holding a preview
 * icon button, a share icon button, a title line and a URL line. createViewHolder lays the views
 * out with ids generated statically, so every row shares the same four ids and bindViewHolder
 * finds each view by them. Binding fills the title, hides the URL line and share button for empty
 * or internal URLs, and colors the https scheme and the host inside the shown URL.
 * LinkClickListener expands or collapses the URL line itself and forwards preview and share clicks
 * to the optional LinkActionListener; long clicks copy the title or the URL.
 */
package app.catalog.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import adapter2.AdapterDelegate;

import app.files.FileSizeFormatter;

import app.view.DebouncedClickListener;

import layout.ViewAnchor;

import templates.HtmlTemplates;

import ui.style.ThemeValues;

import util.ViewUtils;

import viewholder.ViewHolder;

public class LinkItemAdapter extends AdapterDelegate<LinkItem, ViewHolder> {
    /**
     * Generated once, at class load, and reused for the matching view in every row.
     */
    public static final int previewButtonId = ViewUtils.generateId();
    public static final int shareButtonId = ViewUtils.generateId();
    public static final int titleViewId = ViewUtils.generateId();
    public static final int urlViewId = ViewUtils.generateId();
    /**
     * Optional; while it is null, taps on the icon buttons do nothing, though tapping the URL line
     * still expands it.
     */
    public LinkActionListener listener = null;

    public interface LinkActionListener {
        void onPreviewClick();
        void onShareClick();
    }


    @Override
    public ViewHolder createViewHolder(final Context context, ViewGroup parent) {
        // Root row: full width, with a height that wraps its children.
        RelativeLayout view = (RelativeLayout) new ViewAnchor(new RelativeLayout(context),
                new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT))
                .getView();

        // Both icon buttons are square at this size and share the same margin on every side.
        final int buttonSize = util.ResourceUtils.getDimensionPixels(context, res.DimenRes.iconSize);
        final int buttonMargin = util.ResourceUtils.getDimensionPixels(context, res.DimenRes.iconMargin);

        // The preview button shows the copy icon via styleCopyIcon.
        ImageView previewView = (ImageView) new ViewAnchor(new ImageView(context),
                new RelativeLayout.LayoutParams(buttonSize, buttonSize))
                .setId(previewButtonId)
                .setContentDescription(context.getString(res.StringRes.previewDescription))
                .setMargin(buttonMargin)
                .setBackgroundRes(res.DrawableRes.iconBackground)
                .setAlignRule(152)
                .applyTo(new ViewAnchor.ViewAnchorCallback() {
                    @Override
                    public void apply(Object view) {
                        styleCopyIcon(context, (ImageView) view);
                    }
                })
                .getView();

        // The share button shows the open icon and is positioned by the preview button's id, so
        // previewView must be built first.
        ImageView shareView = (ImageView) new ViewAnchor(new ImageView(context),
                new RelativeLayout.LayoutParams(buttonSize, buttonSize))
                .setId(shareButtonId)
                .setContentDescription(context.getString(res.StringRes.shareDescription))
                .setMargin(buttonMargin)
                .setBackgroundRes(res.DrawableRes.iconBackground)
                .setAlignRule(144)
                .setRules(4, previewView.getId())
                .setAlignWithParent(true)
                .applyTo(new ViewAnchor.ViewAnchorCallback() {
                    @Override
                    public void apply(Object view) {
                        styleOpenIcon(context, (ImageView) view);
                    }
                })
                .getView();

        // Placed by shareView's id and styled by styleUrl, which sets a pixel text size from the
        // theme and the primary text color.
        TextView titleView = (TextView) new ViewAnchor(new TextView(context),
                new RelativeLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT))
                .setId(titleViewId)
                .setPaddingTopDp(1, 12).setPaddingBottomDp(1, 2).setPaddingStartDp(1, 16).setPaddingEndDp(1, 4) // Padding
                .setRules(4, shareView.getId())
                .applyTo(new ViewAnchor.ViewAnchorCallback() {
                    @Override
                    public void apply(Object view) {
                        styleUrl(context, (TextView) view);
                    }
                })
                .getView();

        view.addView(previewView);
        view.addView(shareView);

        // Placed by the ids of shareView and titleView, and styled by styleTitle. That gives it
        // 14sp secondary-colored text capped at two lines, the collapsed state that
        // LinkClickListener toggles from.
        TextView urlView = (TextView) new ViewAnchor(new TextView(context),
                new RelativeLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT))
                .setId(urlViewId)
                .setPaddingTopDp(1, 2).setPaddingBottomDp(1, 2).setPaddingStartDp(1, 4).setPaddingEndDp(1, 4) // Padding
                .setStartMarginDp(1, 12)
                .setBottomMarginDp(1, 8)
                .setRules(4, shareView.getId())
                .setRules(32, titleView.getId())
                .setBackgroundRes(res.DrawableRes.urlBackground)
                .applyTo(new ViewAnchor.ViewAnchorCallback() {
                    @Override
                    public void apply(Object view) {
                        styleTitle(context, (TextView) view);
                    }
                })
                .getView();

        view.addView(urlView);
        view.addView(titleView);
        ViewHolder topView = new ViewHolder(view);
        return topView;
    }


    @Override
    public void bindViewHolder(ViewHolder holder, final LinkItem item) {
        final Context context = holder.getContext();
        String url = item.getUrl();
        final String title = item.getTitle();

        // A null or empty title shows the untitled string instead.
        holder.setText(LinkItemAdapter.titleViewId, (title == null || title.isEmpty()) ?
                context.getString(res.StringRes.untitled) : title);

        final boolean visible;

        // Internal template URLs are handled like a missing URL: there is nothing to show or
        // share, so the preview button is hidden as well.
        if (url == null || url.isEmpty() || HtmlTemplates.isInternalUrl(context, url)) {
            holder.setVisible(LinkItemAdapter.urlViewId, false);
            holder.setVisible(LinkItemAdapter.shareButtonId, false);
            visible = false;
        } else {
            // Spans are computed on the formatted URL, while the long-click copy and the length
            // check below use the raw url.
            String linkUrl = FileSizeFormatter.formatUrl(url);
            SpannableString text = new SpannableString(linkUrl);

            // Color HTTPS URL's green
            if (item.isSecure() && app.util2.UrlUtils.isHttpsUrl(linkUrl)) {
                // Indexes 0 to 5 cover the five letters of the https scheme.
                text.setSpan(new ForegroundColorSpan(Color.parseColor("#238e45")), 0, 5, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }

            // Color hostname. Get the next slash index and the end of the host name
            int hostStart = linkUrl.indexOf("://") + 3;
            int hostEnd = linkUrl.indexOf('/', hostStart);

            if (hostStart < hostEnd) {
                final TextView titleView = (TextView) holder.findView(LinkItemAdapter.titleViewId);
                // The host takes the title view's default text color, which sets it apart from the
                // rest of the URL line.
                int color = titleView.getTextColors().getDefaultColor();
                text.setSpan(new ForegroundColorSpan(color), hostStart, hostEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }

            ((TextView) holder.findView(urlViewId)).setText(text);
            holder.setVisible(LinkItemAdapter.urlViewId, true);
            // No preview button for very long URLs
            visible = url.length() <= 512;
        }

        holder.setVisible(previewButtonId, visible);

        // A new listener is attached on every bind, replacing the one from the row's previous
        // item. One instance serves all four views and tells them apart by id.
        LinkClickListener listener = new LinkClickListener();
        holder.findView(previewButtonId).setOnClickListener(listener);
        holder.findView(shareButtonId).setOnClickListener(listener);
        holder.findView(titleViewId).setOnClickListener(listener);
        holder.findView(urlViewId).setOnClickListener(listener);

        // Long clicks copy the bound title or raw URL to the clipboard, with a matching message
        // resource.
        holder.findView(titleViewId).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return onTitleLongClick(title, context, view);
            }
        });

        holder.findView(urlViewId).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return onUrlLongClick(context, url, view);
            }
        });
    }


    /**
     * Always returns true, so the long click is consumed.
     */
    public static boolean onUrlLongClick(Context context, String url, View view) {
        util.ToastUtils.copyToClipboard(context, url, res.StringRes.copiedUrl);
        return true;
    }


    /**
     * Returns true even when the title is empty and nothing is copied, so the long click is still
     * consumed.
     */
    public static boolean onTitleLongClick(String title, Context context, View view) {
        if (title != null && !title.isEmpty()) {
            util.ToastUtils.copyToClipboard(context, title, res.StringRes.copiedTitle);
        }
        return true;
    }


    public void setListener(LinkActionListener listener) {
        this.listener = listener;
    }


    public static void styleOpenIcon(final Context context, ImageView titleView) {
        app.files.ViewUtils.applyDefaultTint(titleView);
        titleView.setImageDrawable(ui.drawable.IconLoader.getDrawableByResId(context,
                res.DrawableRes.openIcon, res.StringRes.openDescription));
    }


    public static void styleCopyIcon(final Context context, ImageView titleView) {
        app.files.ViewUtils.applyDefaultTint(titleView);
        titleView.setImageDrawable(ui.drawable.IconLoader.getDrawableByResId(context,
                res.DrawableRes.copyIcon, res.StringRes.copyDescription));
    }


    public static void styleTitle(Context context, TextView titleView) {
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
        titleView.setLineSpacing(util.ViewUtils.dpToPx(context, 2.0F), 1.0F);
        titleView.setTextColor(ThemeValues.getSecondaryTextColor(context));
        titleView.setMaxLines(2);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
    }


    public static void styleUrl(Context context, TextView urlView) {
        // The text size comes from a theme padding value, applied in raw pixels.
        urlView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ThemeValues.getPaddingXLarge(context));
        urlView.setLineSpacing(util.ViewUtils.dpToPx(context, 2.0F), 1.0F);
        urlView.setTextColor(ThemeValues.getPrimaryTextColor(context));
        urlView.setMaxLines(2);
        urlView.setEllipsize(TextUtils.TruncateAt.END);
    }


    public class LinkClickListener extends DebouncedClickListener {
        @Override
        public void onDebouncedClick(final View v) {

            // Toggles the URL line. When it shows more than two lines, it collapses back to two at
            // 14sp; otherwise it expands to a line count based on its text length.
            if (LinkItemAdapter.urlViewId == v.getId()) {
                final TextView textView = (TextView) v;
                final int size;
                final float textSize;

                if (textView.getMaxLines() > 2) {
                    textView.setMaxLines(2);
                    textSize = 14;
                } else {
                    // One line per 40 characters, clamped to between 3 and 12. Example: 200
                    // characters give 5 lines at 13sp, 600 give 12 lines at 12sp, and 50 give 3
                    // lines at 14sp. The minimum of 3 keeps the next tap on the collapse branch.
                    size = Math.min(12, Math.max(3, textView.getText().length() / 40));
                    textSize = (size < 8) ? ((size < 5) ? 14 : 13) : 12;
                    textView.setMaxLines(size);
                }

                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            }

            // Only preview and share taps reach the outer listener; taps on the title line get no
            // callback.
            if (listener == null) {
                return;
            }

            if (LinkItemAdapter.previewButtonId == v.getId()) {
                listener.onPreviewClick();
            } else
            if (LinkItemAdapter.shareButtonId == v.getId()) {
                listener.onShareClick();
            }
        }
    }
}
