// Stand-in for androidx.fragment.app.Fragment: a piece of a screen with its own lifecycle and view,
// run by a FragmentManager inside a FragmentActivity (attach, create, view created, started,
// resumed, and back down), with a view lifecycle, view models, a child FragmentManager, menus and
// activity-result launchers. Short names that the code calls stand beside the full ones:
// a getLifecycle (as its registry), p0 getActivity, t0 getArguments, u0 getChildFragmentManager,
// v0 getContext, I0 getParentFragment, J0 getParentFragmentManager, P0 getResources,
// V0/W0 getString, Y0 getView, Z0 getViewLifecycleOwner, e1 isAdded, f1 isDetached, g1 isHidden,
// u2 registerForActivityResult, x2 requireActivity, z2 requireContext, A2 requireParentFragment,
// G2 setArguments, Q2 startActivity; and the callbacks (the full-named one calls the short one,
// which does the base work) p1 onActivityResult, r1 onAttach, u1 onCreate, x1 onCreateOptionsMenu,
// y1 onCreateView, z1 onDestroy, B1 onDestroyView, C1 onDetach, E1 onHiddenChanged,
// I1 onOptionsItemSelected, K1 onPause, M1 onPrepareOptionsMenu, P1 onResume, R1 onStart,
// S1 onStop, T1 onViewCreated.
package androidx.fragment.app;

import android.app.Activity;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.c_2;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

/**
 * FragmentManager calls the perform methods in turn, and each one clears mCalled, runs the public
 * callback and throws if the override never reached the base method, which is what sets mCalled.
 * On the way up, mState and the lifecycle events change after the callback and before the child
 * manager is told. On the way down, the child manager, the view lifecycle and the fragment
 * lifecycle are lowered first, and the callback runs last.
 */
public class Fragment implements ComponentCallbacks, LifecycleOwner, ViewModelStoreOwner {
    static final int INITIALIZING = -1;
    static final int ATTACHED = 0;
    static final int CREATED = 1;
    static final int VIEW_CREATED = 2;
    static final int ACTIVITY_CREATED = 4;
    static final int STARTED = 5;
    static final int RESUMED = 7;

    int mState = INITIALIZING;
    Bundle mArguments;
    String mTag;
    int mFragmentId;
    int mContainerId;
    boolean mAdded;
    boolean mRemoving;
    boolean mHidden;
    boolean mDetached;
    boolean mHasMenu;
    boolean mMenuVisible = true;
    int mBackStackNesting;
    FragmentActivity mHost;
    FragmentManager mFragmentManager;
    Fragment mParentFragment;
    FragmentManager mChildFragmentManager;
    ViewGroup mContainer;
    View mView;
    LayoutInflater mLayoutInflater;
    boolean mCalled;

    private LifecycleRegistry mLifecycleRegistry;
    private FragmentViewLifecycleOwner mViewLifecycleOwner;
    private ViewModelStore mViewModelStore;

    public Fragment() {
        mLifecycleRegistry = new LifecycleRegistry(this);
    }

    // ---- identity and arguments ----

    public final int getId() {
        return mFragmentId;
    }

    public final String getTag() {
        return mTag;
    }

    public void setArguments(Bundle args) {
        mArguments = args;
    }

    public final Bundle getArguments() {
        return mArguments;
    }

    public final Bundle t0() {
        return getArguments();
    }

    public void G2(Bundle args) {
        setArguments(args);
    }

    // ---- host ----

    public Context getContext() {
        return mHost;
    }

    public Context v0() {
        return getContext();
    }

    public final Context z2() {
        return requireContext();
    }

    public final Context requireContext() {
        Context context = getContext();
        if (context == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to a context.");
        }
        return context;
    }

    public final FragmentActivity getActivity() {
        return mHost;
    }

    public final FragmentActivity p0() {
        return getActivity();
    }

    public final FragmentActivity x2() {
        return requireActivity();
    }

