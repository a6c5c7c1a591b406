// Stand-in for androidx.fragment.app.FragmentManager: keeps the fragments of an activity (or of a
// parent fragment), puts their views in their containers, moves each through its lifecycle with
// its host, runs transactions (on the main looper after commit, at once with commitNow), keeps the
// back stack that back pops, and passes fragment results between fragments. Short names beside
// the full ones: k = beginTransaction, g0 = findFragmentByTag, M0 = isStateSaved,
// U0 = popBackStackImmediate, W0 = popBackStack, m1 = setFragmentResult,
// n1 = setFragmentResultListener, q = clearFragmentResultListener.
package androidx.fragment.app;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.OnBackPressedCallback;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class FragmentManager {
    FragmentActivity host;
    Fragment parent;
    private final ArrayList<Fragment> added = new ArrayList<>();
    private final ArrayList<Fragment> active = new ArrayList<>();
    private final ArrayList<FragmentTransaction> backStack = new ArrayList<>();
    private final ArrayList<FragmentTransaction> pending = new ArrayList<>();
    private final CopyOnWriteArrayList<FragmentOnAttachListener> attachListeners = new CopyOnWriteArrayList<>();
    private final Map<String, Bundle> results = Collections.synchronizedMap(new HashMap<>());
    private final Map<String, ResultListener> resultListeners = Collections.synchronizedMap(new HashMap<>());
    private int curState = Fragment.INITIALIZING;
    private boolean stateSaved;
    private boolean stopped;
    private boolean destroyed;
    private boolean executing;
    private boolean scheduled;
    private Handler handler;
    private final Runnable execPending = new Runnable() {
        @Override
        public void run() {
            scheduled = false;
            executePendingTransactions();
        }
    };
    private final OnBackPressedCallback backCallback = new OnBackPressedCallback(false) {
        @Override
        public void handleOnBackPressed() {
            executePendingTransactions();
            if (!backStack.isEmpty()) {
                popBackStackImmediate();
            } else {
                setEnabled(false);
                host.onBackPressed();
            }
        }
    };

    public FragmentManager() {
    }

    void attachHost(FragmentActivity host, Fragment parent) {
        this.host = host;
        this.parent = parent;
    }

    OnBackPressedCallback getBackStackCallback() {
        return backCallback;
    }

    // ---- transactions ----

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    public FragmentTransaction k() {
        return beginTransaction();
    }

    int enqueue(FragmentTransaction transaction) {
        // Queues with no checks in this stub, while the AndroidX commit throws
        // IllegalStateException once state is saved (unless state loss is allowed), after the
        // manager is destroyed or before it has a host.
        pending.add(transaction);
        scheduleExec();
        return transaction.addToBackStack ? backStack.size() + pending.size() - 1 : -1;
    }

    private void scheduleExec() {
        if (scheduled) {
            return;
        }
        scheduled = true;
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.post(execPending);
    }

    void executeNow(FragmentTransaction transaction) {
        // Everything queued earlier runs first here, so commitNow also commits the other pending
        // transactions in this stub, while AndroidX runs only the given transaction and leaves the
        // queue alone.
        executePendingTransactions();
        run(transaction);
    }

    public boolean executePendingTransactions() {
        // A nested call just returns false in this stub, while AndroidX throws
        // IllegalStateException when transactions are already executing or when called off the
        // host's main thread.
        if (executing) {
            return false;
        }
        boolean didSomething = false;
        while (!pending.isEmpty()) {
            FragmentTransaction next = pending.remove(0);
            if (next instanceof PopRequest) {
                ((PopRequest) next).action.run();
            } else {
                run(next);
            }
            didSomething = true;
        }
        return didSomething;
    }

    private void run(FragmentTransaction transaction) {
        boolean wasExecuting = executing;
        executing = true;
        try {
            transaction.executed.clear();
            for (FragmentTransaction.Op op : transaction.ops) {
                Fragment f = op.fragment;
                switch (op.cmd) {
                    case FragmentTransaction.OP_REPLACE:
                        for (Fragment old : new ArrayList<>(added)) {
                            // A fragment already in added is skipped here, so the addFragment
                            // below throws "Fragment already added" when a fragment replaces
                            // itself, while AndroidX keeps it in place and only removes the other
                            // fragments in that container.
                            if (old != f && old.mContainerId == f.mContainerId) {
                                transaction.executed.add(new FragmentTransaction.Op(FragmentTransaction.OP_REMOVE, old));
                                removeFragment(old);
                            }
                        }
                        transaction.executed.add(new FragmentTransaction.Op(FragmentTransaction.OP_ADD, f));
                        addFragment(f);
                        break;
                    default:
                        transaction.executed.add(op);
                        apply(op.cmd, f);
                        break;
                }
            }
            if (transaction.addToBackStack) {
                for (FragmentTransaction.Op op : transaction.executed) {
                    op.fragment.mBackStackNesting++;
                }
                backStack.add(transaction);
            }
            moveAllToExpected();
        } finally {
            executing = wasExecuting;
        }
        if (transaction.addToBackStack) {
            backStackChanged();
        }
    }

    private void apply(int cmd, Fragment f) {
        switch (cmd) {
            case FragmentTransaction.OP_ADD:
                addFragment(f);
                break;
            case FragmentTransaction.OP_REMOVE:
                removeFragment(f);
                break;
            case FragmentTransaction.OP_HIDE:
                setHidden(f, true);
                break;
            case FragmentTransaction.OP_SHOW:
                setHidden(f, false);
                break;
            case FragmentTransaction.OP_DETACH:
                if (!f.mDetached) {
                    f.mDetached = true;
                    if (added.remove(f)) {
                        f.mAdded = false;
                    }
                }
                break;
            case FragmentTransaction.OP_ATTACH:
                if (f.mDetached) {
                    f.mDetached = false;
                    if (!added.contains(f)) {
                        added.add(f);
                        f.mAdded = true;
                    }
                }
                break;
            default:
                break;
        }
    }

    private static int reverse(int cmd) {
        switch (cmd) {
            case FragmentTransaction.OP_ADD:
                return FragmentTransaction.OP_REMOVE;
            case FragmentTransaction.OP_REMOVE:
                return FragmentTransaction.OP_ADD;
            case FragmentTransaction.OP_HIDE:
                return FragmentTransaction.OP_SHOW;
            case FragmentTransaction.OP_SHOW:
                return FragmentTransaction.OP_HIDE;
            case FragmentTransaction.OP_DETACH:
                return FragmentTransaction.OP_ATTACH;
            case FragmentTransaction.OP_ATTACH:
                return FragmentTransaction.OP_DETACH;
            default:
                return cmd;
        }
    }

    private void addFragment(Fragment f) {
        if (f.mFragmentManager != null && f.mFragmentManager != this) {
            throw new IllegalStateException("Fragment " + f + " is already attached to another FragmentManager");
        }
        if (!active.contains(f)) {
            active.add(f);
        }
        f.mFragmentManager = this;
        if (!f.mDetached) {
            if (added.contains(f)) {
                throw new IllegalStateException("Fragment already added: " + f);
            }
            added.add(f);
            f.mAdded = true;
            f.mRemoving = false;
        }
    }

    private void removeFragment(Fragment f) {
        added.remove(f);
        f.mAdded = false;
        f.mRemoving = true;
    }

    private void setHidden(Fragment f, boolean hidden) {
        if (f.mHidden == hidden) {
            return;
        }
        f.mHidden = hidden;
        if (f.mView != null) {
            f.mView.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
        if (f.mHasMenu && f.mMenuVisible && host != null) {
            host.invalidateOptionsMenu();
        }
        f.onHiddenChanged(hidden);
    }

    // ---- back stack ----

    public void popBackStack() {
        post(this::popBackStackState);
    }

    public void W0() {
        popBackStack();
    }

    public boolean popBackStackImmediate() {
        // No saved-state check here, while the AndroidX popBackStackImmediate throws
        // IllegalStateException when called after state is saved.
        executePendingTransactions();
        return popBackStackState();
    }

    /** popBackStack() under its short name: the pop waits its turn, so the caller's host stays until then. */
    public void U0() {
        popBackStack();
    }

    private void post(Runnable action) {
        // The pop is queued without a saved-state check, while the AndroidX popBackStack throws
        // IllegalStateException once state is saved.
        pending.add(new PopRequest(this, action));
        scheduleExec();
    }

    /** A pending pop, run in order with the pending transactions. */
    private static final class PopRequest extends FragmentTransaction {
        final Runnable action;

        PopRequest(FragmentManager manager, Runnable action) {
            super(manager);
            this.action = action;
        }
    }

    /** Undoes the top transaction of the back stack. */
    private boolean popBackStackState() {
        if (backStack.isEmpty()) {
            return false;
        }
        boolean wasExecuting = executing;
        executing = true;
        try {
            FragmentTransaction t = backStack.remove(backStack.size() - 1);
            for (int j = t.executed.size() - 1; j >= 0; j--) {
                FragmentTransaction.Op op = t.executed.get(j);
                op.fragment.mBackStackNesting--;
                apply(reverse(op.cmd), op.fragment);
            }
            moveAllToExpected();
        } finally {
            executing = wasExecuting;
        }
        backStackChanged();
        return true;
    }

    private void backStackChanged() {
        backCallback.setEnabled(!backStack.isEmpty());
    }

    // ---- finding ----

    public Fragment findFragmentById(int id) {
        for (int i = added.size() - 1; i >= 0; i--) {
            Fragment f = added.get(i);
            if (f.mFragmentId == id) {
                return f;
            }
        }
        for (int i = active.size() - 1; i >= 0; i--) {
            Fragment f = active.get(i);
            if (f.mFragmentId == id) {
                return f;
            }
        }
        return null;
    }

    public Fragment findFragmentByTag(String tag) {
        if (tag == null) {
            return null;
        }
        for (int i = added.size() - 1; i >= 0; i--) {
            Fragment f = added.get(i);
            if (tag.equals(f.mTag)) {
                return f;
            }
        }
        for (int i = active.size() - 1; i >= 0; i--) {
            Fragment f = active.get(i);
            if (tag.equals(f.mTag)) {
                return f;
            }
        }
        return null;
    }

    public Fragment g0(String tag) {
        return findFragmentByTag(tag);
    }

    public List<Fragment> getFragments() {
        return new ArrayList<>(added);
    }

    public boolean isStateSaved() {
        return stateSaved || stopped;
    }

    public boolean M0() {
        return isStateSaved();
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    // ---- listeners ----

    public void addFragmentOnAttachListener(FragmentOnAttachListener listener) {
        attachListeners.add(listener);
    }

    public void removeFragmentOnAttachListener(FragmentOnAttachListener listener) {
        attachListeners.remove(listener);
    }

    // ---- fragment results ----

    public final void setFragmentResult(String requestKey, Bundle result) {
        ResultListener listener = resultListeners.get(requestKey);
        if (listener != null && listener.isAtLeastStarted()) {
            listener.listener.onFragmentResult(requestKey, result);
        } else {
            results.put(requestKey, result);
        }
    }

    public final void m1(String requestKey, Bundle result) {
        setFragmentResult(requestKey, result);
    }

    public final void clearFragmentResult(String requestKey) {
        results.remove(requestKey);
    }

    public final void setFragmentResultListener(String requestKey, LifecycleOwner owner,
            FragmentResultListener listener) {
        Lifecycle lifecycle = owner.getLifecycle();
        if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
            return;
        }
        LifecycleEventObserver observer = new LifecycleEventObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_START) {
                    Bundle stored = results.remove(requestKey);
                    if (stored != null) {
                        listener.onFragmentResult(requestKey, stored);
                    }
                }
                if (event == Lifecycle.Event.ON_DESTROY) {
                    lifecycle.removeObserver(this);
                    ResultListener current = resultListeners.get(requestKey);
                    if (current != null && current.listener == listener) {
                        resultListeners.remove(requestKey);
                    }
                }
            }
        };
        ResultListener previous = resultListeners.put(requestKey, new ResultListener(lifecycle, listener, observer));
        if (previous != null) {
            previous.removeObserver();
        }
        lifecycle.addObserver(observer);
    }

    public final void n1(String requestKey, LifecycleOwner owner, FragmentResultListener listener) {
        setFragmentResultListener(requestKey, owner, listener);
    }

    public final void q(String requestKey) {
        clearFragmentResultListener(requestKey);
    }

    public final void clearFragmentResultListener(String requestKey) {
        ResultListener previous = resultListeners.remove(requestKey);
        if (previous != null) {
            previous.removeObserver();
        }
    }

    private static final class ResultListener {
        final Lifecycle lifecycle;
        final FragmentResultListener listener;
        final LifecycleEventObserver observer;

        ResultListener(Lifecycle lifecycle, FragmentResultListener listener, LifecycleEventObserver observer) {
            this.lifecycle = lifecycle;
            this.listener = listener;
            this.observer = observer;
        }

        boolean isAtLeastStarted() {
            return lifecycle.getCurrentState().isAtLeast(Lifecycle.State.STARTED);
        }

        void removeObserver() {
            lifecycle.removeObserver(observer);
        }
    }

    // ---- lifecycle ----

    void noteStateNotSaved() {
        stateSaved = false;
        stopped = false;
    }

    void markStateSaved() {
        stateSaved = true;
    }

    void dispatchCreate() {
        stateSaved = false;
        stopped = false;
        moveAllTo(Fragment.CREATED);
    }

    void dispatchActivityCreated() {
        stateSaved = false;
        stopped = false;
        moveAllTo(Fragment.ACTIVITY_CREATED);
    }

    void dispatchStart() {
        stateSaved = false;
        stopped = false;
        moveAllTo(Fragment.STARTED);
    }

    void dispatchResume() {
        stateSaved = false;
        stopped = false;
        moveAllTo(Fragment.RESUMED);
    }

    void dispatchPause() {
        moveAllTo(Fragment.STARTED);
    }

    void dispatchStop() {
        stopped = true;
        moveAllTo(Fragment.ACTIVITY_CREATED);
    }

    void dispatchDestroyView() {
        moveAllTo(Fragment.CREATED);
    }

    void dispatchDestroy() {
        destroyed = true;
        executePendingTransactions();
        moveAllTo(Fragment.INITIALIZING);
        if (handler != null) {
            handler.removeCallbacks(execPending);
        }
        backCallback.remove();
    }

    void dispatchConfigurationChanged(Configuration newConfig) {
        for (Fragment f : new ArrayList<>(added)) {
            f.onConfigurationChanged(newConfig);
            if (f.mChildFragmentManager != null) {
                f.mChildFragmentManager.dispatchConfigurationChanged(newConfig);
            }
        }
    }

    boolean dispatchCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        boolean show = false;
        for (Fragment f : new ArrayList<>(added)) {
            if (f.mState >= Fragment.CREATED && !f.mHidden) {
                if (f.mHasMenu && f.mMenuVisible) {
                    show = true;
                    f.onCreateOptionsMenu(menu, inflater);
                }
                if (f.mChildFragmentManager != null) {
                    show |= f.mChildFragmentManager.dispatchCreateOptionsMenu(menu, inflater);
                }
            }
        }
        return show;
    }

    boolean dispatchPrepareOptionsMenu(Menu menu) {
        boolean show = false;
        for (Fragment f : new ArrayList<>(added)) {
            if (f.mState >= Fragment.CREATED && !f.mHidden) {
                if (f.mHasMenu && f.mMenuVisible) {
                    show = true;
                    f.onPrepareOptionsMenu(menu);
                }
                if (f.mChildFragmentManager != null) {
                    show |= f.mChildFragmentManager.dispatchPrepareOptionsMenu(menu);
                }
            }
        }
        return show;
    }

    boolean dispatchOptionsItemSelected(MenuItem item) {
        for (Fragment f : new ArrayList<>(added)) {
            if (f.mState >= Fragment.CREATED && !f.mHidden) {
                if (f.mHasMenu && f.mMenuVisible && f.onOptionsItemSelected(item)) {
                    return true;
                }
                if (f.mChildFragmentManager != null && f.mChildFragmentManager.dispatchOptionsItemSelected(item)) {
                    return true;
                }
            }
        }
        return false;
    }

    void moveAllTo(int state) {
        curState = state;
        moveAllToExpected();
        if (host != null && state > Fragment.INITIALIZING) {
            executePendingTransactions();
        }
    }

    private void moveAllToExpected() {
        // Fragments on their way out go down first, then the added ones come up.
        for (Fragment f : new ArrayList<>(active)) {
            if (!added.contains(f)) {
                moveToState(f, expectedState(f));
            }
            if (f.mRemoving && f.mBackStackNesting <= 0 && f.mState <= Fragment.INITIALIZING) {
                active.remove(f);
                f.mFragmentManager = null;
                f.mRemoving = false;
            }
        }
        for (Fragment f : new ArrayList<>(added)) {
            moveToState(f, expectedState(f));
        }
    }

    private int expectedState(Fragment f) {
        int state = curState;
        if (f.mRemoving) {
            state = Math.min(state, f.mBackStackNesting > 0 ? Fragment.CREATED : Fragment.INITIALIZING);
        }
        if (f.mDetached) {
            state = Math.min(state, Fragment.CREATED);
        }
        if (!f.mAdded && !f.mDetached && !f.mRemoving) {
            state = Math.min(state, Fragment.INITIALIZING);
        }
        return state;
    }

    private void moveToState(Fragment f, int target) {
        if (host == null) {
            return;
        }
        while (f.mState < target) {
            switch (f.mState) {
                case Fragment.INITIALIZING:
                    f.performAttach(host, this, parent);
                    for (FragmentOnAttachListener listener : attachListeners) {
                        listener.onAttachFragment(this, f);
                    }
                    if (parent == null) {
                        host.onAttachFragment(f);
                    }
                    break;
                case Fragment.ATTACHED:
                    // Every fragment is created with null saved state, matching the activity side,
                    // which restores nothing; AndroidX passes a restored fragment its saved state.
                    f.performCreate(null);
                    break;
                case Fragment.CREATED:
                    f.performCreateView(findContainer(f));
                    break;
                case Fragment.VIEW_CREATED:
                    f.performActivityCreated();
                    break;
                case Fragment.ACTIVITY_CREATED:
                    f.performStart();
                    break;
                case Fragment.STARTED:
                    f.performResume();
                    break;
                default:
                    return;
            }
        }
        while (f.mState > target) {
            switch (f.mState) {
                case Fragment.RESUMED:
                    f.performPause();
                    break;
                case Fragment.STARTED:
                    f.performStop();
                    break;
                case Fragment.ACTIVITY_CREATED:
                case Fragment.VIEW_CREATED:
                    f.performDestroyView();
                    break;
                case Fragment.CREATED:
                    f.performDestroy();
                    break;
                case Fragment.ATTACHED:
                    f.performDetach();
                    break;
                default:
                    return;
            }
        }
    }

    private ViewGroup findContainer(Fragment f) {
        if (f.mContainerId == 0) {
            return null;
        }
        View found;
        if (parent != null) {
            View parentView = parent.getView();
            found = parentView == null ? null : parentView.findViewById(f.mContainerId);
        } else {
            found = host.findViewById(f.mContainerId);
        }
        if (!(found instanceof ViewGroup)) {
            String name;
            try {
                name = host.getResources().getResourceName(f.mContainerId);
            } catch (RuntimeException e) {
                name = "unknown";
            }
            throw new IllegalArgumentException("No view found for id 0x" + Integer.toHexString(f.mContainerId)
                    + " (" + name + ") for fragment " + f);
        }
        return (ViewGroup) found;
    }
}
