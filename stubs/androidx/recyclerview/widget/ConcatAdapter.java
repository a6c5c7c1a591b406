// Stand-in for androidx.recyclerview.widget.ConcatAdapter: shows several adapters one after another
// in one list, giving each its own view types and passing each its own positions and updates.
package androidx.recyclerview.widget;

import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ConcatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    final List<Entry> mEntries = new ArrayList<>();
    // Global view type -> {entry index, the adapter's own view type}.
    final List<int[]> mTypes = new ArrayList<>();
    final Map<Long, Integer> mTypeIds = new HashMap<>();

    final class Entry extends RecyclerView.AdapterDataObserver {
        final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;

        Entry(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter) {
            this.adapter = adapter;
        }

        int offset() {
            int offset = 0;
            for (Entry e : mEntries) {
                if (e == this) break;
                offset += e.adapter.getItemCount();
            }
            return offset;
        }

        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            notifyItemRangeChanged(offset() + positionStart, itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyItemRangeInserted(offset() + positionStart, itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyItemRangeRemoved(offset() + positionStart, itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            int offset = offset();
            for (int i = 0; i < itemCount; i++) notifyItemMoved(offset + fromPosition + i, offset + toPosition + i);
        }
    }

    @SafeVarargs
    public ConcatAdapter(RecyclerView.Adapter<? extends RecyclerView.ViewHolder>... adapters) {
        for (RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter : adapters) addAdapter(adapter);
    }

    public ConcatAdapter(List<? extends RecyclerView.Adapter<? extends RecyclerView.ViewHolder>> adapters) {
        for (RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter : adapters) addAdapter(adapter);
    }

    @SuppressWarnings("unchecked")
    public boolean addAdapter(RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter) {
        for (Entry e : mEntries) {
            if (e.adapter == adapter) return false;
        }
        Entry entry = new Entry((RecyclerView.Adapter<RecyclerView.ViewHolder>) adapter);
        int start = getItemCount();
        mEntries.add(entry);
        // Unlike the library, an adapter added while this one is attached to a RecyclerView is not
        // given onAttachedToRecyclerView for it.
        adapter.registerAdapterDataObserver(entry);
        if (adapter.getItemCount() > 0) notifyItemRangeInserted(start, adapter.getItemCount());
        return true;
    }

    public boolean removeAdapter(RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter) {
        for (Entry e : mEntries) {
            if (e.adapter == adapter) {
                int start = e.offset(), count = adapter.getItemCount();
                mEntries.remove(e);
                // Likewise, the removed adapter gets no onDetachedFromRecyclerView here, where the
                // library sends one for each attached RecyclerView.
                adapter.unregisterAdapterDataObserver(e);
                if (count > 0) notifyItemRangeRemoved(start, count);
                return true;
            }
        }
        return false;
    }

    public List<? extends RecyclerView.Adapter<? extends RecyclerView.ViewHolder>> getAdapters() {
        List<RecyclerView.Adapter<? extends RecyclerView.ViewHolder>> list = new ArrayList<>();
        for (Entry e : mEntries) list.add(e.adapter);
        return Collections.unmodifiableList(list);
    }

    /** The entry holding a global position, and the position within it. */
    Object[] locate(int position) {
        int local = position;
        for (Entry e : mEntries) {
            int count = e.adapter.getItemCount();
            if (local < count) return new Object[]{e, local};
            local -= count;
        }
        throw new IllegalArgumentException("Cannot find wrapper for " + position);
    }

    @Override
    public int getItemCount() {
        int total = 0;
        for (Entry e : mEntries) total += e.adapter.getItemCount();
        return total;
    }

    @Override
    public int getItemViewType(int position) {
        Object[] at = locate(position);
        Entry entry = (Entry) at[0];
        int index = mEntries.indexOf(entry);
        int ownType = entry.adapter.getItemViewType((Integer) at[1]);
        long key = ((long) index << 32) | (ownType & 0xffffffffL);
        Integer global = mTypeIds.get(key);
        if (global == null) {
            global = mTypes.size();
            mTypes.add(new int[]{index, ownType});
            mTypeIds.put(key, global);
        }
        return global;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int[] type = mTypes.get(viewType);
        return mEntries.get(type[0]).adapter.createViewHolder(parent, type[1]);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder(holder, position, Collections.emptyList());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        Object[] at = locate(position);
        Entry entry = (Entry) at[0];
        holder.mBindingAdapter = entry.adapter;
        entry.adapter.onBindViewHolder(holder, (Integer) at[1], payloads);
    }

    @Override
    public int findRelativeAdapterPositionIn(RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter,
                                             RecyclerView.ViewHolder viewHolder, int localPosition) {
        if (adapter == this) return localPosition;
        for (Entry e : mEntries) {
            int count = e.adapter.getItemCount();
            int offset = e.offset();
            if (localPosition >= offset && localPosition < offset + count) {
                return e.adapter.findRelativeAdapterPositionIn(adapter, viewHolder, localPosition - offset);
            }
        }
        return RecyclerView.NO_POSITION;
    }

    RecyclerView.Adapter<RecyclerView.ViewHolder> ownerOf(RecyclerView.ViewHolder holder) {
        for (Entry e : mEntries) {
            if (e.adapter == holder.mBindingAdapter) return e.adapter;
        }
        return null;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // A holder this adapter did not bind is ignored here, while the library throws
        // IllegalStateException for it.
        RecyclerView.Adapter<RecyclerView.ViewHolder> owner = ownerOf(holder);
        if (owner != null) owner.onViewRecycled(holder);
    }

    @Override
    public boolean onFailedToRecycleView(RecyclerView.ViewHolder holder) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> owner = ownerOf(holder);
        // Gives false for an unknown holder, where the library throws.
        return owner != null && owner.onFailedToRecycleView(holder);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // Unknown holders are skipped here and in onViewDetachedFromWindow; the library throws for
        // them.
        RecyclerView.Adapter<RecyclerView.ViewHolder> owner = ownerOf(holder);
        if (owner != null) owner.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> owner = ownerOf(holder);
        if (owner != null) owner.onViewDetachedFromWindow(holder);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Calling this twice for the same RecyclerView reaches the child adapters twice; the
        // library passes it on only the first time.
        for (Entry e : mEntries) e.adapter.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        for (Entry e : mEntries) e.adapter.onDetachedFromRecyclerView(recyclerView);
    }
}
