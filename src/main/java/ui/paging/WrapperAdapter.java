package ui.paging;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import res.StringRes;
import util.ViewUtils;

/**
 * Shows a paged list's rows (those of the wrapped adapter) and, below them, a "loading more" row
 * while more pages are to come (mode 1). Mode 0 (a page is being fetched) and mode 2 (no more
 * pages) show the rows alone. Changes of the wrapped adapter are passed on.
 */
public class WrapperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int FOOTER_TYPE = Integer.MIN_VALUE + 17;

    public final RecyclerView.Adapter inner;
    public int mode;

    @SuppressWarnings("unchecked")
    public WrapperAdapter(RecyclerView.Adapter inner) {
        this.inner = inner;
        inner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart, itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart,
                        itemCount + (hasFooter() && inner.getItemCount() == itemCount ? 1 : 0));
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart,
                        itemCount + (mode == 1 && itemCount > 0 && inner.getItemCount() == 0 ? 1 : 0));
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                for (int i = 0; i < itemCount; i++) notifyItemMoved(fromPosition + i, toPosition + i);
            }
        });
    }

    public void setMode(int mode) {
        if (this.mode == mode) return;
        boolean hadFooter = hasFooter();
        this.mode = mode;
        int footer = inner.getItemCount();
        if (hadFooter && !hasFooter()) {
            notifyItemRemoved(footer);
        } else if (!hadFooter && hasFooter()) {
            notifyItemInserted(footer);
        }
    }

    private boolean hasFooter() {
        return mode == 1 && inner.getItemCount() > 0;
    }

    @Override
    public int getItemCount() {
        return inner.getItemCount() + (hasFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position >= inner.getItemCount() ? FOOTER_TYPE : inner.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == FOOTER_TYPE) {
            TextView footer = new TextView(parent.getContext());
            int padding = ViewUtils.dpToPx(parent.getContext(), 16f);
            footer.setPadding(padding, padding, padding, padding);
            footer.setGravity(Gravity.CENTER);
            footer.setText(StringRes.loadingMore);
            footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(footer) {
            };
        }
        return inner.onCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position < inner.getItemCount()) {
            inner.onBindViewHolder(holder, position);
        }
    }
}
