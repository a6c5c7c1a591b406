/*
 * Shows the vault's private folders in a two-column grid and lets the user open, pin, unpin, move
 * or delete them, or pick one folder for another screen. Loading runs MediaListLoader on
 * VaultRepository.executor with this fragment's handler and the loading flag. ListHandler turns
 * UPDATE_SUCCESS and LOAD_FINISHED messages into the folders list, the shared lists on
 * DrawableResizer, the empty or list view and a redraw of FolderAdapter. A long press enters
 * select mode, where selectedIds drives the bottom action bar and the batch move and delete paths,
 * which report back through MoveCallback, DeleteProgressCallback and DeleteCallback. The picker
 * flags read from the arguments reuse the same grid: openFolder returns a folder to the caller in
 * pickerMode, and selectionPickerMode marks one folder and confirms it with a button.
 */
package app.filelist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zennolix.common.activity.FeedbackActivity;
import com.zennolix.common.view.SafeGridLayoutManager;
import com.zennolix.fingerprint.protector.master.R;
import com.bumptech.glide.Glide;

import gallery.hidepictures.photovault.lockgallery.p137zl.activities.PrivateFolderActivity;
import gallery.hidepictures.photovault.lockgallery.p137zl.activities.RecycleFolderActivity;
import gallery.hidepictures.photovault.lockgallery.p137zl.activities.UninstallProtectionActivity;
import gallery.hidepictures.photovault.lockgallery.p137zl.content.BackupWorker;
import gallery.hidepictures.photovault.lockgallery.p137zl.views.AlertTipView;
import gallery.hidepictures.photovault.lockgallery.p137zl.views.MySwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.ThreadMode;

import actions.CompletedObserver;
import actions.DeleteClickListener;
import actions.FeedbackClickListener;
import actions.FolderObserver;
import actions.MoreClickListener;
import actions.ProgressEvent;
import actions.ResultObserver;
import actions.UnlockClickListener;
import app.config.Analytics;
import app.config.AppLogger;
import app.config.BackgroundExecutor;
import app.config.DeviceAdminHelper;
import app.config.DisplayHelper;
import app.config.LocaleUtils;
import app.dialog.UninstallProtectDialog2;
import app.dialog2.ProgressDialogHelper;
import app.dialog3.SortingDialog;
import app.helpers.DebugLog;
import app.helpers.DeleteTask;
import app.helpers.ToastUtils;
import app.helpers.UrlHostParser;
import app.helpers.ViewUtils;
import app.privatefolder.AppConstants;
import app.privatefolder.FolderInfo;
import app.privatefolder.MediaListLoader;
import app.privatefolder.VaultFile;
import app.privatefolder.VaultRepository;
import app.privatefolder.VaultTask;
import app.refresh.RefreshRunnable;
import app.storage.BaseActivity;
import app.ui2.LogHelper;
import app.ui4.DispatchRunnable;
import app.viewpager.callbacks.DispatchProgressRunnable;
import base.BaseApplication;
import navigation.BackPressListener;
import dialog.BaseDialog;
import dialog.ConfirmDialog;
import cache.DrawableResizer;
import collections.ListChecker;
import events.RefreshEvent;
import functional.Function;
import holders.FolderViewHolder;
import holders.FooterViewHolder;
import imagecache.AppContextHolder;
import listener.ProgressListener;
import collections.ListUtils;
import model.FileInfo;
import mediascan.ScanViewModel;
import mediascan.VideoDurationTask;
import menu.MenuItemBean;
import feedback2.BackClickListener;
import actions.PinClickListener;
import popup.MorePopupMenu;
import prefs.Prefs;
import settings.SettingsStore;

/**
 * Handles pull-to-refresh through onRefresh and back presses through onBackPressed. P1 installs
 * the fragment as the PrivateFolderActivity's backPressListener and K1 removes it again, so back
 * presses reach it only between those two calls.
 */
public class PrivateListFragment extends BaseFolderFragment implements SwipeRefreshLayout.OnRefreshListener, BackPressListener, PrivateFolderActivity.BackPressListener {
    public RecyclerView recyclerView;

    /**
     * Fetched in y1; its folderLiveData carries the folder to open (null when going back), and its
     * refreshLiveData triggers refresh(true). Both are observed only outside selectionPickerMode.
     */
    public FolderViewModel privateViewModel;
    /**
     * Fetched in u1 from the same provider; its completed data is observed there with
     * CompletedObserver for the whole fragment lifetime.
     */
    public ScanViewModel folderViewModel;
    /**
     * Created in u1 and nulled only in z1, so it outlives each view torn down in B1; y1 attaches
     * it to every newly inflated RecyclerView.
     */
    public FolderAdapter adapter;

    public TextView selectAllText;
    public TextView confirmButton;
    public TextView feedbackText;
    /**
     * Underlined feedback label built once per view in y1; onBindViewHolder reuses the same span
     * for the grid footer's label.
     */
    public SpannableString feedbackSpan;
    public View bottomActionsView;
    public View moreView;
    public View pinView;
    public View unpinView;
    public View unlockView;
    public View deleteView;
    public View emptyView;

    public RelativeLayout bottomEmptyLayout;

    public MySwipeRefreshLayout refreshLayout;

    public View firstImportHintText;
    public View firstImportHintIndicator;

    /**
     * Backing list for DrawableResizer.folderSnapshot. ListHandler clears and refills this same
     * object on every UPDATE_SUCCESS before the source folders are filtered out, so after an
     * update the snapshot holds the full loaded list.
     */
    public List<FolderInfo> folderList = new ArrayList<>();
    /**
     * Folders the grid shows; may be null before the first load. The adapter indexes it directly:
     * folders at 0..size-1, the add tile at size, and the optional limit footer after that.
     */
    public List<FolderInfo> folders;
    /**
     * Set by onRefreshList when an event arrives that cannot be applied right away (no view or
     * refresh layout yet). P1 clears it, shows the spinner and reloads.
     */
    public boolean needRefresh;
    /**
     * True from the end of y1 until B1; onRefreshList and the UPDATE_SUCCESS branch skip view work
     * while it is false.
     */
    public boolean viewCreated;

    public ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    /**
     * Multi-select state entered by a long press. While it is set, the adapter drops the add tile
     * and footer, the menu shows only select-all, and pull-to-refresh is disabled.
     */
    public boolean selectMode;
    /**
     * Ids of the checked folders. deleteSelected and MoveCallback hand this same set object to
     * deleteFolders, and exitSelectMode clears it, so the order of those calls matters.
     */
    public Set<Long> selectedIds = new HashSet<>();
    public ActionBar actionBar;
    public Handler handler;
    /**
     * Set to true by loadData before the loader is queued and handed to MediaListLoader; T1 leaves
     * the view state alone while it is true.
     */
    public AtomicBoolean loading = new AtomicBoolean(false);

    public View importLayout;
    public AlertTipView tipView;

    public boolean selectionPickerMode = false; // 单独专门用作【添加到相册】操作的选取器
    /**
     * When true, openFolder finishes the host with the chosen folder's id and name instead of
     * opening the folder.
     */
    public boolean pickerMode = false;
    /**
     * Read only in selectionPickerMode: true gives the add_to title with a hide button, false
     * gives move_to with OK.
     */
    public boolean addTo = true;
    /**
     * Gates the uninstall-protection prompt after the first LOAD_FINISHED and on back press. It
     * stays true when no argument bundle is given, because u1 overwrites it only from a present
     * bundle.
     */
    public boolean initStart = true;

    // Messages handled by ListHandler
    private static final int UPDATE_SUCCESS = 291;
    /**
     * Message codes switched on in ListHandler. Only PREVENT_TIPS is sent from within this class,
     * by the LOAD_FINISHED branch.
     */
    private static final int LOAD_FINISHED = 293;

    private static final int ZL_LIST_REFRESH = 1639;
    private static final int PREVENT_TIPS = 1000;

    public ConfirmDialog confirmDialog;
    /**
     * Running delete job; set to null in onError and onFinish, so onCancel touches it only while
     * it is non-null.
     */
    public DeleteTask deleteTask;
    public VaultTask folderManager;
    /**
     * Names of the loaded folders, rebuilt on every UPDATE_SUCCESS and passed to the new album
     * dialog in selection picker mode.
     */
    public ArrayList<String> folderNames;

    public ArrayList<MenuItemBean> menuItems = new ArrayList<>();

    /**
     * Single progress dialog shared by move and delete. dismissProgress sets it back to null, so a
     * second dismissal does nothing.
     */
    public ProgressDialogHelper progressDialog = null;

    /**
     * Folder ids removed from the grid, both when u1 fills folders from the cache and after every
     * UPDATE_SUCCESS.
     */
    public long[] sourceFolderIds;

    public int comeFrom = 0;
    /**
     * Cleared on the first LOAD_FINISHED outside select mode, either because the vault is empty or
     * once PREVENT_TIPS is queued. Nothing sets it back to true, so the prompt is queued at most
     * once per fragment.
     */
    public boolean firstLaunch = true;

    /**
     * One shared instance, so each long press posts the same runnable object to the handler.
     */
    public Runnable resetLongClickTask = new ResetLongClickTask();

    /**
     * Time of the last accepted sort tap, used by I1 for a 500 ms debounce.
     */
    public long lastClickTime = 0L;

    /**
     * One listener serves the import row, the empty view's import button and the confirm button;
     * it branches on the view id.
     */
    public View.OnClickListener importClickListener = new ImportClickListener();

