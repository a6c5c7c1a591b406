/*
 * Callback receiving the clicked view, its adapter position and the bound item.
 */
package app.list;

import android.view.View;

public interface ItemClickListener<T extends LabelItem> {
    void onItemClick(View view, int position, T item);
}