    public final FragmentActivity requireActivity() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to an activity.");
        }
        return activity;
    }

    public final Resources getResources() {
        return requireContext().getResources();
    }

    public final Resources P0() {
        return getResources();
    }

    public final CharSequence getText(int resId) {
        return getResources().getText(resId);
    }

    public final String getString(int resId) {
        return getResources().getString(resId);
    }

    public final String getString(int resId, Object... formatArgs) {
        return getResources().getString(resId, formatArgs);
    }

    public final String V0(int resId) {
        return getString(resId);
    }

    public final String W0(int resId, Object... formatArgs) {
        return getString(resId, formatArgs);
    }

    public final FragmentManager getParentFragmentManager() {
        if (mFragmentManager == null) {
            throw new IllegalStateException("Fragment " + this + " not associated with a fragment manager.");
        }
        return mFragmentManager;
    }

    public final FragmentManager J0() {
        return getParentFragmentManager();
    }

    @Deprecated
    public final FragmentManager getFragmentManager() {
        return mFragmentManager;
    }

    public final FragmentManager getChildFragmentManager() {
        if (mChildFragmentManager == null) {
            mChildFragmentManager = new FragmentManager();
            if (mHost != null) {
                mChildFragmentManager.attachHost(mHost, this);
                mChildFragmentManager.moveAllTo(childStateFor(mState));
            }
        }
        return mChildFragmentManager;
    }

    public final FragmentManager u0() {
        return getChildFragmentManager();
    }

    public final Fragment getParentFragment() {
        return mParentFragment;
    }

    public final Fragment I0() {
        return getParentFragment();
    }

    public final Fragment A2() {
        return requireParentFragment();
    }

    public final Fragment requireParentFragment() {
        if (mParentFragment == null) {
            Context context = getContext();
            if (context == null) {
                throw new IllegalStateException("Fragment " + this + " is not attached to any Fragment or host");
            }
            throw new IllegalStateException("Fragment " + this + " is not a child Fragment, it is directly attached to " + context);
        }
        return mParentFragment;
    }

    // ---- state ----

    public final boolean isAdded() {
        return mHost != null && mAdded;
    }

    public final boolean e1() {
        return isAdded();
    }

    public final boolean f1() {
        return isDetached();
    }

    public final boolean g1() {
        return isHidden();
    }

    public final boolean isDetached() {
        return mDetached;
    }

    /** The animation of this fragment's view for a transaction; null for none. */
    public android.view.animation.Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        return null;
    }

    /** The animator of this fragment's view for a transaction; null for none. */
    public android.animation.Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        return null;
    }

    public final boolean isResumed() {
        return mState >= RESUMED;
    }

    public final boolean m1() {
        return isResumed();
    }

    public final boolean isVisible() {
        return isAdded() && !isHidden() && mView != null && mView.getWindowToken() != null
                && mView.getVisibility() == View.VISIBLE;
    }

    public final boolean isHidden() {
        return mHidden || (mParentFragment != null && mParentFragment.isHidden());
    }

    public final boolean isStateSaved() {
        return mFragmentManager != null && mFragmentManager.isStateSaved();
    }

    public void onHiddenChanged(boolean hidden) {
        E1(hidden);
    }

    public void E1(boolean hidden) {
    }

    // ---- lifecycle owners ----

    @Override
    public Lifecycle getLifecycle() {
        return mLifecycleRegistry;
    }

    public LifecycleRegistry a() {
        return mLifecycleRegistry;
    }

    public FragmentViewLifecycleOwner Z0() {
        if (mViewLifecycleOwner == null) {
            throw new IllegalStateException("Can't access the Fragment View's LifecycleOwner when getView() is null");
        }
        return mViewLifecycleOwner;
    }

    public LifecycleOwner getViewLifecycleOwner() {
        if (mViewLifecycleOwner == null) {
            throw new IllegalStateException("Can't access the Fragment View's LifecycleOwner when getView() is null");
        }
        return mViewLifecycleOwner;
    }

    @Override
    public ViewModelStore getViewModelStore() {
        // The store is made on first use with no check; the library throws IllegalStateException
        // when the fragment has no FragmentManager, and keeps the store with that manager rather
        // than on the fragment.
        if (mViewModelStore == null) {
            mViewModelStore = new ViewModelStore();
        }
        return mViewModelStore;
    }

    // ---- views ----

    public View getView() {
        return mView;
    }

    public View Y0() {
        return getView();
    }

    public final View requireView() {
        View view = getView();
        if (view == null) {
            throw new IllegalStateException("Fragment " + this + " did not return a View from onCreateView() or this was called before onCreateView().");
        }
        return view;
    }

    public final LayoutInflater getLayoutInflater() {
        if (mLayoutInflater == null) {
            mLayoutInflater = onGetLayoutInflater(null);
        }
        return mLayoutInflater;
    }

    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        if (mHost == null) {
            throw new IllegalStateException("onGetLayoutInflater() cannot be executed until the Fragment is attached to the FragmentManager.");
        }
        // The inflater gets no factory from the child FragmentManager, unlike the library, which
        // sets one so that fragment tags in this fragment's layout go to its child manager.
        return mHost.getLayoutInflater().cloneInContext(mHost);
    }

    // ---- callbacks ----

    public void onAttach(Context context) {
        r1(context);
    }

    public void r1(Context context) {
        mCalled = true;
        if (context instanceof Activity) {
            onAttach((Activity) context);
        }
    }

    @Deprecated
    public void onAttach(Activity activity) {
        mCalled = true;
    }

    public void onCreate(Bundle savedInstanceState) {
        u1(savedInstanceState);
    }

    public void u1(Bundle savedInstanceState) {
        mCalled = true;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return y1(inflater, container, savedInstanceState);
    }

    public View y1(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        T1(view, savedInstanceState);
    }

    public void T1(View view, Bundle savedInstanceState) {
    }

    @Deprecated
    public void onActivityCreated(Bundle savedInstanceState) {
        mCalled = true;
    }

    public void onStart() {
        R1();
    }

    public void R1() {
        mCalled = true;
    }

    public void onResume() {
        P1();
    }

    public void P1() {
        mCalled = true;
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onPause() {
        K1();
    }

    public void K1() {
        mCalled = true;
    }

    public void onStop() {
        S1();
    }

    public void S1() {
        mCalled = true;
    }

    public void onDestroyView() {
        B1();
    }

    public void B1() {
        mCalled = true;
    }

    public void onDestroy() {
        z1();
    }

    public void z1() {
        mCalled = true;
    }

    public void onDetach() {
        C1();
    }

    public void C1() {
        mCalled = true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        mCalled = true;
    }

    @Override
    public void onLowMemory() {
        mCalled = true;
    }

    // ---- menus ----

    public void setHasOptionsMenu(boolean hasMenu) {
        if (mHasMenu != hasMenu) {
            mHasMenu = hasMenu;
            if (isAdded() && !isHidden()) {
                mHost.invalidateOptionsMenu();
            }
        }
    }

    /** Short name of setMenuVisibility. */
    public void K2(boolean menuVisible) {
        setMenuVisibility(menuVisible);
    }

    /** Short name of setHasOptionsMenu. */
    public void I2(boolean hasMenu) {
        setHasOptionsMenu(hasMenu);
    }

    public void setMenuVisibility(boolean menuVisible) {
        if (mMenuVisible != menuVisible) {
            mMenuVisible = menuVisible;
            if (mHasMenu && isAdded() && !isHidden()) {
                mHost.invalidateOptionsMenu();
            }
        }
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        x1(menu, inflater);
    }

    public void x1(Menu menu, MenuInflater inflater) {
    }

    public void onPrepareOptionsMenu(Menu menu) {
        M1(menu);
    }

    public void M1(Menu menu) {
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return I1(item);
    }

    public boolean I1(MenuItem item) {
        return false;
    }

    // ---- activities, results, permissions ----

    public void startActivity(Intent intent) {
        startActivity(intent, null);
    }

    public void Q2(Intent intent) {
        startActivity(intent);
    }

    public void startActivity(Intent intent, Bundle options) {
        if (mHost == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to Activity");
        }
        mHost.startActivity(intent, options);
    }

    @Deprecated
    public void startActivityForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode, null);
    }

    /** Goes through the activity's result registry; the result comes back to onActivityResult. */
    @Deprecated
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        if (mHost == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to Activity");
        }
        ActivityResultContract<Intent, Pair<Integer, Intent>> contract =
                new ActivityResultContract<Intent, Pair<Integer, Intent>>() {
                    @Override
                    public Intent createIntent(Context context, Intent input) {
                        return input;
                    }

                    @Override
                    public Pair<Integer, Intent> parseResult(int resultCode, Intent data) {
                        return Pair.create(resultCode, data);
                    }
                };
        mHost.getActivityResultRegistry().launch(contract,
                result -> onActivityResult(requestCode, result.first, result.second), intent);
    }

    @Deprecated
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        p1(requestCode, resultCode, data);
    }

    public void p1(int requestCode, int resultCode, Intent data) {
    }

    /** Goes through the activity's result registry; the answer comes back to onRequestPermissionsResult. */
    @Deprecated
    public final void requestPermissions(String[] permissions, int requestCode) {
        if (mHost == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to Activity");
        }
        ActivityResultContract<String[], Intent> contract = new ActivityResultContract<String[], Intent>() {
            @Override
            public Intent createIntent(Context context, String[] input) {
                return new Intent(ActivityResultContracts.ACTION_REQUEST_PERMISSIONS)
                        .putExtra(ActivityResultContracts.EXTRA_PERMISSIONS, input);
            }

            @Override
            public Intent parseResult(int resultCode, Intent data) {
                return data;
            }
        };
        mHost.getActivityResultRegistry().launch(contract, data -> {
            String[] asked = data == null ? null : data.getStringArrayExtra(ActivityResultContracts.EXTRA_PERMISSIONS);
            int[] grants = data == null ? null : data.getIntArrayExtra(ActivityResultContracts.EXTRA_PERMISSION_GRANT_RESULTS);
            onRequestPermissionsResult(requestCode, asked == null ? new String[0] : asked,
                    grants == null ? new int[0] : grants);
        }, permissions);
    }

    @Deprecated
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public boolean shouldShowRequestPermissionRationale(String permission) {
        return mHost != null && mHost.shouldShowRequestPermissionRationale(permission);
    }

    /**
     * The launcher may be made before the fragment is attached (in a field initializer); it goes
     * through the activity's result registry when launched.
     */
    public final <I, O> ActivityResultLauncher<I> registerForActivityResult(
            ActivityResultContract<I, O> contract, ActivityResultCallback<O> callback) {
        // The library throws IllegalStateException when this is called after the fragment is
        // created; this stub has no such check, so a launcher can be made at any point, and launch
        // throws only when no activity is attached.
        return u2(contract, callback);
    }

    public final <I, O> c_2<I> u2(ActivityResultContract<I, O> contract, ActivityResultCallback<O> callback) {
        return new c_2<I>() {
            @Override
            public void launch(I input) {
                requireActivity().getActivityResultRegistry().launch(contract, callback, input);
            }
        };
    }

    // ---- driven by FragmentManager ----

    private static int childStateFor(int state) {
        return state;
    }

    void performAttach(FragmentActivity host, FragmentManager manager, Fragment parent) {
        mHost = host;
        mFragmentManager = manager;
        mParentFragment = parent;
        if (mChildFragmentManager != null) {
            mChildFragmentManager.attachHost(host, this);
        }
        mCalled = false;
        onAttach((Context) host);
        if (!mCalled) {
            throw new IllegalStateException("Fragment " + this + " did not call through to super.onAttach()");
        }
        mState = ATTACHED;
    }

    void performCreate(Bundle savedInstanceState) {
        mCalled = false;
        onCreate(savedInstanceState);
        if (!mCalled) {
            throw new IllegalStateException("Fragment " + this + " did not call through to super.onCreate()");
        }
        mState = CREATED;
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        if (mChildFragmentManager != null) {
            mChildFragmentManager.dispatchCreate();
        }
    }

    void performCreateView(ViewGroup container) {
        mContainer = container;
        // onGetLayoutInflater, onCreateView and onViewCreated always get null saved state here,
        // where the library passes the fragment's saved state.
        mLayoutInflater = onGetLayoutInflater(null);
        mViewLifecycleOwner = new FragmentViewLifecycleOwner();
        View view = onCreateView(mLayoutInflater, container, null);
        mState = VIEW_CREATED;
        if (view == null) {
            mViewLifecycleOwner = null;
            return;
        }
        mView = view;
        mViewLifecycleOwner.registry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        if (container != null) {
            if (view.getParent() == null) {
                container.addView(view);
            }
        }
        if (mHidden) {
            view.setVisibility(View.GONE);
        }
        onViewCreated(view, null);
        onViewReady(view);
    }

    /** Called once the view is made and onViewCreated ran; DialogFragment puts it in its dialog. */
    void onViewReady(View view) {
    }

    void performActivityCreated() {
        mCalled = false;
        // Saved state is always null here too, where the library passes it on.
        onActivityCreated(null);
        if (!mCalled) {
            throw new IllegalStateException("Fragment " + this + " did not call through to super.onActivityCreated()");
        }
        mState = ACTIVITY_CREATED;
        if (mChildFragmentManager != null) {
            mChildFragmentManager.dispatchActivityCreated();
        }
    }

    void performStart() {
        mCalled = false;
        onStart();
        if (!mCalled) {
            throw new IllegalStateException("Fragment " + this + " did not call through to super.onStart()");
        }
        mState = STARTED;
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
        if (mViewLifecycleOwner != null) {
            mViewLifecycleOwner.registry.handleLifecycleEvent(Lifecycle.Event.ON_START);
        }
        if (mChildFragmentManager != null) {
            mChildFragmentManager.dispatchStart();
        }
    }

    void performResume() {
        mCalled = false;
        onResume();
        if (!mCalled) {
            throw new IllegalStateException("Fragment " + this + " did not call through to super.onResume()");
        }
        mState = RESUMED;
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        if (mViewLifecycleOwner != null) {
            mViewLifecycleOwner.registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        }
        if (mChildFragmentManager != null) {
            mChildFragmentManager.dispatchResume();
        }
    }

    void performPause() {
        if (mChildFragmentManager != null) {
            mChildFragmentManager.dispatchPause();
        }
        if (mViewLifecycleOwner != null) {
            mViewLifecycleOwner.registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        }
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        mState = STARTED;
        mCalled = false;
        onPause();
        if (!mCalled) {
            throw new IllegalStateException("Fragment " + this + " did not call through to super.onPause()");
        }
    }

    void performStop() {
        if (mChildFragmentManager != null) {
            mChildFragmentManager.dispatchStop();
        }
        if (mViewLifecycleOwner != null) {
            mViewLifecycleOwner.registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        }
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        mState = ACTIVITY_CREATED;
        mCalled = false;
        onStop();
        if (!mCalled) {
            throw new IllegalStateException("Fragment " + this + " did not call through to super.onStop()");
        }
    }

    void performDestroyView() {
        if (mChildFragmentManager != null) {
            mChildFragmentManager.dispatchDestroyView();
        }
        if (mViewLifecycleOwner != null && mView != null) {
            mViewLifecycleOwner.registry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        }
        mState = CREATED;
        mCalled = false;
        onDestroyView();
        if (!mCalled) {
            throw new IllegalStateException("Fragment " + this + " did not call through to super.onDestroyView()");
        }
        if (mView != null && mView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
        mView = null;
        mContainer = null;
        mViewLifecycleOwner = null;
    }

    void performDestroy() {
        if (mChildFragmentManager != null) {
            mChildFragmentManager.dispatchDestroy();
        }
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        mState = ATTACHED;
        mCalled = false;
        onDestroy();
        if (!mCalled) {
            throw new IllegalStateException("Fragment " + this + " did not call through to super.onDestroy()");
        }
        if (mViewModelStore != null && !(mHost != null && mHost.isChangingConfigurations())) {
            mViewModelStore.clear();
            mViewModelStore = null;
        }
    }

    void performDetach() {
        mState = INITIALIZING;
        mCalled = false;
        onDetach();
        if (!mCalled) {
            throw new IllegalStateException("Fragment " + this + " did not call through to super.onDetach()");
        }
        // The child manager is dropped without being destroyed; the library dispatches destroy to
        // it if it is not already destroyed and gives the fragment a new one.
        if (mChildFragmentManager != null) {
            mChildFragmentManager = null;
        }
        mHost = null;
        mLayoutInflater = null;
        mParentFragment = null;
        // A fragment may be added again later: it starts a new lifecycle then.
        mLifecycleRegistry = new LifecycleRegistry(this);
    }

    @Override
    public String toString() {
        // The library also prints the fragment's unique id in parentheses after the hash; this
        // stub prints only the hash, the id and the tag.
        StringBuilder sb = new StringBuilder(getClass().getSimpleName()).append('{')
                .append(Integer.toHexString(System.identityHashCode(this))).append('}');
        if (mFragmentId != 0) {
            sb.append(" id=0x").append(Integer.toHexString(mFragmentId));
        }
        if (mTag != null) {
            sb.append(" tag=").append(mTag);
        }
        return sb.toString();
    }
}
