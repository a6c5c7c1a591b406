/*
 * Styles parts of the vault lists' UI. The select-all mark switches between two drawables, and
 * refresh spinners take the primary colour. Action-bar texts are built as spannables by two
 * private helpers, bold and sized, each of which spans the whole string. Many public methods are
 * plain aliases, so a change to a base method changes all of its aliases too.
 */
package app.helpers;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zennolix.fingerprint.protector.master.R;

/**
 * View helpers of the vault's lists: the select-all mark, the pull-to-refresh colours, and the
 * texts of the action bar (album name, photo and video counts, a file's date and time).
 */
public final class ViewUtils {
    private ViewUtils() {
    }

    /** Shows the select-all mark checked (everything selected) or empty. */
    public static void setCheckboxIcon(TextView view, boolean checked) {
        if (view == null) {
            return;
        }
        // The selected flag changes together with the icon, so both always show the same state.
        view.setSelected(checked);
        // Passing 0 for top, end and bottom clears any other compound drawable the view had.
        view.setCompoundDrawablesRelativeWithIntrinsicBounds(
                checked ? R.drawable.ic_vault_ok : R.drawable.ic_vault_unchecked, 0, 0, 0);
    }

    /** Same as setCheckboxIcon. */
    public static void setSelectAllState(TextView view, boolean checked) {
        setCheckboxIcon(view, checked);
    }

    /** Same as setCheckboxIcon. */
    public static void setSelected(TextView view, boolean checked) {
        setCheckboxIcon(view, checked);
    }

    /** Same as setCheckboxIcon. */
    public static void setChecked(TextView view, boolean checked) {
        setCheckboxIcon(view, checked);
    }

    /** The pull-to-refresh spinner in the app's colour. */
    public static void setupRefreshLayout(SwipeRefreshLayout layout) {
        if (layout != null) {
            // The colour is resolved through the layout's own context, so no context parameter is
            // needed; a null layout is ignored.
            layout.setColorSchemeColors(layout.getContext().getResources().getColor(R.color.color_primary));
        }
    }

    /** Same as setupRefreshLayout. */
    public static void styleRefreshLayout(SwipeRefreshLayout layout) {
        setupRefreshLayout(layout);
    }

    /** Same as setupRefreshLayout. */
    public static void setupRefresh(SwipeRefreshLayout layout) {
        setupRefreshLayout(layout);
    }

    /** Same as setupRefreshLayout. */
    public static void setupSwipeRefresh(SwipeRefreshLayout layout) {
        setupRefreshLayout(layout);
    }

    /** "3 photos, 2 videos", leaving out a kind there is none of; null when there are none. */
    public static String getCountText(Context context, int photoCount, int videoCount) {
        // For example, 3 photos and 0 videos give only the photo text, and 0 and 0 give null, so
        // callers must cope with a missing subtitle.
        StringBuilder text = new StringBuilder();
        if (photoCount > 0) {
            // The count is passed twice: once to choose the plural form and once as the format
            // argument.
            text.append(context.getResources().getQuantityString(R.plurals.vault_photo_count, photoCount, photoCount));
        }
        if (videoCount > 0) {
            if (text.length() > 0) {
                // The separator is added only when a photo text comes before it.
                text.append(", ");
            }
            text.append(context.getResources().getQuantityString(R.plurals.vault_video_count, videoCount, videoCount));
        }
        return text.length() == 0 ? null : text.toString();
    }

    /** Same as getCountText. */
    public static String getMediaCountText(Context context, int photoCount, int videoCount) {
        return getCountText(context, photoCount, videoCount);
    }

    /** A title line in bold. */
    public static CharSequence getTitle(Context context, String title) {
        return bold(title);
    }

    /** Same as getTitle. */
    public static CharSequence formatTitle(Context context, String title) {
        return getTitle(context, title);
    }

    /** A subtitle line in the smaller size. */
    public static CharSequence getSubtitle(Context context, String subtitle) {
        return sized(context, subtitle, R.dimen.sp_12);
    }

    /** Same as getSubtitle. */
    public static CharSequence formatSubtitle(Context context, String subtitle) {
        return getSubtitle(context, subtitle);
    }

    /** A title in bold at the given size (the font stands for the bold face). */
    public static CharSequence getStyledTitle(Context context, String title, int fontRes, int sizeRes) {
        // The size span goes onto a copy that keeps the bold span, so the result is both bold and
        // sized.
        CharSequence bold = bold(title);
        SpannableString text = new SpannableString(bold);
        // The dimension resource is turned into pixels, which is what the one-argument
        // AbsoluteSizeSpan takes.
        text.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(sizeRes)), 0,
                text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }

    /** The date line of the viewer's action bar. */
    public static CharSequence formatDate(Context context, String date) {
        return bold(date);
    }

    /** The time line under the date. */
    public static CharSequence formatTime(Context context, String time) {
        // The same 12sp size as getSubtitle, resolved to pixels for the current screen density.
        return sized(context, time, R.dimen.sp_12);
    }

    private static CharSequence bold(String value) {
        // A null value becomes an empty string, which gives an empty span rather than an exception
        // from SpannableString.
        SpannableString text = new SpannableString(value == null ? "" : value);
        // EXCLUSIVE_EXCLUSIVE over the whole length means text later inserted at either end is not
        // bold.
        text.setSpan(new StyleSpan(Typeface.BOLD), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }

    private static CharSequence sized(Context context, String value, int sizeRes) {
        SpannableString text = new SpannableString(value == null ? "" : value);
        // getDimensionPixelSize rounds the scaled dimension to whole pixels.
        text.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(sizeRes)), 0,
                text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }
}
