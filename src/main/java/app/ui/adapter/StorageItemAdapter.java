/*
 * Shows FilterRule entries as checkable ChoiceRowView rows. Each row has a title, a subtitle that
 * joins the item count with the cached file's modification date, and a check box that mirrors the
 * rule's checked state. Click handling comes from ClickableListAdapter through bindListeners.
 */
package app.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.files.FileDateUtils;
import app.files.CacheFiles;

import app.list.ChoiceRowView;

import res.PluralRes;
import res.StringRes;

import filters.FilterRule;

import viewholder.ViewHolder;

public class StorageItemAdapter extends ClickableListAdapter<FilterRule> {

    @Override
    public ViewHolder createViewHolder(Context context, ViewGroup parent) {
        ChoiceRowView rowView = new ChoiceRowView(context);
        rowView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        return new ViewHolder(rowView);
    }

    @Override
    public void bindViewHolder(ViewHolder holder, FilterRule listItem) {
        // Called first, so each rebind replaces the listeners with ones tied to this rule.
        bindListeners(holder, listItem);

        Context context = holder.getContext();

        TextView titleView = (TextView) holder.findView(ChoiceRowView.titleViewId);
        // A middle ellipsis keeps both the start and the end of a long title visible.
        titleView.setEllipsize(TextUtils.TruncateAt.MIDDLE);

        String itemTitle = listItem.getTitle();
        if (itemTitle == null || itemTitle.isEmpty()) {
            String url = listItem.getUrl();
            int pos = url.indexOf("://");
            if (pos >= 0) {
                url = url.substring(pos + 3);
            }
            itemTitle = url;
        }
        holder.setText(ChoiceRowView.titleViewId, itemTitle);

        // A result of 0 is treated as no cached file and shown as the sizeUnknown string instead
        // of a date.
        long mLastModified = CacheFiles.getLastModified(listItem.getPath());
        // The count chooses the plural form and is also the number formatted into it.
        String info = context.getResources().getQuantityString(PluralRes.items, listItem.getCount(), listItem.getCount());
        String lastModifiedText = mLastModified == 0 ?
                context.getString(StringRes.sizeUnknown) :
                context.getString(StringRes.modifiedFormat, FileDateUtils.formatDate(context, mLastModified));
        String subtitle = context.getString(StringRes.itemsSummary, info, lastModifiedText);

        holder.setText(ChoiceRowView.subtitleViewId, subtitle);

        holder.setChecked(ChoiceRowView.checkBoxId, listItem.isChecked());
    }
}
