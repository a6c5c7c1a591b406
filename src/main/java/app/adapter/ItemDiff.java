/*
 * DiffUtil callback whose old list ItemAdapter.updateItems fills in; until then it is empty, so a
 * diff computed alone reports every new item as inserted.
 */
package app.adapter;

import androidx.recyclerview.widget.DiffUtil;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Compares an adapter's current rows with newItems; rows are the same when their items are
 * equal. The adapter sets the current rows when it applies the difference.
 */
public class ItemDiff<T> extends DiffUtil.Callback {
    public final ItemType itemType;
    public final List<T> newItems;
    public List<T> oldItems = Collections.emptyList();

    public ItemDiff(ItemType itemType, List<T> newItems) {
        this.itemType = itemType;
        this.newItems = newItems;
    }

    @Override
    public int getOldListSize() {
        return oldItems.size();
    }

    @Override
    public int getNewListSize() {
        return newItems.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // Objects.equals also copes with null items; two equal items match even when their
        // positions differ.
        return Objects.equals(oldItems.get(oldItemPosition), newItems.get(newItemPosition));
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // Because sameness is equality, a matched row never counts as changed, so only moves,
        // inserts and removals are dispatched.
        return areItemsTheSame(oldItemPosition, newItemPosition);
    }
}
