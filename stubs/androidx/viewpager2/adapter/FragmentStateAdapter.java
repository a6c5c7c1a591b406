// Stand-in for androidx.viewpager2.adapter.FragmentStateAdapter: a ViewPager2 adapter whose pages
// are fragments. createFragment makes the fragment of a page; when the page's frame is shown the
// fragment is added into it through the FragmentManager, and it is removed when the page is
// recycled (its state is not kept: a page shown again gets a new fragment).
package androidx.viewpager2.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

public abstract class FragmentStateAdapter extends RecyclerView.Adapter<FragmentViewHolder> {
    final FragmentManager mFragmentManager;
    final Lifecycle mLifecycle;
    // The fragment of each shown page, by item id.
    final Map<Long, Fragment> mFragments = new HashMap<>();

    public FragmentStateAdapter(FragmentManager fragmentManager, Lifecycle lifecycle) {
        mFragmentManager = fragmentManager;
        mLifecycle = lifecycle;
        super.setHasStableIds(true);
    }

    /** Makes the fragment of a page; a subclass overrides this or its short name i. */
    public Fragment createFragment(int position) {
        // The real class declares createFragment abstract. Here a subclass that overrides neither
        // name still compiles, and it fails only when a page is bound.
        throw new UnsupportedOperationException(getClass().getName() + " must override createFragment");
    }

    /** Short name of createFragment, the one the adapter calls. */
    public Fragment i(int position) {
        return createFragment(position);
    }

    @Override
    public final FragmentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return FragmentViewHolder.create(parent);
    }

    @Override
    public final void onBindViewHolder(FragmentViewHolder holder, int position) {
        long itemId = holder.getItemId();
        Fragment shown = fragmentIn(holder);
        if (shown != null && !shown.equals(mFragments.get(itemId))) removeFragment(holder);
        if (!mFragments.containsKey(itemId)) mFragments.put(itemId, i(position));
        if (holder.getContainer().isAttachedToWindow() || holder.getContainer().getParent() != null) {
            placeFragmentInViewHolder(holder);
        }
    }

    @Override
    public final void onViewAttachedToWindow(FragmentViewHolder holder) {
        placeFragmentInViewHolder(holder);
    }

    @Override
    public final void onViewRecycled(FragmentViewHolder holder) {
        removeFragment(holder);
    }

    @Override
    public final boolean onFailedToRecycleView(FragmentViewHolder holder) {
        return true;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public boolean containsItem(long itemId) {
        return itemId >= 0 && itemId < getItemCount();
    }

    @Override
    public final void setHasStableIds(boolean hasStableIds) {
        throw new UnsupportedOperationException("Stable Ids are required for the adapter to function properly, and the adapter takes care of setting the flag.");
    }

    private Fragment fragmentIn(FragmentViewHolder holder) {
        for (Fragment fragment : mFragments.values()) {
            View view = fragment.getView();
            if (view != null && view.getParent() == holder.getContainer()) return fragment;
        }
        return null;
    }

    /** Adds the page's fragment into the page's frame, or moves its view there if already made. */
    void placeFragmentInViewHolder(FragmentViewHolder holder) {
        Fragment fragment = mFragments.get(holder.getItemId());
        if (fragment == null) return;
        ViewGroup container = holder.getContainer();
        View view = fragment.getView();
        if (fragment.isAdded() && view != null) {
            ViewParent parent = view.getParent();
            if (parent != container) {
                if (parent instanceof ViewGroup) ((ViewGroup) parent).removeView(view);
                container.removeAllViews();
                container.addView(view);
            }
            return;
        }
        if (fragment.isAdded() || mFragmentManager.isStateSaved() || mFragmentManager.isDestroyed()) return;
        if (mLifecycle != null && mLifecycle.getCurrentState() == Lifecycle.State.DESTROYED) return;
        // No maximum lifecycle is set, so every added page fragment follows its host's state. The
        // real adapter caps pages other than the current one at STARTED and resumes only the
        // current page.
        mFragmentManager.beginTransaction()
                .add(container.getId(), fragment, "f" + holder.getItemId())
                .commitNow();
    }

    void removeFragment(FragmentViewHolder holder) {
        long itemId = holder.getItemId();
        Fragment fragment = mFragments.remove(itemId);
        if (fragment == null) return;
        if (fragment.isAdded() && !mFragmentManager.isStateSaved() && !mFragmentManager.isDestroyed()) {
            mFragmentManager.beginTransaction().remove(fragment).commitNow();
        }
        holder.getContainer().removeAllViews();
    }
}
