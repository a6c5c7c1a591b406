/*
 * DiffUtil callback comparing two lists of mixed row models. Items match only when their exact
 * classes agree; then id-bearing types compare ids, headers always match, and anything else falls
 * back to equals. Matched items count as unchanged only when equals holds, and a changed pair of
 * the same class gets a non-null payload, which RecyclerView hands on to the bind call.
 */
package app.list;

import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

public class ItemDiffCallback extends DiffUtil.Callback {

    public final List<?> oldItems;
    public final List<?> newItems;

    public ItemDiffCallback(List<?> oldItems, List<?> newItems) {
        this.oldItems = oldItems;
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
        Object oldItem = oldItems.get(oldItemPosition);
        Object newItem = newItems.get(newItemPosition);

        // Checking the exact class first makes the casts below safe and keeps a
        // CheckableActionItem from matching an ActionItem2 with the same id.
        if (oldItem.getClass() != newItem.getClass()) {
            return false;
        }

        // CheckableActionItem also lands in this branch, being a subclass.
        if (oldItem instanceof ActionItem2) {
            ActionItem2 o = (ActionItem2) oldItem;
            ActionItem2 n = (ActionItem2) newItem;

            return o.getId() == n.getId();
        } else if (oldItem instanceof IconLabelItem) {
            IconLabelItem ol = (IconLabelItem) oldItem;
            IconLabelItem nu = (IconLabelItem) newItem;

            return ol.getId() == nu.getId();
        } else if (oldItem instanceof ChoiceItem) {
            ChoiceItem ol = (ChoiceItem) oldItem;
            ChoiceItem nu = (ChoiceItem) newItem;

            return ol.getId() == nu.getId();
        } else if (oldItem instanceof HeaderItem) {
            // Headers have no id, so any header matches any other header; a renamed header then
            // shows up as changed content, not as a new item.
            return true;
        } else {
            return oldItem.equals(newItem);
        }
    }

    /**
     * Returns a non-null payload when both items are of the same class,
     * and {@code null} otherwise.
     */
    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        final Class<?> oldType = oldItems.get(oldItemPosition).getClass();
        final Class<?> newType = newItems.get(newItemPosition).getClass();

        return oldType == newType
                ? new Object()
                : null;
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        return oldItems.get(oldItemPosition).equals(newItems.get(newItemPosition));
    }
}
