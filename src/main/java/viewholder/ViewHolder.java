/*
 * Wraps one list row with chainable setters: each finds a child through ItemViewHolder's getView,
 * changes it when the lookup gives a view, and returns this so a bind can string several calls
 * together. A null lookup is skipped rather than throwing, so one binding can run on layouts that
 * lack some of the ids.
 */
package viewholder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import adapter.ItemViewHolder;

/**
 * The row holder of the list adapters and delegates: finds the row's child views by id (cached by
 * ItemViewHolder) and sets their text, visibility, check state, alpha and image.
 */
public class ViewHolder extends ItemViewHolder {

    public ViewHolder(View itemView) {
        super(itemView);
    }

    public Context getContext() {
        return itemView.getContext();
    }

    public <T extends View> T findView(int id) {
        return getView(id);
    }

    public ViewHolder setText(int id, CharSequence text) {
        // The result is cast to TextView on assignment, so an id that names another view type
        // throws ClassCastException here; setImage and setImageRes do the same with ImageView.
        TextView view = getView(id);
        if (view != null) view.setText(text);
        return this;
    }

    /** Visible, or gone when not. */
    public ViewHolder setVisible(int id, boolean visible) {
        View view = getView(id);
        if (view != null) view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public ViewHolder setChecked(int id, boolean checked) {
        View view = getView(id);
        // instanceof also rejects null, and a view that is not Checkable is left unchanged.
        if (view instanceof Checkable) ((Checkable) view).setChecked(checked);
        return this;
    }

    public ViewHolder setAlpha(int id, float alpha) {
        View view = getView(id);
        if (view != null) view.setAlpha(alpha);
        return this;
    }

    public ViewHolder setImage(int id, Drawable drawable) {
        ImageView view = getView(id);
        if (view != null) view.setImageDrawable(drawable);
        return this;
    }

    public ViewHolder setImageRes(int id, int resId) {
        ImageView view = getView(id);
        if (view != null) view.setImageResource(resId);
        return this;
    }

    public ViewHolder setContentDescription(int id, CharSequence description) {
        View view = getView(id);
        if (view != null) view.setContentDescription(description);
        return this;
    }
}
