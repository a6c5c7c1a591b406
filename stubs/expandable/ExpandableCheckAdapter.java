// Stand-in for the expandable-list library's check-box adapter: a RecyclerView adapter that shows
// groups and, under each expanded group, its children with check boxes. A click on a group row
// expands or collapses it through the adapter's ExpandCollapseController; a click on a child row
// is told to the ChildCheckListener and the row is bound again.
package expandable;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class ExpandableCheckAdapter<GVH extends GroupHolder, CVH extends CheckableChildHolder, T>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<? extends CheckableGroup<T>> items;
    public ExpandableList<T> expandableList;
    public ChildCheckListener<T> childCheckListener;
    public ExpandCollapseController<T> selectionTracker;

    public ExpandableCheckAdapter(List<? extends CheckableGroup<T>> groups) {
        setGroups(groups, false);
    }

    public abstract GroupHolder createGroupHolder(ViewGroup parent);

    public abstract CheckableChildHolder createChildHolder(ViewGroup parent);

    public abstract void bindGroupHolder(GVH holder, int flatPosition, ItemGroup<T> group);

    public abstract void bindChildHolder(CheckableChildHolder holder, CheckableGroup group, int childIndex);

    /** Shows these groups, all collapsed; with notify set, the list is redrawn at once. */
    public void setGroups(List<? extends CheckableGroup<T>> groups, boolean notify) {
        this.expandableList = new ExpandableList<>(groups);
        this.items = expandableList.groups;
        if (notify) {
            notifyDataSetChanged();
        }
    }

    public boolean isGroupExpanded(ItemGroup<?> group) {
        return expandableList.isGroupExpanded(group);
    }

    @Override
    public int getItemCount() {
        return expandableList.getVisibleItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return expandableList.getPosition(position).type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ListPosition.GROUP) {
            final GroupHolder holder = createGroupHolder(parent);
            holder.itemView.setOnClickListener(v -> {
                if (selectionTracker != null && holder.getBindingAdapterPosition() != RecyclerView.NO_POSITION) {
                    selectionTracker.toggleGroup(holder);
                }
            });
            return holder;
        }
        final CheckableChildHolder holder = createChildHolder(parent);
        holder.itemView.setOnClickListener(v -> onChildClicked(holder));
        return holder;
    }

    private void onChildClicked(CheckableChildHolder holder) {
        int flat = holder.getBindingAdapterPosition();
        if (flat == RecyclerView.NO_POSITION || !holder.itemView.isEnabled()) {
            return;
        }
        ListPosition position = expandableList.getPosition(flat);
        if (position.type != ListPosition.CHILD) {
            return;
        }
        if (childCheckListener != null) {
            childCheckListener.onChildCheckChanged(holder.getCheckable().isChecked(),
                    expandableList.getGroup(position), position.childIndex);
        }
        // Bound again so the check box shows what the listener decided.
        notifyItemChanged(flat);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ListPosition listPosition = expandableList.getPosition(position);
        CheckableGroup<T> group = expandableList.getGroup(listPosition);
        if (listPosition.type == ListPosition.GROUP) {
            bindGroupHolder((GVH) holder, position, group);
        } else {
            bindChildHolder((CheckableChildHolder) holder, group, listPosition.childIndex);
        }
    }
}