    /**
     * Packs the six options under the keys that u1 reads back from t0(), then passes the bundle to
     * G2. The keys must stay identical on both sides, or u1 falls back to its defaults.
     */
    public static PrivateListFragment newInstance(long[] sourceFolderIds, boolean selectionMode, boolean pickerMode, boolean isAddTo,
                                                  boolean initStart, int comeFrom) {
        PrivateListFragment fragment = new PrivateListFragment();
        Bundle args = new Bundle();
        args.putLongArray("sourceFolderId", sourceFolderIds);
        args.putBoolean("isSelectionMode", selectionMode);
        args.putBoolean("isPickerMode", pickerMode);
        args.putBoolean("isAddTo", isAddTo);
        args.putBoolean("initStart", initStart);
        args.putInt("comeFrom", comeFrom);
        fragment.G2(args);
        return fragment;
    }

    /**
     * Dismisses and forgets the shared dialog. The null check lets every callback call this
     * without knowing whether another path already closed it.
     */
    public static void dismissProgress(PrivateListFragment activity) {
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
            activity.progressDialog = null;
        }
    }

    /**
     * Does nothing when U2() is false or the host is missing or finishing. In pickerMode it
     * returns the folder's id and name with result code -1 (RESULT_OK) and finishes the host;
     * otherwise, unless the fragment is hidden, it hands the folder to folderLiveData, which
     * FolderObserver watches from y1.
     */
    public static void openFolder(PrivateListFragment fragment, FolderInfo folderInfo) {
        if (!fragment.U2() || fragment.p0() == null
                || fragment.p0().isFinishing()) {
            return;
        }
        if (fragment.pickerMode) {
            Intent intent = new Intent();
            intent.putExtra("selectedFolderId", folderInfo.id);
            intent.putExtra("selectedFolderName", folderInfo.name);
            fragment.p0().setResult(-1, intent);
            fragment.p0().finish();
            LogHelper.sendEvent(oj.c_2.c());
        } else if (!fragment.hidden) {
            fragment.p0().X().U0();
            fragment.privateViewModel.folderLiveData.n(folderInfo);
        }
    }

    /**
     * Drops view references: the adapter is detached but kept for the next view, and emptyView is
     * cleared so showEmptyView inflates afresh. folders falls back to the snapshot, which discards
     * any source-folder filtering or local removals applied to the current list.
     */
    @Override
    public void B1() {
        super.B1();
        AppLogger.logToFile("PrivateListFragment--onDestroyView");
        viewCreated = false;
        emptyView = null;
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
        }
        refreshLayout = null;
        folders = DrawableResizer.folderSnapshot;
    }

    /**
     * Returns false on every path. Home goes back unless hidden, sort opens SortingDialog through
     * SortCallback, more builds a popup menu, feedback launches email feedback, and recycle bin
     * opens RecycleFolderActivity.
     */
    @Override
    public boolean I1(MenuItem item) {
        if (!U2()) {
            return false;
        }
        int id = item.getItemId();

        if (id == android.R.id.home) {
            if (!hidden) p0().onBackPressed();
        } else if (id == R.id.sort) {
            // Debounces repeated taps: with a tap accepted at 1000 ms, a tap at 1300 ms is ignored
            // (300 is not over 500), and one at 1600 ms opens the dialog again.
            long now = System.currentTimeMillis();
            if (now - lastClickTime > 500) {
                lastClickTime = now;
                new SortingDialog(p0(), true, false, "", false, true, 1, new SortCallback(this));
            }
        } else if (id == R.id.menu_more) {
            Analytics.logSelectContent(this.p0(), "vault_more_click", "");
            menuItems.clear();
            // The select entry appears only when there is at least one folder to select; the other
            // two entries are always added, rebuilt from a cleared list on each open.
            if (!(folders == null || folders.isEmpty())) {
                menuItems.add(new MenuItemBean(0, R.string.select, false, false, false, false));
            }
            Context context = this.v0();
            // The fourth flag of the uninstall entry comes from "isShowNewUninstall", defaulting
            // to true while the key is unset.
            menuItems.add(new MenuItemBean(0, R.string.uninstall_protection, false, new SettingsStore(context).getBoolean("isShowNewUninstall", true), false, false));

            menuItems.add(new MenuItemBean(0, R.string.feedback_or_suggestion, false, false, false, false));
            View view = p0().findViewById(R.id.menu_more);
            Context context2 = this.v0();
            // The first open of this menu clears "isShowMoreNewFeature" and invalidates the
            // options menu, so x1 swaps ic_private_more_new for the plain ic_more icon.
            boolean z = new SettingsStore(context2).getBoolean("isShowMoreNewFeature", true);
            if (z) {
                Context context3 = this.v0();
                new SettingsStore(context3).putBoolean("isShowMoreNewFeature", false);
                p0().invalidateOptionsMenu();
            }
            MorePopupMenu popupMenu = new MorePopupMenu(this.v0(), view, menuItems, true, 0.0f, new MenuActionHandler(this, 0));
            popupMenu.show();

        } else if (id == R.id.feedback) {
            FeedbackActivity.launchFeedbackEmail(p0(), 3);
        } else if (id == R.id.recycle_bin) {

            Context context5 = this.v0();
            // Same pattern as the more menu, except this flag defaults to false: x1 shows
            // ic_recycle_new only while the stored value is true, and opening the bin clears it.
            boolean isShowRecyclerNewFeature = new SettingsStore(context5).getBoolean("isShowRecyclerNewFeature", false);
            if (isShowRecyclerNewFeature) {
                Context context6 = this.v0();
                new SettingsStore(context6).putBoolean("isShowRecyclerNewFeature", false);
                p0().invalidateOptionsMenu();
            }

            Analytics.logSelectContent(p0(), "vault_recycle_click", "");
            Q2(new Intent(p0(), RecycleFolderActivity.class));
        }
        return false;
    }

    /**
     * Stops the back-press routing set up in P1 and halts any running refresh animation on the
     * swipe layout.
     */
    @Override
    public void K1() {
        super.K1();
        if (this.p0() instanceof PrivateFolderActivity) {
            ((PrivateFolderActivity) this.p0()).backPressListener = null;
        }
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
            refreshLayout.destroyDrawingCache();
            refreshLayout.clearAnimation();
        }
    }

    /**
     * Resumes the fragment: shows the spinner when the vault is unlocked and the activity is
     * awaiting storage permission, registers as the back-press listener, and performs any reload
     * deferred by onRefreshList.
     */
    @Override
    public void P1() {
        super.P1();
        boolean unLocked = Prefs.of(p0()).isUnlocked();
        boolean permission = ((PrivateFolderActivity) p0()).awaitingStoragePermission;
        AppLogger.logToFile("PrivateListFragment-onResume:" + unLocked + "---" + permission);

        if (unLocked && permission) {
            showRefreshing();
        }

        if (this.p0() instanceof PrivateFolderActivity) {
            ((PrivateFolderActivity) this.p0()).backPressListener = this;
        }
        // needRefresh is cleared before loading, so a later event can set it again without being
        // lost.
        if (needRefresh) {
            needRefresh = false;
            showRefreshing();
            loadData(false, false);
        }
    }

    /**
     * Marks the fragment as not resumed and hidden; openFolder and the home action check hidden
     * before acting.
     */
    @Override
    public void S1() {
        super.S1();
        resumed = false;
        hidden = true;
    }

    /**
     * Skipped while loading is true, because the loader's messages will choose the view. Otherwise
     * an empty or null list shows the empty view, except in selectionPickerMode where the grid
     * with its add tile is shown instead.
     */
    @Override
    public void T1(View view, Bundle savedInstanceState) {
        if (loading.get()) {
            return;
        }
        if (folders == null || folders.isEmpty()) {
            if (!selectionPickerMode) {
                showEmptyView();
            } else {
                showList();
            }
        } else {
            showList();
        }
    }

    /**
     * Shows the bottom feedback row only outside both select modes and only for 1..folderLimit
     * folders. Larger lists get the grid footer instead, because getItemCount adds it when size
     * exceeds folderLimit.
     */
    public final void updateEmptyFeedbackVisibility() {
        if (selectMode || selectionPickerMode) {
            bottomEmptyLayout.setVisibility(View.GONE);
            return;
        }
        int visibility;
        if (folders == null) {
            visibility = View.GONE;
        } else {
            // With folderLimit 3: 0 folders gives GONE, 2 gives VISIBLE, and 4 gives GONE (the
            // grid footer appears instead).
            visibility = (folders.isEmpty() || folders.size() > AppConstants.folderLimit) ? View.GONE : View.VISIBLE;
        }
        if (bottomEmptyLayout != null) {
            bottomEmptyLayout.setVisibility(visibility);
        }
    }

    /**
     * Turns the spinner on only when refreshLayout.i() is false, so an already running refresh is
     * not restarted.
     */
    public void showRefreshing() {
        if (refreshLayout != null && !refreshLayout.i()) {
            AppLogger.logToFile("PrivateListFragment------------showRefreshing");
            refreshLayout.setRefreshing(true);
        }
    }

    /**
     * Skipped in both picker modes and when U2() is false. The empty view lives in a ViewStub that
     * is inflated on first use and cached in emptyView until B1 clears it.
     */
    public final void showEmptyView() {
        if (!U2() || pickerMode || selectionPickerMode) {
            return;
        }
        // Returns quietly when there is no view yet or the inflated layout lacks
        // folder_empty_view; emptyView stays null and the next call tries again.
        if (emptyView == null) {
            View parentView = Y0();
            if (parentView == null) {
                return;
            }
            ViewStub viewStub = parentView.findViewById(R.id.layout_empty_folder_stub);
            View inflated = viewStub.inflate();
            View view = inflated.findViewById(R.id.folder_empty_view);
            if (view == null) {
                return;
            }
            emptyView = view;
        }
        if (!selectionPickerMode) {
            if (importLayout != null) {
                importLayout.setVisibility(View.GONE);
            }
            if (tipView != null) {
                tipView.setVisibility(View.GONE);
            }
        }
        bottomEmptyLayout.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        // Re-bound on every call because the empty view may have been freshly inflated.
        emptyView.findViewById(R.id.layout_import_layout).setOnClickListener(importClickListener);

        if (refreshLayout != null) {
            // Pull-to-refresh is turned off while the empty view is shown; showList and
            // exitSelectMode turn it back on.
            refreshLayout.setEnabled(false);
            refreshLayout.setCanRefresh(true);
        }

        firstImportHintText = emptyView.findViewById(R.id.tv_first_import_hint);
        firstImportHintIndicator = emptyView.findViewById(R.id.iv_hint_indicator);

        // The first-import hint shows only while the pref is still true (its default) and the
        // vault is locked; once unlocked, or once the pref is cleared, both hint views are hidden.
        boolean firstImportHintShown = Prefs.of(v0()).getBoolean("should_show_first_import_hint", true);
        if (firstImportHintShown) {
            //是解锁后状态
            if (Prefs.of(v0()).isUnlocked()) {
                firstImportHintIndicator.setVisibility(View.GONE);
                firstImportHintText.setVisibility(View.GONE);
            } else {
                firstImportHintIndicator.setVisibility(View.VISIBLE);
                firstImportHintText.setVisibility(View.VISIBLE);
            }
        } else {
            firstImportHintText.setVisibility(View.GONE);
            firstImportHintIndicator.setVisibility(View.GONE);
        }
    }

    public final void updateActivityState(boolean enable) {
    }

    /**
     * Shows or hides the spinner as asked and always starts a load. The reload and needDialog
     * flags given to loadData do not change what is queued.
     */
    public final void refresh(boolean showProgress) {
        AppLogger.logToFile("PrivateListFragment-refresh");
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(showProgress);
        }

        loadData(true, false);
    }

    /**
     * Pins or unpins every selected folder that is still in folders, stored in Prefs as a string
     * set. It reloads and leaves select mode even when no selected folder matched.
     */
    public final void toggleTop(boolean pin) {
        if (folders != null) {
            Set<String> set = new HashSet<>();
            for (FolderInfo fi : folders) {
                if (selectedIds.contains(fi.id)) {
                    // Pin keys are the prefix plus the id: folder 42 is stored as "private_42".
                    // updatePinButtons and onBindViewHolder read the same key.
                    set.add("private_" + fi.id);
                }
            }
            if (set.size() > 0) {
                if (pin) {
                    Prefs.of(p0()).putStringSet(set);
                    ToastUtils.showToastResource(v0(), R.string.topped_successfully, false);
                    Analytics.logSelectContent(this.v0(), "vault_pin_ok_toast", "");
                } else {
                    Prefs.of(p0()).removeStringSet(set);
                    ToastUtils.showToastResource(v0(), R.string.untopped_successfully, false);
                }
            }

            refresh(true);
            exitSelectMode();
        }
    }

    /**
     * Sets loading before queuing MediaListLoader, so T1 sees it right away. The loader gets the
     * handler, the flag and whether a dialog is wanted.
     */
    public final void loadData(final boolean reload, final boolean needDialog) {
        if (needDialog && folders != null) {
            folders.isEmpty();
        }

        AppLogger.logToFile("PrivateListFragment-loadData");
        loading.set(true);
        // A dialog is requested only when nothing is loaded yet (folders null or empty); a refresh
        // of a filled list passes false.
        final boolean showDialog = (folders == null || folders.isEmpty());
        VaultRepository.executor.execute(new MediaListLoader(handler, loading, showDialog));
    }

    /**
     * Hides the empty view. Outside selectionPickerMode it restores the import row and tip, and it
     * re-enables pull-to-refresh.
     */
    public final void showList() {
        if (!U2()) {
            return;
        }
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        if (!selectionPickerMode) {
            if (importLayout != null) {
                importLayout.setVisibility(View.VISIBLE);
            }
            if (tipView != null) {
                tipView.setVisibility(View.VISIBLE);
            }
        }
        if (refreshLayout != null) {
            refreshLayout.setEnabled(true);
            refreshLayout.setCanRefresh(true);
        }
    }

    /**
     * Leaves multi-select: clears selectedIds, restores the vault title and the menu, redraws the
     * grid, then chooses empty view or list and hides the bottom action bar.
     */
    public final void exitSelectMode() {
        selectMode = false;
        selectedIds.clear();
        // folders is swapped for the shared snapshot, so deletes and moves done since the last
        // load show only once the refresh that follows lands.
        folders = DrawableResizer.folderSnapshot;
        if (refreshLayout != null) {
            refreshLayout.setEnabled(true);
            refreshLayout.setSelectMode(false);
            refreshLayout.setCanRefresh(true);
        }
        // actionBar is fetched in y1; calling this before y1 has run would fail.
        actionBar.B(R.string.vault);
        actionBar.A(null);
        if (activityRef != null) {
            activityRef.invalidateOptionsMenu();
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
            updateEmptyFeedbackVisibility();
        }

        // Same choice as T1: an empty vault shows the empty view except in selectionPickerMode,
        // which keeps the grid with its add tile.
        if (folders == null || folders.isEmpty()) {
            if (!selectionPickerMode) {
                showEmptyView();
            } else {
                showList();
            }
        } else {
            showList();
        }
        if (importLayout != null) {
            importLayout.setVisibility(View.VISIBLE);
        }
        if (tipView != null) {
            tipView.setVisibility(View.VISIBLE);
        }
        // bottomActionsView is bound in y1, so this method also relies on the view existing.
        bottomActionsView.setVisibility(View.GONE);
    }

    /**
     * initialId is the long-pressed folder's id, or null when the press did not land on a folder
     * tile; the title shows the count, e.g. one folder gives "1 selected" through x_selected.
     */
    public final void enterSelectMode(final Long initialId) {
        if (refreshLayout != null) {
            refreshLayout.setEnabled(false);
            refreshLayout.setSelectMode(true);
        }

        selectMode = true;
        selectedIds.clear();
        if (importLayout != null) {
            importLayout.setVisibility(View.GONE);
        }
        if (tipView != null) {
            tipView.setVisibility(View.GONE);
        }
        // Padding is removed so the grid fills the space freed by hiding the import row and tip.
        recyclerView.setPadding(0, 0, 0, 0);
        if (initialId != null) {
            selectedIds.add(initialId);
        }

        actionBar.C(W0(R.string.x_selected, String.valueOf(selectedIds.size())));

        p0().invalidateOptionsMenu();
        if (adapter != null) {
            updateEmptyFeedbackVisibility();
            adapter.notifyDataSetChanged();
        }

        updatePinButtons();
        if (!selectedIds.isEmpty()) {
            bottomActionsView.setVisibility(View.VISIBLE);
        }
        // In select mode the adapter counts exactly folders.size() items, so the icon is checked
        // once every folder is selected.
        ViewUtils.setCheckboxIcon(selectAllText, selectedIds.size() >= adapter.getItemCount());
    }

    /**
     * Collects the files of every selected folder except the target itself. With moveBack each
     * file is first tagged with its current folder name, which the targetFolderId <= 0 branch
     * below writes back to the record.
     */
    public final void moveFolders(long targetFolderId, String targetFolderName, boolean moveBack) {
        //移动私密文件
        ArrayList<VaultFile> moveFiles = new ArrayList<>();
        if (folders != null) {
            for (FolderInfo folder : folders) {
                // Skipping the target keeps a folder from being moved into itself when it is both
                // selected and chosen as the destination.
                if (folder.id != targetFolderId && selectedIds.contains(folder.id)) {
                    if (folder.files != null && folder.files.size() > 0) {
                        if (moveBack) {
                            for (VaultFile vaultFile : folder.files) {
                                vaultFile.folder = folder.name;
                            }
                        }
                        moveFiles.addAll(folder.files);
                    }
                }
            }
        }

        final ArrayList<VaultFile> files = moveFiles;
        if (!files.isEmpty()) {
            AppLogger.logToFile("PrivateListFragment-doMove: " + files.size());
            int total = files.size();
            // The dialog shows 0 of total before the background loop posts its first progress
            // update.
            progressDialog = new ProgressDialogHelper(p0(), R.string.moving, 1);
            progressDialog.updateProgress(0, total);

            MoveCallback moveCallback = new MoveCallback(moveBack);

            // Runs on VaultRepository.executor, so the loop must not touch views; all results go
            // out as events carrying MoveCallback.
            VaultRepository.executor.execute(() -> {
                VaultRepository vaultRepository = new VaultRepository(BaseApplication.Services.context());
                int processedCount = 0;
                int totalCount = files.size();
                for (int i = 0; i < files.size(); i++) {
                    VaultFile df = files.get(i);
                    // Files whose mediaId has no record are skipped but still advance the progress
                    // update below.
                    FileInfo mediaFileInfo = vaultRepository.findById(df.mediaId);
                    if (mediaFileInfo != null) {
                        processedCount++;

                        // A positive targetFolderId moves into that folder and zeroes
                        // dateModified; any other value restores each file's recorded folder name
                        // and stamps the current time.
                        if (targetFolderId > 0) {
                            mediaFileInfo.folderId = targetFolderId;
                            mediaFileInfo.setFolder(targetFolderName);
                            mediaFileInfo.dateModified = 0L;
                        } else {
                            mediaFileInfo.setFolder(df.folder);
                            mediaFileInfo.dateModified = System.currentTimeMillis();
                        }
                        vaultRepository.remove(mediaFileInfo);
                    }
                    // One progress event per file, counting found records: for 3 files where the
                    // second is missing, the updates are 1/3, 1/3 and 2/3.
                    BaseApplication.Services.eventBus().p(new DispatchProgressRunnable(moveCallback, processedCount, totalCount, 1));
                }
                // When no record was found, a DispatchRunnable with 11 is posted; otherwise a
                // ProgressEvent with 14 is posted and a BackupWorker request is built with
                // g3.l_2.d and handed to g3.u_2.
                if (processedCount == 0) {
                    BaseApplication.Services.eventBus().p(new DispatchRunnable(moveCallback, 11));
                } else {
                    BaseApplication.Services.eventBus().p(new ProgressEvent(moveCallback, 14));
                    Context appContext = BaseApplication.Services.context();
                    g3.l_2 backupRequest = g3.l_2.d(BackupWorker.class);
                    g3.u_2.d(appContext).b(backupRequest);
                }
            });
        } else {
            // With no files to move there is no dialog or background work; select mode simply
            // ends.
            exitSelectMode();
        }
    }

    /**
     * Works only when U2() is true and something is selected. Folders that hold files go through
     * DeleteTask first; folders with no files skip straight to deleteFolders.
     */
    public final void deleteSelected() {
        if (U2()) {
            if (selectedIds == null || selectedIds.isEmpty()) {
                return;
            }
            // The dialog is created before the path check, so the no-files branch relies on
            // deleteFolders or DeleteCallback to dismiss it.
            progressDialog = new ProgressDialogHelper(p0(), R.string.delete_progress, 1);
            ArrayList<String> paths = new ArrayList<>();
            if (folders != null) {
                for (FolderInfo folder : folders) {
                    if (selectedIds.contains(folder.id)) {
                        if (folder.files != null) {
                            for (VaultFile df : folder.files) {
                                paths.add(df.path);
                            }
                        }
                    }
                }
            }

            // No file paths means every selected folder is empty; only the folder records are
            // removed.
            if (paths.isEmpty()) {
                AppLogger.logToFile("PrivateListFragment-doDelete: " + paths.size());
                deleteFolders(false, false, selectedIds);
            } else {
                progressDialog.updateProgress(0, paths.size());
                // DeleteTask reports back through DeleteProgressCallback, whose onFinish calls
                // deleteFolders with the same selectedIds.
                deleteTask = new DeleteTask(p0(), paths, new DeleteProgressCallback());
                deleteTask.start(true);
                DebugLog.log(v0(), "私密中删除文件");
            }
        }
    }

    /**
     * An empty or null id set only closes the dialog. Otherwise the ids are copied into an array
     * for AppConstants.deleteFolderIds, and DeleteCallback receives the set itself plus
     * migrateFiles as its no-toast flag.
     */
    public final void deleteFolders(boolean deleteDb, boolean migrateFiles, Set<Long> droppedIds) {
        if (droppedIds == null || droppedIds.isEmpty()) {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            return;
        }
        AppConstants.deleteFolderIds(deleteDb, new DeleteCallback(droppedIds, migrateFiles), droppedIds.toArray(new Long[droppedIds.size()]));
    }

    /**
     * Returns true only when the uninstall-protection dialog was shown, which lets onBackPressed
     * consume the press.
     */
    public boolean showPreventTips() {
        Context context = PrivateListFragment.this.v0();
        SettingsStore settingsStore = new SettingsStore(context);
        settingsStore.getBoolean("is_first_show_prevent_tips", true);
        Context ctx = PrivateListFragment.this.v0();
        SettingsStore settingsStore2 = new SettingsStore(ctx);
        settingsStore2.apply();

        // Once admin tips are needed, "is_first_show_prevent_tips" is set to false whether or not
        // the dialog follows; the dialog is shown only while device admin is inactive.
        if (AppConstants.needsAdminTips(v0())) {
            Context context1 = v0();
            SettingsStore settingsStore3 = new SettingsStore(context1);
            settingsStore3.putBoolean("is_first_show_prevent_tips", false);
            if (!DeviceAdminHelper.getInstance().isAdminActive(v0())) {
                UninstallProtectDialog2 uninstallProtectDialog = new UninstallProtectDialog2(v0(), 1);
                uninstallProtectDialog.listener = new PreventTipsCallback();
                uninstallProtectDialog.show();
                return true;
            }
        }
        return false;
    }

    /**
     * Shows pin while any selected folder is unpinned, and unpin only when every selected folder
     * is pinned. With 3 selected and 2 pinned, pin shows and unpin hides; with all 3 pinned, the
     * reverse. An empty selection leaves both buttons as they were.
     */
    public final void updatePinButtons() {
        Set<String> set = Prefs.of(p0()).getStringSet();
        int selectedSize = selectedIds.size();
        int pinCount = 0;
        for (Long id : selectedIds) {
            if (set.contains("private_" + id)) {
                pinCount++;
            }
        }
        if (selectedSize != 0) {
            pinView.setVisibility(pinCount < selectedSize ? View.VISIBLE : View.GONE);
            if (pinView.getVisibility() != View.VISIBLE) {
                unpinView.setVisibility(pinCount == selectedSize ? View.VISIBLE : View.GONE);
            } else {
                unpinView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Consumes the press only to leave select mode or to show the protection prompt. Otherwise it
     * drops refreshLayout and posts null to folderLiveData before letting the host handle the
     * press.
     */
    @Override
    public boolean onBackPressed() {
        if (selectMode) {
            exitSelectMode();
            return true;
        }
        // refreshLayout is cleared here, so later calls that guard on it, such as showRefreshing
        // and onRefreshList, do nothing for the rest of this view.
        refreshLayout = null;
        privateViewModel.folderLiveData.n(null);
        if (selectionPickerMode) {
            return false;
        } else if (initStart && showPreventTips()) {
            return true;
        }
        return false;
    }

    /**
     * Marked for ThreadMode.MAIN, so the view work below runs on the main thread. Valid events
     * with a live view are applied now; otherwise, outside the picker and select modes, the reload
     * is deferred to P1 through needRefresh.
     */
    @oj.m_2(threadMode = ThreadMode.MAIN)
    public void onRefreshList(RefreshEvent event) {
        if (event != null && viewCreated && refreshLayout != null && event.valid) {
            if (event.firstInstall) {
                AppLogger.logToFile("PrivateListFragment, RefreshListEvent, from Recovery, isFirstInstall");
                // On a first install the hint is shown when the event asks for it and the pref
                // still allows it, with the spinner stopped; otherwise the spinner runs, the hint
                // pref is cleared and both hint views are hidden.
                if (event.showHint &&
                        Prefs.of(v0()).getBoolean("should_show_first_import_hint", true)) {
                    firstImportHintText.setVisibility(View.VISIBLE);
                    firstImportHintIndicator.setVisibility(View.VISIBLE);
                    if (refreshLayout != null && refreshLayout.i()) {
                        refreshLayout.setRefreshing(false);
                    }
                } else {
                    showRefreshing();
                    Prefs.of(v0()).putBoolean("should_show_first_import_hint", false);
                    firstImportHintText.setVisibility(View.GONE);
                    firstImportHintIndicator.setVisibility(View.GONE);
                }
            } else {
                AppLogger.logToFile("PrivateListFragment, RefreshListEvent, from Recovery, notFirstInstall");
                refresh(true);
            }
            // Applying an event cancels any deferred reload, since this path has already handled
            // it.
            needRefresh = false;
            p0().invalidateOptionsMenu();
        } else if (!selectionPickerMode && !selectMode && !pickerMode) {
            needRefresh = true;
        }
    }

    /**
     * Reads the arguments, creates ListHandler and FolderAdapter, and fills folders from the
     * shared cache on first start. When the vault is locked it starts a load itself, then posts
     * RefreshRunnable.
     */
    @Override
    public void u1(Bundle savedInstanceState) {
        super.u1(savedInstanceState);
        I2(true);
        folderViewModel = new ViewModelProvider(x2(), new ViewModelProvider.c_2()).get(ScanViewModel.class);
        Bundle args = t0();
        if (args != null) {
            selectionPickerMode = args.getBoolean("isSelectionMode", false);
            pickerMode = args.getBoolean("isPickerMode", false);
            addTo = args.getBoolean("isAddTo", true);
            initStart = args.getBoolean("initStart", false);
            sourceFolderIds = args.getLongArray("sourceFolderId");

            comeFrom = args.getInt("comeFrom");
        }
        // The handler is bound to the looper of the thread running u1, so ListHandler handles its
        // messages there.
        handler = new ListHandler(Looper.myLooper());
        adapter = new FolderAdapter(v0());

        // folders is null only on a first start; a recreated view keeps the list already held.
        if (folders == null) {
            //first start
            folders = DrawableResizer.cachedFolders;
            ArrayList<FolderInfo> folderInfo = new ArrayList<>();
            // The snapshot is copied into a new list so that removing source folders below does
            // not alter the shared snapshot.
            if (DrawableResizer.folderSnapshot != null) {
                folderInfo.addAll(DrawableResizer.folderSnapshot);
                folders = folderInfo;
            }
            // Drops any folder whose id appears in sourceFolderIds; the inner break stops at the
            // first match, since one folder needs only one removal.
            if (folders != null && sourceFolderIds != null) {
                Iterator<FolderInfo> iterator = folders.iterator();
                while (iterator.hasNext()) {
                    FolderInfo folder = iterator.next();

                    for (int i = 0; i < sourceFolderIds.length; i++) {
                        if (sourceFolderIds[i] == folder.id) {
                            iterator.remove();
                            break;
                        }
                    }

                }
            }

            boolean unlocked = Prefs.of(p0()).isUnlocked();
            if (!unlocked) {
                loadData(false, true);
            }
            // Posted rather than run directly, so RefreshRunnable runs after u1 returns, with the
            // unlock state read here.
            handler.post(new RefreshRunnable(this, unlocked, 1));
        }
        oj.c_2.c().p(this);
        folderViewModel.completed.h(this, new CompletedObserver(this, 1));
    }

    /**
     * Rebuilds the options menu each time: feedback shows only with no folders, sort and more only
     * with folders, select-all only in select mode, and the recycle bin outside it.
     */
    @Override
    public void x1(Menu menu, MenuInflater inflater) {
        if (menu != null) {
            menu.clear();
        }
        inflater.inflate(R.menu.menu_private_list, menu);
        boolean noData = folders == null || folders.isEmpty();
        MenuItem selectAllItem = menu.findItem(R.id.select_all);
        View actionView = selectAllItem.getActionView();
        selectAllText = actionView.findViewById(R.id.tv_select_all);
        // selectAllText comes from the menu's action view, so it is bound again on every menu
        // rebuild before the adapter and click handlers use it.
        ViewUtils.setCheckboxIcon(selectAllText, selectedIds.size() >= adapter.getItemCount());
        selectAllText.setOnClickListener(new SelectAllClickListener());
        menu.findItem(R.id.feedback).setVisible(!selectMode && noData);
        menu.findItem(R.id.sort).setVisible(!selectMode && !noData);
        menu.findItem(R.id.menu_more).setVisible(!selectMode && !noData);
        menu.findItem(R.id.select_all).setVisible(selectMode);
        menu.findItem(R.id.recycle_bin).setVisible(!selectMode);

        MenuItem recycleItem = menu.findItem(R.id.recycle_bin);
        // The recycle icon uses ic_recycle_new while the stored flag is true and ic_add_recycle
        // otherwise; the more icon below uses its badge while its flag is true, which is its
        // default.
        int recyclerRes = !new SettingsStore(this.v0()).getBoolean("isShowRecyclerNewFeature", false) ? R.drawable.ic_add_recycle : R.drawable.ic_recycle_new;
        recycleItem.setIcon(recyclerRes);

        int res = new SettingsStore(this.v0()).getBoolean("isShowMoreNewFeature", true) ? R.drawable.ic_private_more_new : R.drawable.ic_more;
        MenuItem moreItem = menu.findItem(R.id.menu_more);
        moreItem.setIcon(res);
    }

    /**
     * Inflates the layout and wires the grid, refresh layout, action bar title, tips and bottom
     * actions. The last step sets viewCreated, which event and message handling check before
     * touching views.
     */
    @Override
    public View y1(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_private_list, container, false);
        FolderViewModel viewModel = privateViewModel = new ViewModelProvider(x2(), new ViewModelProvider.c_2()).get(FolderViewModel.class);
        // Observers for opening a folder, update results and refresh requests are registered only
        // outside selectionPickerMode, tied to the Z0() owner.
        if (!selectionPickerMode) {
            viewModel.updateLiveData.h(Z0(), new ResultObserver(this, 1));
            privateViewModel.folderLiveData.h(Z0(), new FolderObserver(this, 1));
            privateViewModel.refreshLiveData.h(Z0(), new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean value) {
                    refresh(true);
                }
            });
        }
        DisplayHelper displayHelper = DisplayHelper.getInstance();
        Context context = v0();
        int screenLayout = context.getResources().getConfiguration().screenLayout;
        recyclerView = view.findViewById(R.id.recycler_view);
        // Two columns; FooterSpanLookup lets the limit footer take layoutManager.s3() spans while
        // folder tiles take one.
        GridLayoutManager layoutManager = new SafeGridLayoutManager(p0(), 2);
        layoutManager.setSpanSizeLookup(new FooterSpanLookup(layoutManager));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.h(new GridSpacingDecoration(false, P0().getDimensionPixelSize(R.dimen.cm_dp_20),
                P0().getDimensionPixelSize(R.dimen.cm_dp_10),
                P0().getDimensionPixelSize(R.dimen.cm_dp_20)));
        if (adapter != null) {
            recyclerView.setAdapter(adapter);
        }
        bottomEmptyLayout = view.findViewById(R.id.bottom_empty_feedback);
        bottomEmptyLayout.findViewById(R.id.bottom_feedback).setOnClickListener(new FeedbackClickListener(this, 6));
        feedbackText = view.findViewById(R.id.tv_feedback);
        feedbackSpan = new SpannableString(V0(R.string.feedback_or_suggestion));
        // The underline covers the whole feedback_or_suggestion string, from index 0 to its
        // length.
        feedbackSpan.setSpan(new UnderlineSpan(), 0, V0(R.string.feedback_or_suggestion).length(), 33);
        feedbackText.setText(feedbackSpan);
        refreshLayout = view.findViewById(R.id.SwipeRefreshLayout);
        refreshLayout.setEnabled(true);
        refreshLayout.setCanRefresh(true);
        refreshLayout.setOnRefreshListener(this);
        ViewUtils.setupRefreshLayout(refreshLayout);
        confirmButton = view.findViewById(R.id.btn_confirm_selection);
        actionBar = ((AppCompatActivity) p0()).getSupportActionBar();
        actionBar.u(true);
        // The title and confirm label depend on the mode: pickerMode gives move_to with OK,
        // selectionPickerMode gives add_to with hide or move_to with OK depending on addTo, and
        // otherwise the title is vault.
        if (pickerMode) {
            actionBar.B(R.string.move_to);
            confirmButton.setText(R.string.action_ok);
            updateActivityState(true);
        } else if (selectionPickerMode) {
            if (addTo) {
                actionBar.B(R.string.add_to);
                confirmButton.setText(R.string.hide);
            } else {
                actionBar.B(R.string.move_to);
                confirmButton.setText(R.string.action_ok);
            }
            updateActivityState(true);
        } else {
            actionBar.B(R.string.vault);
            updateActivityState(false);
        }
        actionBar.A(null);
        importLayout = view.findViewById(R.id.layout_import);
        tipView = view.findViewById(R.id.tv_vault_tips);
        tipView.setAlertTip(W0(R.string.vault_tips, V0(R.string.app_name_short)));
        tipView.setOnClickListener(new UninstallClickListener());
        bottomActionsView = view.findViewById(R.id.ll_bottom_actions);
        moreView = bottomActionsView.findViewById(R.id.ll_more);
        moreView.setOnClickListener(new MoreClickListener(this, 6));
        pinView = bottomActionsView.findViewById(R.id.ll_pin);
        pinView.setOnClickListener(new PinClickListener(this, 6));
        unpinView = bottomActionsView.findViewById(R.id.ll_unpin);
        unpinView.setOnClickListener(new BackClickListener(this, 5));
        unlockView = bottomActionsView.findViewById(R.id.ll_unlock);
        unlockView.setOnClickListener(new UnlockClickListener(this, 7));
        deleteView = bottomActionsView.findViewById(R.id.ll_delete);
        deleteView.setOnClickListener(new DeleteClickListener(this, 6));
        // In selectionPickerMode the confirm button starts dimmed with white_a50;
        // FolderAdapter.onClick turns it white once a folder is picked.
        if (selectionPickerMode) {
            K2(false);
            importLayout.setVisibility(View.GONE);
            tipView.setVisibility(View.GONE);
            confirmButton.setVisibility(View.VISIBLE);
            confirmButton.setTextColor(p0().getResources().getColor(R.color.white_a50));
        } else {
            K2(true);
            importLayout.setVisibility(View.VISIBLE);
            tipView.setVisibility(View.VISIBLE);
            confirmButton.setVisibility(View.GONE);
        }
        // Both the import row and the confirm button use importClickListener, which tells them
        // apart by view id.
        importLayout.setOnClickListener(importClickListener);
        confirmButton.setOnClickListener(importClickListener);
        updateEmptyFeedbackVisibility();
        // Set last, so an event or message arriving during setup still sees the view as not ready.
        viewCreated = true;
        return view;
    }

    /**
     * Removes every pending message and runnable, then nulls the handler, which makes ListHandler
     * drop any message that still arrives. It also releases the RecyclerView and adapter.
     */
    @Override
    public void z1() {
        super.z1();
        AppLogger.logToFile("PrivateListFragment--onDestroy");
        if (handler != null) {
            this.handler.removeCallbacksAndMessages(null);
            this.handler = null;
        }
        oj.c_2.c().r(this);

        if (recyclerView != null) {
            recyclerView.setAdapter(null);
            recyclerView = null;
        }
        refreshLayout = null;
        adapter = null;
    }

    /**
     * Shows or hides the bottom action bar; bottomActionsView must already be bound in y1.
     */
    public static void setBottomActionsVisible(PrivateListFragment context, boolean visible) {
        context.bottomActionsView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void M1(Menu menu) {
    }

    /**
     * Pull-to-refresh gesture entry point; reloads with the spinner on.
     */
    @Override
    public void onRefresh() {
        refresh(true);
    }

    @Override
    public void p1(int requestCode, int resultCode, Intent data) {
        super.p1(requestCode, resultCode, data);
    }

    /**
     * Posted 200 ms after a long press to clear the swipe layout's long-click state.
     * Pull-to-refresh itself stays off until showList or exitSelectMode enables it.
     */
    public class ResetLongClickTask implements Runnable {
        @Override
        public void run() {
            if (refreshLayout != null) {
                refreshLayout.setLongClick(false);
            }
        }
    }

    /**
     * The import tap clears the first-import hint for good and stores folders in the shared cache
     * before opening the folder picker with the current count. The confirm tap opens the folder at
     * the adapter's selected position.
     */
    public class ImportClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.layout_import || v.getId() == R.id.layout_import_layout) {
                // Only a tap while the empty view is visible marks the activity's recoveryStarted.
                if (emptyView != null && emptyView.getVisibility() == View.VISIBLE) {
                    ((PrivateFolderActivity) p0()).recoveryStarted = true;
                }
                Prefs.of(v0()).putBoolean("should_show_first_import_hint", false);
                if (firstImportHintText != null) {
                    firstImportHintText.setVisibility(View.GONE);
                }
                if (firstImportHintIndicator != null) {
                    firstImportHintIndicator.setVisibility(View.GONE);
                }
                DrawableResizer.cachedFolders = folders;
                PrivateFolderActivity.showFolderPicker(PrivateListFragment.this, null, false, folders != null ? folders.size() : 0);
            } else if (v.getId() == R.id.btn_confirm_selection) {
                // selectedPosition is -1 when nothing is picked, and it is also rejected when it
                // falls outside the current list.
                if (adapter.selectedPosition < 0 || adapter.selectedPosition >= folders.size()) {
                    return;
                }
                FolderInfo folderInfo = folders.get(adapter.selectedPosition);
                openFolder(PrivateListFragment.this, folderInfo);
            }
        }
    }

    /**
     * Only the top action does anything: it sets backPressConsumed on a BaseActivity host, then
     * requests device admin with request code 301.
     */
    public class PreventTipsCallback implements BaseDialog.DialogCallback {
        @Override
        public void onTopAction() {
            if (p0() instanceof BaseActivity) {
                ((BaseActivity) p0()).backPressConsumed = true;
            }
            DeviceAdminHelper.getInstance().requestAdmin(p0(), 301);
        }

        @Override
        public void onBottomAction() {
        }

        @Override
        public void onCloseAction() {
        }

        @Override
        public void onTipAction() {
        }
    }

    /**
     * Finishes a folder delete: drops the deleted ids from folders, leaves select mode and
     * reloads. The toast and analytics run only when the second constructor flag is false.
     */
    public class DeleteCallback implements VaultTask.CountListener {

        public final Set idSet;
        public final boolean silent;

        public DeleteCallback(Set idSet, boolean silent) {
            this.idSet = idSet;
            this.silent = silent;
        }

        @Override
        public void onCount(int count) {
            if (!U2()) {
                return;
            }
            dismissProgress(PrivateListFragment.this);
            if (folders != null) {
                Iterator<FolderInfo> itor = folders.iterator();
                while (itor.hasNext()) {
                    FolderInfo sfi = itor.next();
                    // idSet can be the same object as selectedIds, so this filtering must run
                    // before exitSelectMode clears that set.
                    if (idSet.contains(sfi.id)) {
                        itor.remove();
                    }
                }
            }

            exitSelectMode();
            refresh(true);

            if (!silent) {
                ToastUtils.showToastText(v0(), V0(R.string.delete_successfully), false, false);
                Analytics.logSelectContent(PrivateListFragment.this.p0(), "vault_delete_ok_toast", "");
            }
        }
    }

    /**
     * Bridges DeleteTask to the dialog. Every step except onStart checks U2() first, and a
     * finished file delete continues with deleteFolders on the selected ids.
     */
    public class DeleteProgressCallback implements DeleteTask.Callback {

        @Override
        public void onError() {
            // The task is forgotten before the U2() check, so a late error never leaves a stale
            // reference behind.
            deleteTask = null;
            if (!U2()) {
                return;
            }
            dismissProgress(PrivateListFragment.this);
            exitSelectMode();
            AlertDialog.Builder builder = new AlertDialog.Builder(p0());
            builder.s(R.string.delete_failed);
            builder.h(R.string.delete_failed_cant_write);
            builder.o(R.string.action_ok, null);
            builder.v();
        }

        @Override
        public void onCancel() {
            if (!U2()) {
                return;
            }
            dismissProgress(PrivateListFragment.this);
            // On cancel the dialog closes, and a live task without a parser gets a UrlHostParser
            // built from its own paths; select mode is left as it was.
            if (deleteTask != null) {
                if (deleteTask.parser == null) {
                    deleteTask.parser = new UrlHostParser(deleteTask, deleteTask.paths);
                }
            }
        }

        @Override
        public void onProgress(int progress, int count) {
            if (!U2()) {
                return;
            }
            progressDialog.updateProgress(progress, count);
        }

        @Override
        public void onFinish() {
            deleteTask = null;
            if (!U2()) {
                return;
            }
            // Files are gone at this point; this removes the folder records for the same
            // selection.
            deleteFolders(false, false, selectedIds);
        }

        @Override
        public void onStart() {
        }
    }

    /**
     * Receives the background move's results. The flag decides whether the moved folders are then
     * deleted (true) or the list is just reloaded (false).
     */
    public class MoveCallback implements ProgressListener {
        public final boolean fromRecycle;

        public MoveCallback(boolean fromRecycle) {
            this.fromRecycle = fromRecycle;
        }

        @Override
        public void onStart() {
            // Closes the dialog and shows the moved toast. With the flag set, it deletes the
            // selected folders through deleteFolders with no delete toast, and that deletion
            // leaves select mode.
            dismissProgress(PrivateListFragment.this);
            Context context = BaseApplication.appContext();
            ToastUtils.showToastText(context, context.getString(R.string.moved_successful), false, false);
            if (fromRecycle) {
                deleteFolders(false, true, selectedIds);
                Analytics.logSelectContent(p0(), "vault_torecycle_ok_toast", "");
                return;
            }
            Analytics.logSelectContent(p0(), "vault_move_ok_toast", "");
            exitSelectMode();
            refresh(true);
            // Without the flag, a BackupWorker request is built again with g3.l_2.d and handed to
            // g3.u_2.
            g3.u_2.d(BaseApplication.Services.context()).b(g3.l_2.d(BackupWorker.class));
        }

        /**
         * Both branches show the same moved_successful toast, then leave select mode and reload.
         */
        @Override
        public void onFinish() {
            dismissProgress(PrivateListFragment.this);
            if (fromRecycle) {
                ToastUtils.showToastResourceShort(v0(), R.string.moved_successful);
            } else {
                ToastUtils.showToastResourceShort(v0(), R.string.moved_successful);
            }
            exitSelectMode();
            refresh(true);
        }

        @Override
        public void onProgress(int progress, int count) {
            if (!U2()) {
                return;
            }
            progressDialog.updateProgress(progress, count);
        }
    }

    /**
     * Grid adapter over folders. It shows folder tiles, an add tile when allowed and an optional
     * feedback footer; clicks and long presses on tiles drive selection, picking and opening.
     */
    public class FolderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
            implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, View.OnLongClickListener {

        /**
         * Number of add tiles counted after the folders; the add tile is bound at position
         * folders.size().
         */
        public int addItemCount = 1;
        /**
         * Index into folders of the folder picked in selectionPickerMode, or -1 when none is
         * picked.
         */
        public int selectedPosition = -1;
        public boolean hasLimitFooter = false;
        /**
         * Chooses the mirrored check icon for right-to-left layouts.
         */
        public boolean isRtl;

        public FolderAdapter(Context context) {
            isRtl = LocaleUtils.isRtlLayout(context);
        }

        /**
         * Type 2 is the limit footer and type 1 covers folder and add tiles. The check reads
         * hasLimitFooter as left by the most recent getItemCount call before the count is computed
         * again.
         */
        @Override
        public int getItemViewType(int position) {
            if (hasLimitFooter && position == getItemCount() - 1) {
                return 2;
            }
            return 1;
        }

        /**
         * Also resets hasLimitFooter and may create an empty folders list. Example with 5 folders
         * and folderLimit 3 outside select mode: 5 folders plus 1 add tile plus 1 footer gives 7.
         * In select mode the same list gives 5.
         */
        @Override
        public int getItemCount() {
            hasLimitFooter = false;
            int count = 0;

            if (folders != null && !folders.isEmpty()) {
                if (!selectMode) {
                    if (selectionPickerMode) {
                        if (selectedPosition < 0) {
                            count += addItemCount;
                        }
                    } else {
                        count += addItemCount;

                        // The footer is added only outside both select modes, once the list is
                        // larger than folderLimit.
                        if (folders.size() > AppConstants.folderLimit) {
                            hasLimitFooter = true;
                            count += 1;
                        }
                    }
                }
                return count + folders.size();
            }
            // An empty picker still needs the add tile, so folders becomes an empty list here and
            // the count is 1; an empty normal list counts 0.
            if (selectionPickerMode) {
                if (folders == null) {
                    folders = new ArrayList<>();
                }
                count = addItemCount;
            }
            return count;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                case 2:
                    View view2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.zl_private_grid_footer, parent, false);
                    return new FooterViewHolder(view2);
                case 1:
                    View view1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_folder_grid, parent, false);
                    return new FolderViewHolder(view1);
                default:
                    return null;
            }
        }

        @SuppressLint("WrongConstant")
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The footer is hidden again at bind time unless the list exceeds folderLimit; its
            // button routes to this adapter's onClick.
            if (holder instanceof FooterViewHolder) {
                FooterViewHolder fvh = (FooterViewHolder) holder;
                fvh.container.setVisibility((folders.isEmpty() || folders.size() <= AppConstants.folderLimit) ? View.GONE : View.VISIBLE);
                fvh.container.setTag(fvh);
                fvh.button.setOnClickListener(this);
                if (feedbackSpan != null) {
                    fvh.label.setText(feedbackSpan);
                }
                return;
            }

            FolderViewHolder fvh = (FolderViewHolder) holder;
            // Positions below folders.size() are folder tiles; position folders.size() is the add
            // tile.
            if (position < folders.size()) {
                final FolderInfo folderInfo = folders.get(position);
                VaultFile vf0 = null;
                if (folderInfo.files != null && !folderInfo.files.isEmpty()) {
                    vf0 = folderInfo.files.get(0);
                }
                // The first file's mediaType picks the image shown on load failure: 2 gives
                // ic_video_list_error and anything else gives ic_media_thumb_error. A folder with
                // no files gives -1.
                int mediaType = vf0 != null ? vf0.mediaType : -1;

                if (!TextUtils.isEmpty(folderInfo.coverPath)) {
                    Glide.with(PrivateListFragment.this).load(folderInfo.coverPath)
                            .h0(AppContextHolder.cacheKeyFor(folderInfo.coverPath))
                            .i(mediaType == 2 ? R.drawable.ic_video_list_error : R.drawable.ic_media_thumb_error).c()
                            .j0(false)
                            .into(fvh.thumbView);
                } else {
                    Glide.with(PrivateListFragment.this).load(R.drawable.ic_vault_folder_with_bg)
                            .c()
                            .j0(false)
                            .a0(R.drawable.ic_vault_folder_with_bg)
                            .into(fvh.thumbView);
                }
                Set<String> set = Prefs.of(p0()).getStringSet();
                // Same "private_" + id key that toggleTop writes.
                boolean pinned = set.contains("private_" + folderInfo.id);
                if (pinned) {
                    fvh.pinIcon.setVisibility(View.VISIBLE);
                } else {
                    fvh.pinIcon.setVisibility(View.GONE);
                }

                if (selectMode) {

                    if (selectedIds.contains(folderInfo.id)) {
                        fvh.checkIcon.setVisibility(View.VISIBLE);
                        if (isRtl) {
                            fvh.checkIcon.setImageResource(R.drawable.ic_vault_ok_rtl);
                        } else {
                            fvh.checkIcon.setImageResource(R.drawable.ic_vault_ok);
                        }
                        fvh.checkBackground.setVisibility(View.VISIBLE);
                        fvh.uncheckIcon.setVisibility(View.GONE);

                    } else {
                        fvh.checkIcon.setVisibility(View.GONE);
                        fvh.checkBackground.setVisibility(View.GONE);
                        fvh.uncheckIcon.setVisibility(View.VISIBLE);
                    }
                } else {
                    fvh.checkIcon.setVisibility(View.GONE);
                    fvh.checkBackground.setVisibility(View.GONE);
                    fvh.uncheckIcon.setVisibility(View.GONE);
                }
                fvh.itemLayout.setTag(folderInfo);
                fvh.countText.setVisibility(View.VISIBLE);
                fvh.nameText.setText(folderInfo.name);
                fvh.countText.setText(String.valueOf(folderInfo.count));
                // In selectionPickerMode the single picked position overrides the check state set
                // above, so only that tile shows the check.
                if (selectionPickerMode) {
                    if (selectedPosition == position) {
                        fvh.checkIcon.setVisibility(View.VISIBLE);
                        if (isRtl) {
                            fvh.checkIcon.setImageResource(R.drawable.ic_vault_ok_rtl);
                        } else {
                            fvh.checkIcon.setImageResource(R.drawable.ic_vault_ok);
                        }
                        fvh.checkBackground.setVisibility(View.VISIBLE);
                        fvh.uncheckIcon.setVisibility(View.GONE);
                    } else {
                        fvh.checkIcon.setVisibility(View.GONE);
                        fvh.checkBackground.setVisibility(View.GONE);
                        fvh.uncheckIcon.setVisibility(View.VISIBLE);
                    }
                }
                // Long press is disabled in select and picker modes, so it can only start select
                // mode from the normal grid.
                fvh.itemLayout.setOnLongClickListener(selectMode || selectionPickerMode ? null : this);
            } else if (position == folders.size()) {
                // add folder
                Glide.with(PrivateListFragment.this).load(R.drawable.ic_zl_add_folder)
                        .c()
                        .into(fvh.thumbView);
                // The add tile reuses the folder tile layout: no name, count hidden but still
                // taking space, and no check or pin icons.
                fvh.nameText.setText("");
                fvh.countText.setVisibility(View.INVISIBLE);
                // Tagging with the ImageView routes clicks on this tile to the ImageView branch of
                // onClick.
                fvh.itemLayout.setTag(fvh.thumbView);
                fvh.uncheckIcon.setVisibility(View.GONE);
                fvh.checkIcon.setVisibility(View.GONE);
                fvh.checkBackground.setVisibility(View.GONE);
                fvh.pinIcon.setVisibility(View.GONE);
            }
            // Every folder-layout tile, including the add tile, sends taps to onClick, which
            // dispatches on the tag's type.
            fvh.itemLayout.setOnClickListener(this);
        }

        /**
         * Adds or removes the id in selectedIds according to the checkbox, but only when the
         * button's tag is a Long.
         */
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (buttonView.getTag() instanceof Long) {
                Long id = (Long) buttonView.getTag();
                if (isChecked) {
                    selectedIds.add(id);
                } else {
                    selectedIds.remove(id);
                }
            }
        }

        /**
         * Dispatches on the tag: a FolderInfo toggles, picks or opens; a CheckBox is flipped; the
         * add tile's ImageView creates an album or imports. A bottom_feedback id launches email
         * feedback.
         */
        @Override
        public void onClick(View v) {
            if (!U2()) {
                return;
            }
            if (v.getTag() instanceof FolderInfo) {
                FolderInfo folderInfo = (FolderInfo) v.getTag();
                // Toggles the folder's id, updates the pin buttons and bar, the title count and
                // the select-all icon, then posts a full redraw.
                if (selectMode) {
                    if (selectedIds.contains(folderInfo.id)) {
                        selectedIds.remove(folderInfo.id);
                        updatePinButtons();
                        if (selectedIds.isEmpty()) {
                            setBottomActionsVisible(PrivateListFragment.this, false);
                        }
                    } else {
                        selectedIds.add(folderInfo.id);
                        updatePinButtons();
                        setBottomActionsVisible(PrivateListFragment.this, true);
                    }
                    if (actionBar != null) {
                        actionBar.C(W0(R.string.x_selected, String.valueOf(selectedIds.size())));
                        actionBar.A(null);
                    }
                    int maxCount = folders == null || folders.isEmpty() ? 0 : folders.size();
                    ViewUtils.setCheckboxIcon(selectAllText, selectedIds.size() >= maxCount);
                    recyclerView.post(new NotifyRunnable());
                } else if (PrivateListFragment.this.selectionPickerMode) {
                    // Picking rules, e.g. with 5 folders: tapping index 2 with none picked selects
                    // it and brightens confirm. Tapping 2 again clears it and dims confirm.
                    // Tapping 4 after 2 moves the pick.
                    int oldPosition = selectedPosition;
                    selectedPosition = folders.indexOf(folderInfo);
                    if (oldPosition < 0 && selectedPosition >= 0) {
                        confirmButton.setTextColor(v.getContext().getResources().getColor(
                                R.color.white
                        ));
                        // A full redraw is needed because the item count changes: getItemCount
                        // drops the add tile once selectedPosition is 0 or more, and restores it
                        // when cleared.
                        notifyDataSetChanged();
                    } else if (oldPosition >= 0 && oldPosition == selectedPosition) {
                        selectedPosition = -1;
                        confirmButton.setTextColor(v.getContext().getResources().getColor(
                                R.color.white_a50
                        ));
                        notifyDataSetChanged();
                    } else {
                        confirmButton.setTextColor(v.getContext().getResources().getColor(
                                R.color.white
                        ));
                        // Moving the pick keeps the item count the same, so only the old and new
                        // tiles need rebinding.
                        notifyItemChanged(selectedPosition);
                        notifyItemChanged(oldPosition);
                    }
                } else {
                    PrivateFolderActivity.showVideoFileList(PrivateListFragment.this, folderInfo, folders != null ? folders.size() : 0, false);
                }
            } else if (v.getTag() instanceof CheckBox) {
                CheckBox checkBox = (CheckBox) v.getTag();
                checkBox.setChecked(!checkBox.isChecked());
            } else if (v.getTag() instanceof ImageView) {
                // In selectionPickerMode the add tile opens the new album dialog with the current
                // folder names; otherwise it acts like tapping the import row.
                if (PrivateListFragment.this.selectionPickerMode) {
                    Analytics.logSelectContent(p0(), "vault_newablum_show", "");
                    AppConstants.showNewAlbumDialog(p0(), null,
                            R.string.action_ok,
                            false, folderNames, new NewAlbumCallback(PrivateListFragment.this), 1);
                    return;
                }
                importLayout.performClick();
            } else if (v.getId() == R.id.bottom_feedback) {
                FeedbackActivity.launchFeedbackEmail(p0(), 4);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Re-enable pull to refresh shortly after the long press
            handler.postDelayed(resetLongClickTask, 200);
            // Pull-to-refresh is blocked during the long press; ResetLongClickTask later clears
            // only the long-click state.
            if (refreshLayout != null) {
                refreshLayout.setCanRefresh(false);
                refreshLayout.setLongClick(true);
            }

            // Returns false when already selecting, so the press is not consumed and select mode
            // is not restarted.
            if (selectMode) {
                return false;
            }
            enterSelectMode(v.getTag() instanceof FolderInfo ? Long.valueOf(((FolderInfo) v.getTag()).id) : null);
            return true;
        }

        /**
         * Posted after a selection tap so the redraw happens after the click finishes, then
         * refreshes the bottom feedback row.
         */
        public class NotifyRunnable implements Runnable {
            @Override
            public void run() {
                recyclerView.removeCallbacks(this);
                adapter.notifyDataSetChanged();
                updateEmptyFeedbackVisibility();
            }
        }

    }

    /**
     * Applies loader results on the handler's looper. Every message is dropped once U2() is false
     * or z1 has nulled the handler.
     */
    public class ListHandler extends Handler {

        public ListHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (!U2() || handler == null) {
                return;
            }
            switch (msg.what) {
                case UPDATE_SUCCESS:
                    if (!(msg.obj instanceof List)) {
                        return;
                    }
                    // The new list replaces folders. It is also stored as cachedFolders without
                    // copying, so the source-folder removal below shows in both, while folderList
                    // and the snapshot keep the full copy made first.
                    folders = (List<FolderInfo>) msg.obj;
                    if (ListChecker.isEmpty(folders)) {
                        showEmptyView();
                    } else {
                        showList();
                    }
                    DrawableResizer.cachedFolders = folders;
                    folderList.clear();
                    folderList.addAll(folders);
                    DrawableResizer.folderSnapshot = folderList;
                    folderNames = ListUtils.extractNames(folders);
                    AppLogger.logToFile("PrivateListFragment_UPDATE_SET:" + folders.size());

                    // Same removal as in u1: folders being moved from are never offered as
                    // targets.
                    if (sourceFolderIds != null) {
                        Iterator<FolderInfo> iterator = folders.iterator();
                        while (iterator.hasNext()) {
                            FolderInfo folder = iterator.next();

                            for (int i = 0; i < sourceFolderIds.length; i++) {
                                if (sourceFolderIds[i] == folder.id) {
                                    iterator.remove();
                                    break;
                                }
                            }

                        }
                    }

                    // Without a view, only the data is updated; the layout measurement and redraw
                    // wait for the next load.
                    if (!viewCreated || adapter == null) {
                        break;
                    }

                    // The limit is computed after the next layout pass, when the toolbar, tip and
                    // RecyclerView have measured sizes; the listener removes itself on first run.
                    if (recyclerView != null && folders != null && !folders.isEmpty()) {
                        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                if (recyclerView == null) {
                                    return;
                                }
                                if (recyclerView.getViewTreeObserver() != null) {
                                    recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
                                }
                                // Top space is status bar plus toolbar plus the tip's height, or
                                // 40dp when the tip has not been measured yet.
                                final float bottomHeight = P0().getDimension(R.dimen.cm_dp_70);
                                final float spacing = P0().getDimension(R.dimen.cm_dp_20);
                                int maxHeight = DisplayHelper.getInstance().getScreenHeight(v0());
                                int statusHeight = DisplayHelper.getInstance().getStatusBarHeight(p0());
                                int toolBarHeight = p0().findViewById(R.id.toolbar).getMeasuredHeight();
                                int lockTipHeight = tipView.getMeasuredHeight();
                                int rvTopHeight = statusHeight + toolBarHeight + (lockTipHeight == 0 ? (int) P0().getDimension(R.dimen.cm_dp_40)
                                        : lockTipHeight);
                                // One row's height: two tiles share the width minus three gaps,
                                // plus one gap. A 1080 px width with 60 px gaps gives (1080 - 180)
                                // / 2 + 60 = 510.
                                float spanH = (DisplayHelper.getInstance().getScreenWidth(p0()) - 3.0f * spacing) / 2.0f + spacing;
                                // recyclerView RecyclerView是异步,在layoutListener还没加载前,recyclerView.getMeasuredHeight()返回0
                                int per_folderMaxHeight = Math.max(recyclerView.getMeasuredHeight(),
                                        (int) (maxHeight - rvTopHeight - (DisplayHelper.getInstance().getNavigationBarHeight(p0()) + bottomHeight)));
                                // AppConstants.maxHeight only grows, so a smaller later
                                // measurement reuses the largest height seen.
                                if (per_folderMaxHeight > AppConstants.maxHeight) {
                                    AppConstants.maxHeight = per_folderMaxHeight;
                                } else {
                                    per_folderMaxHeight = AppConstants.maxHeight;
                                }
                                // Counts full rows that fit, from 1 up to 9. With 510 px rows and
                                // 1390 px of space (height minus bottom area): 1 and 2 rows fit
                                // (510, 1020) and 3 does not (1530), so tempCount is 2.
                                int i = 1;
                                int tempCount = 1;
                                while (i < 10 && i * spanH < (per_folderMaxHeight - bottomHeight)) {
                                    tempCount = i;
                                    i++;
                                }
                                // Two columns of tempCount rows, minus one cell for the footer:
                                // tempCount 2 gives folderLimit 3. The value ranges from 1 to 17.
                                AppConstants.folderLimit = tempCount * 2 - 1; //再增一个footTip的高度
                                updateEmptyFeedbackVisibility();
                            }
                        };

                        if (recyclerView.getViewTreeObserver() != null) {
                            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
                        }
                    }
                    // Redraws and rebuilds the menu, so the feedback, sort and more items follow
                    // the new list.
                    adapter.notifyDataSetChanged();
                    p0().invalidateOptionsMenu();
                    break;
                // Starts VideoDurationTask on the cached folders in the background. Outside select
                // mode it settles the view, clears the first-import hint pref and may queue the
                // prompt; the spinner is always stopped.
                case LOAD_FINISHED:
                    List<FolderInfo> cachedFolders = DrawableResizer.cachedFolders;
                    if (cachedFolders != null && !cachedFolders.isEmpty()) {
                        List<FolderInfo> listFolderInfo = DrawableResizer.cachedFolders;
                        BackgroundExecutor.getExecutor().execute(new VideoDurationTask(listFolderInfo));
                    }
                    // In select mode the view and menu are left alone so an ongoing selection is
                    // not disturbed.
                    if (!selectMode) {
                        if (folders == null || folders.isEmpty()) {
                            if (!selectionPickerMode) {
                                firstLaunch = false;
                                showEmptyView();
                                p0().invalidateOptionsMenu();
                            }
                        }
                        // Every finished load clears the hint pref, so the first-import hint can
                        // appear only before the first load completes.
                        Prefs.of(v0()).putBoolean("should_show_first_import_hint", false);
                        // An empty vault keeps the empty view shown above.
                        if (!ListChecker.isEmpty(folders) || selectionPickerMode) {
                            showList();
                        }
                        // firstLaunch is already false when the vault was empty above, so an empty
                        // first screen never queues the prompt.
                        if (initStart && firstLaunch) {
                            sendEmptyMessage(PREVENT_TIPS);
                            firstLaunch = false;
                        }
                        p0().invalidateOptionsMenu();
                    }
                    if (refreshLayout != null) {
                        if (refreshLayout.i()) {
                            refreshLayout.setRefreshing(false);
                        }
                    }
                    break;
                // Asks a BaseActivity host for permission with code 2 and shows the protection
                // dialog only when the callback receives true; it is skipped in
                // selectionPickerMode.
                case PREVENT_TIPS:
                    if (!selectionPickerMode && AppConstants.needsAdminTips(v0()) && p0() instanceof BaseActivity) {
                        ((BaseActivity) p0()).requestPermission(2, new Function() {
                            @Override
                            public Object apply(Object o) {
                                if ((Boolean) o) {
                                    showPreventTips();
                                }
                                return null;
                            }
                        });
                    }
                    break;
                // Only stops the spinner if it is running; the list itself is not touched.
                case ZL_LIST_REFRESH:
                    if (refreshLayout != null) {
                        if (refreshLayout.i()) {
                            refreshLayout.setRefreshing(false);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Select-all toggle: with 5 folders and 3 selected, all 5 ids are added and the bar is shown;
     * with all 5 selected, the set is cleared and the bar hidden. The title count and checkbox
     * icon follow.
     */
    public class SelectAllClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            boolean isCheck = false;
            //全选的逻辑
            RecyclerView.Adapter adapter = PrivateListFragment.this.adapter;
            if (adapter != null) {
                // Comparing with folders.size() rather than the item count works because select
                // mode shows no add tile or footer.
                if (selectedIds.size() < folders.size()) {
                    Iterator iterator = PrivateListFragment.this.folders.iterator();
                    while (iterator.hasNext()) {
                        FolderInfo folderInfo = (FolderInfo) iterator.next();
                        PrivateListFragment.this.selectedIds.add(Long.valueOf(folderInfo.id));
                    }
                    PrivateListFragment.this.updatePinButtons();
                    setBottomActionsVisible(PrivateListFragment.this, true);
                    adapter.notifyDataSetChanged();
                    isCheck = true;
                } else {
                    PrivateListFragment.this.selectedIds.clear();
                    setBottomActionsVisible(PrivateListFragment.this, false);
                    adapter.notifyDataSetChanged();
                }
                ViewUtils.setCheckboxIcon(selectAllText, isCheck);
                ActionBar actionBar = PrivateListFragment.this.actionBar;
                actionBar.C(PrivateListFragment.this.W0(R.string.x_selected, String.valueOf(selectedIds.size())));
                PrivateListFragment.this.actionBar.A(null);
                Analytics.logSelectContent(v0(), "vault_select_all_click", isCheck ? "Y" : "N");
            }

        }
    }

    /**
     * Lets the limit footer (view type 2) span layoutManager.s3() columns; every other item takes
     * one of the two columns.
     */
    public class FooterSpanLookup extends GridLayoutManager.SpanSizeLookup {
        public final GridLayoutManager layoutManager;

        public FooterSpanLookup(GridLayoutManager layoutManager) {
            this.layoutManager = layoutManager;
        }

        @Override
        public int getSpanSize(int position) {
            // Reads the view type through the RecyclerView's current adapter, so it depends on y1
            // having attached FolderAdapter.
            if (recyclerView.getAdapter().getItemViewType(position) == 2) {
                return layoutManager.s3();
            }
            return 1;
        }
    }

    /**
     * Tapping the vault tip opens UninstallProtectionActivity for a result.
     */
    public class UninstallClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            ComponentActivity activity = p0();
            Intent intent = new Intent(activity, UninstallProtectionActivity.class);
            // Request code 5555 is used to start the activity; no result handling for it appears
            // here, as p1 only calls super.
            activity.startActivityForResult(intent, 5555);
        }
    }
}
