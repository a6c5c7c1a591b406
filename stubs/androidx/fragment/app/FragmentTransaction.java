// Stand-in for androidx.fragment.app.FragmentTransaction: a set of add, replace, remove, show,
// hide, detach and attach operations that its FragmentManager runs together, on the main looper
// after commit() or at once with commitNow(); with addToBackStack it can be undone by back.
// Short names beside the full ones: d = add(id, class, args, tag), h = addToBackStack, i = attach,
// j = commit, o = detach, u = replace(id, fragment), w = replace(id, class, args, tag),
// z = setReorderingAllowed.
package androidx.fragment.app;

import java.util.ArrayList;

public class FragmentTransaction {
    static final int OP_ADD = 1;
    static final int OP_REPLACE = 2;
    static final int OP_REMOVE = 3;
    static final int OP_HIDE = 4;
    static final int OP_SHOW = 5;
    static final int OP_DETACH = 6;
    static final int OP_ATTACH = 7;

    static final class Op {
        final int cmd;
        final Fragment fragment;

        Op(int cmd, Fragment fragment) {
            this.cmd = cmd;
            this.fragment = fragment;
        }
    }

    final FragmentManager manager;
    final ArrayList<Op> ops = new ArrayList<>();
    /** The operations as run (a replace becomes removes and an add); a pop undoes these. */
    final ArrayList<Op> executed = new ArrayList<>();
    boolean addToBackStack;
    boolean committed;

    FragmentTransaction(FragmentManager manager) {
        this.manager = manager;
    }

    public FragmentTransaction add(Fragment fragment, String tag) {
        doAddOp(0, fragment, tag, OP_ADD);
        return this;
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment) {
        doAddOp(containerViewId, fragment, null, OP_ADD);
        return this;
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment, String tag) {
        doAddOp(containerViewId, fragment, tag, OP_ADD);
        return this;
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment) {
        return replace(containerViewId, fragment, null);
    }

    public FragmentTransaction replace(int containerViewId, Class<? extends Fragment> fragmentClass,
            android.os.Bundle args, String tag) {
        return replace(containerViewId, create(fragmentClass, args), tag);
    }

    public FragmentTransaction w(int containerViewId, Class<? extends Fragment> fragmentClass,
            android.os.Bundle args, String tag) {
        return replace(containerViewId, fragmentClass, args, tag);
    }

    public FragmentTransaction add(int containerViewId, Class<? extends Fragment> fragmentClass,
            android.os.Bundle args, String tag) {
        return add(containerViewId, create(fragmentClass, args), tag);
    }

    public FragmentTransaction d(int containerViewId, Class<? extends Fragment> fragmentClass,
            android.os.Bundle args, String tag) {
        return add(containerViewId, fragmentClass, args, tag);
    }

    private static Fragment create(Class<? extends Fragment> fragmentClass, android.os.Bundle args) {
        Fragment fragment;
        try {
            fragment = fragmentClass.getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Unable to instantiate fragment " + fragmentClass.getName(), e);
        }
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    public FragmentTransaction u(int containerViewId, Fragment fragment) {
        return replace(containerViewId, fragment);
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment, String tag) {
        if (containerViewId == 0) {
            throw new IllegalArgumentException("Must use non-zero containerViewId");
        }
        doAddOp(containerViewId, fragment, tag, OP_REPLACE);
        return this;
    }

    /**
     * This stub checks only the tag and the container id; the real class also throws for a
     * fragment whose class is anonymous or not a public static class, and for a container with no
     * id.
     */
    private void doAddOp(int containerViewId, Fragment fragment, String tag, int cmd) {
        if (tag != null) {
            if (fragment.mTag != null && !tag.equals(fragment.mTag)) {
                throw new IllegalStateException("Can't change tag of fragment " + fragment
                        + ": was " + fragment.mTag + " now " + tag);
            }
            fragment.mTag = tag;
        }
        if (containerViewId != 0) {
            if (fragment.mFragmentId != 0 && fragment.mFragmentId != containerViewId) {
                throw new IllegalStateException("Can't change container ID of fragment " + fragment
                        + ": was " + fragment.mFragmentId + " now " + containerViewId);
            }
            fragment.mContainerId = fragment.mFragmentId = containerViewId;
        }
        ops.add(new Op(cmd, fragment));
    }

    public FragmentTransaction remove(Fragment fragment) {
        ops.add(new Op(OP_REMOVE, fragment));
        return this;
    }

    public FragmentTransaction hide(Fragment fragment) {
        ops.add(new Op(OP_HIDE, fragment));
        return this;
    }

    public FragmentTransaction show(Fragment fragment) {
        ops.add(new Op(OP_SHOW, fragment));
        return this;
    }

    public FragmentTransaction detach(Fragment fragment) {
        ops.add(new Op(OP_DETACH, fragment));
        return this;
    }

    public FragmentTransaction attach(Fragment fragment) {
        ops.add(new Op(OP_ATTACH, fragment));
        return this;
    }

    public FragmentTransaction i(Fragment fragment) {
        return attach(fragment);
    }

    public FragmentTransaction o(Fragment fragment) {
        return detach(fragment);
    }

    public boolean isEmpty() {
        return ops.isEmpty();
    }

    /**
     * All four animation ids are ignored in this stub; the real class records them for the
     * transaction.
     */
    public FragmentTransaction setCustomAnimations(int enter, int exit, int popEnter, int popExit) {
        return this;
    }

    /**
     * The flag is ignored in this stub; the real class stores it.
     */
    public FragmentTransaction setReorderingAllowed(boolean reorderingAllowed) {
        return this;
    }

    public FragmentTransaction z(boolean reorderingAllowed) {
        return setReorderingAllowed(reorderingAllowed);
    }

    /**
     * The name is dropped in this stub and this never throws; the real class keeps the name and
     * throws if back-stack use was disallowed.
     */
    public FragmentTransaction addToBackStack(String name) {
        addToBackStack = true;
        return this;
    }

    public FragmentTransaction h(String name) {
        return addToBackStack(name);
    }

    public int commit() {
        return commitInternal();
    }

    public int commitAllowingStateLoss() {
        return commitInternal();
    }

    public int j() {
        return commit();
    }

    public void commitNow() {
        commitNowInternal();
    }

    private int commitInternal() {
        if (committed) {
            throw new IllegalStateException("commit already called");
        }
        committed = true;
        return manager.enqueue(this);
    }

    private void commitNowInternal() {
        if (addToBackStack) {
            throw new IllegalStateException("This transaction is already being added to the back stack");
        }
        if (committed) {
            throw new IllegalStateException("commit already called");
        }
        committed = true;
        manager.executeNow(this);
    }
}
