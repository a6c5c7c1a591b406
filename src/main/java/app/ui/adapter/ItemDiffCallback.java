/*
 * Refines the base list diff. Items of different classes never match, and FilterRule entries are
 * never treated as the same item. Two FilterRule entries have equal contents when
 * ObjectHelper.equal finds their URLs equal. All other types use the base comparison.
 */
package app.ui.adapter;

import java.util.List;

import app.hash.ObjectHelper;

import filters.FilterRule;

public class ItemDiffCallback extends app.list.ItemDiffCallback {

    public ItemDiffCallback(List<?> oldItems, List<?> newItems) {
        super(oldItems, newItems);
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        Object oldItem = oldItems.get(oldItemPosition);
        Object newItem = newItems.get(newItemPosition);
        
        // Checked first so that a FilterRule is never compared with an item of another type.
        if (oldItem.getClass() != newItem.getClass()) {
            return false;
        }
        
        if (oldItem instanceof FilterRule) {
            return false;
        } else {
            return super.areItemsTheSame(oldItemPosition, newItemPosition);
        }
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        Object oldItem = oldItems.get(oldItemPosition);
        Object newItem = newItems.get(newItemPosition);
        
        // After this check, once oldItem is a FilterRule, newItem is one too, so both casts below
        // hold.
        if (oldItem.getClass() != newItem.getClass()) {
            return false;
        }
        
        if (oldItem instanceof FilterRule) {
            String oldItemUrl = ((FilterRule) oldItem).getUrl();
            String newItemUrl = ((FilterRule) newItem).getUrl();

            return ObjectHelper.equal(oldItemUrl, newItemUrl);
        } else {
            return super.areContentsTheSame(oldItemPosition, newItemPosition);
        }
    }
}
