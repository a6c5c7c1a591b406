/*
 * Stacks fragments in one activity container whose id is generated once per process, so
 * createRootLayout must give the activity's root that id before showFragment or navigate run.
 * showFragment replaces what is in the container without a back stack entry, while navigate hides
 * the current top fragment and adds the new one in one transaction recorded on the back stack, so
 * popping it shows the hidden fragment again. The many navigate, open and openWithArgs overloads
 * all end in the four-argument navigate, and instantiate builds every fragment by reflection.
 */
package util;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * Navigation between the full-screen fragments of the browser: they stack in one container of the
 * activity (created by createRootLayout); opening a page hides the current one and goes on the back
 * stack, so back (or the swipe-back gesture) returns to it.
 */
public class FragmentNav {
    /** Id of the activity's fragment container. */
    public static final int container = View.generateViewId();

    /** The activity's root view: the fragment container filling the window. */
    public static FrameLayout createRootLayout(FragmentActivity activity) {
        FrameLayout root = new FrameLayout(activity);
        root.setId(container);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return root;
    }

    /** Puts the fragment in the container as the activity's first page (no back stack entry). */
    public static void showFragment(FragmentActivity activity, Class<? extends Fragment> fragmentClass,
                                    Bundle args, String tag) {
        // replace removes the fragments already in the container before adding the new one.
        activity.getSupportFragmentManager().beginTransaction()
                .replace(container, instantiate(fragmentClass, args), tag)
                .commit();
    }

    /** The page on top of the activity's container, or null. */
    public static Fragment findFragment(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(container);
    }

    /** Opens the page over the fragment's own one, with a back stack entry. */
    public static void navigate(Fragment from, Class<? extends Fragment> fragmentClass, Bundle args, String tag) {
        // A fragment not yet added or already removed has no parent fragment manager to use, so
        // the call is ignored.
        if (from == null || !from.isAdded()) return;
        FragmentManager fm = from.getParentFragmentManager();
        // findFragmentById gives the most recently added fragment in the container, which is the
        // one to hide; from is used only when the container is empty.
        Fragment current = fm.findFragmentById(container);
        if (current == null) current = from;
        // The back stack entry is named by the class, not by the tag.
        fm.beginTransaction()
                .hide(current)
                .add(container, instantiate(fragmentClass, args), tag)
                .addToBackStack(fragmentClass.getName())
                .commit();
    }

    public static void navigate(Fragment from, Class<? extends Fragment> fragmentClass, Bundle args) {
        navigate(from, fragmentClass, args, null);
    }

    public static void navigate(Fragment from, Class<? extends Fragment> fragmentClass) {
        navigate(from, fragmentClass, null, null);
    }

    public static void navigateTo(Fragment from, Class<? extends Fragment> fragmentClass) {
        navigate(from, fragmentClass, null, null);
    }

    public static void open(Fragment from, Class<? extends Fragment> fragmentClass) {
        navigate(from, fragmentClass, null, null);
    }

    public static void open(Fragment from, Class<? extends Fragment> fragmentClass, Bundle args) {
        navigate(from, fragmentClass, args, null);
    }

    public static void openFragment(Fragment from, Class<? extends Fragment> fragmentClass, Bundle args) {
        navigate(from, fragmentClass, args, null);
    }

    public static void openWithArgs(Fragment from, Class<? extends Fragment> fragmentClass, Bundle args) {
        navigate(from, fragmentClass, args, null);
    }

    /** A new fragment of the class (through its public no-argument constructor) with the arguments. */
    public static Fragment instantiate(Class<? extends Fragment> fragmentClass, Bundle args) {
        try {
            // getDeclaredConstructor finds a non-public constructor too, but newInstance then
            // throws IllegalAccessException, which like a missing constructor becomes an
            // IllegalStateException.
            Fragment fragment = fragmentClass.getDeclaredConstructor().newInstance();
            if (args != null) fragment.setArguments(args);
            return fragment;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot instantiate " + fragmentClass.getName(), e);
        }
    }
}
