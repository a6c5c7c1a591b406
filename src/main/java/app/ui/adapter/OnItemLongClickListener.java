/*
 * Callback for a long press on a list row; its boolean becomes the row's onLongClick result, where
 * true marks the press as consumed.
 */
package app.ui.adapter;

import android.view.View;

public interface OnItemLongClickListener<T> {
    boolean onItemLongClick(View v, int position, T item);
}
