/*
 * Callback for a tap on a list row; it receives the clicked view, the row's adapter position and
 * the bound item.
 */
package app.ui.adapter;

import android.view.View;

public interface OnItemClickListener<T> {
    void onItemClick(View v, int position, T item);
}
