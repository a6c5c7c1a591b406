/*
 * Shows the files of one private folder as a grid and lets the user select them to unhide, move,
 * sort, pin or rename the folder. loadData hands LoadFolderFilesRunnable to
 * VaultRepository.executor along with the shared loading flag and uiHandler, and UpdateHandler
 * receives the resulting list on the main thread, sorts it, rebuilds the adapter and switches the
 * empty view. Selection is kept in the global AppConstants.selectedFiles map keyed by file path,
 * which the adapter, the select-all toggle, the unhide dialog and the move observer all read.
 * enterSelectionMode and exitSelectionMode flip selectionMode and push it to the adapter, menu,
 * swipe refresh and bottom bar. RefreshEvent only marks pendingReload, and onResume performs the
 * reload, so the EventBus registration in onCreate must stay paired with the unregister in
 * onDestroy.
 */
package app.filelist

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.zennolix.common.activity.FeedbackActivity
import com.zennolix.common.view.SafeGridLayoutManager
import com.zennolix.fingerprint.protector.master.R
import app.config.Analytics
import app.config.AppLogger
import app.dialog2.ProgressDialogHelper
import app.dialog3.PrivateConfirmDialog
import app.dialog3.SortingDialog
import app.gallery.adapter.VideoGridAdapter
import app.helpers.DebugLog
import app.helpers.DeleteTask
import app.helpers.ListHelper
import app.helpers.SpacingItemDecoration
import app.helpers.ToastUtils
import app.helpers.ViewUtils
import app.privatefolder.AppConstants
import app.privatefolder.FolderInfo
import app.privatefolder.FolderInfoParcel
import app.privatefolder.LoadFolderFilesRunnable
import app.privatefolder.VaultFile as MediaFileInfo
import app.privatefolder.MoveRunnable
import app.privatefolder.VaultRepository
import app.privatefolder.VaultTask
import app.result.Unit
import app.tasks.TaggedValue
import app.text.NaturalStringComparator
import app.ui2.LogHelper
import dialog.ConfirmDialog
import org.greenrobot.eventbus.EventBus as EventCenter
import org.greenrobot.eventbus.Subscribe as EventHandler
import functional.Supplier
import gallery.hidepictures.photovault.lockgallery.p137zl.activities.PrivateFolderActivity
import gallery.hidepictures.photovault.lockgallery.p137zl.views.BottomActionsLayout
import java.util.ArrayList
import java.util.Collections
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import mediascan.ScanViewModel
import menu.MenuItemBean
import navigation.BackPressListener
import observers.FolderEventObserver
import org.greenrobot.eventbus.ThreadMode
import popup.MorePopupMenu
import events.RefreshEvent as RefreshListEvent
import prefs.Prefs

/**
 * Acts as the back-press, pull-to-refresh and bottom-action listener for its own views and host
 * activity, so its callbacks are reached from outside as well as from its own methods.
 */
class VideoFileListFragment : BaseFolderFragment(), BackPressListener,
    SwipeRefreshLayout.OnRefreshListener, PrivateFolderActivity.BackPressListener,
    BottomActionsLayout.OnActionClickedListener {
    /**
     * Taken from the host AppCompatActivity in onCreateView; enterSelectionMode and onDestroyView
     * dereference it without a null check, so both rely on onCreateView having run first.
     */
    @JvmField
    var actionBar: ActionBar? = null

    /**
     * Shown only while at least one file is selected; SelectionCallback, onActivityResult and
     * MoveResultObserver decide its visibility from the size of AppConstants.selectedFiles.
     */
    @JvmField
    var bottomActions: BottomActionsLayout? = null

    @JvmField
    var confirmDialog: ConfirmDialog? = null

    /**
     * Inflated lazily on the first showEmptyView call and added to the fragment's root;
     * onDestroyView nulls it so the next view gets a freshly inflated one.
     */
    @JvmField
    var emptyView: View? = null

    /**
     * Replaced with a new VideoGridAdapter on every setupRecyclerView call; PinCallback re-sorts
     * folderInfo.files and calls notifyDataSetChanged on it to show the new order.
     */
    @JvmField
    var fileAdapter: VideoGridAdapter? = null

    /**
     * Scoped to the activity, so it is shared with other fragments of the same host; folderAction
     * and moveTarget are observed with the view lifecycle owner and stop delivering after
     * onDestroyView.
     */
    @JvmField
    var fileListViewModel: FolderViewModel? = null

    /**
     * Holds the VaultTask created for the most recent unhide request in UnhideCallback.
     */
    @JvmField
    var fileMover: VaultTask? = null

    /** The running delete task, cleared when it ends (DeleteCallback). */
    @JvmField
    var fileSelector: DeleteTask? = null

    /**
     * Folder being shown; onCreate builds it from the parcel argument with only id, name, type and
     * detail, and UpdateHandler fills in its files later, so most methods here assume it is
     * non-null.
     */
    @JvmField
    var folderInfo: FolderInfo? = null

    /**
     * Read from the "fromHide" argument; when true, onBackPressed also pops the media and folder
     * picker fragments.
     */
    @JvmField
    var fromHide: Boolean = false

    /**
     * One listener shared by the import bar and the import button inside the empty view, so both
     * open the same folder picker.
     */
    @JvmField
    val importClickListener: View.OnClickListener = PrivateFolderClickListener()

    @JvmField
    var importView: View? = null

    /**
     * Kept so setupRecyclerView can remove the previous decoration before adding a new one;
     * without that, each rebuild would add another spacing decoration.
     */
    @JvmField
    var itemDecoration: SpacingItemDecoration? = null

    @JvmField
    var listHelper: ListHelper? = null

    /**
     * An AtomicBoolean because the same instance is handed to LoadFolderFilesRunnable on the
     * executor thread; loadData sets it to true, and onViewCreated and RefreshRunnable read it to
     * decide whether to show the spinner.
     */
    @JvmField
    val loading: AtomicBoolean = AtomicBoolean(false)

    /**
     * Consumed once in onResume, which clears it and leaves selection mode.
     */
    @JvmField
    var pendingRefresh: Boolean = false

    /**
     * Set by onRefreshList and consumed in onResume, so a refresh event triggers one reload once
     * the fragment is resumed, however many events arrive before that.
     */
    @JvmField
    var pendingReload: Boolean = false

    /**
     * Reused for each opening of the more menu and cleared before it is refilled, so entries never
     * pile up.
     */
    @JvmField
    var popupItems: ArrayList<MenuItemBean> = ArrayList()

    @JvmField
    var progressDialog: ProgressDialogHelper? = null

    @JvmField
    var recyclerView: RecyclerView? = null

    /**
     * Activity-scoped ScanViewModel; PinCallback signals its sortChanged after the user picks a
     * new sort order.
     */
    @JvmField
    var refreshViewModel: ScanViewModel? = null

    /**
     * Looked up again from the select_all action view on every onCreateOptionsMenu call, because
     * each menu rebuild inflates a new view.
     */
    @JvmField
    var selectAllText: TextView? = null

    /**
     * True while the user is picking files; it hides the import bar, disables pull-to-refresh,
     * makes loadData a no-op and switches which menu items show.
     */
    @JvmField
    var selectionMode: Boolean = false

    /**
     * Number of grid columns; reset to 3 in onCreateView and passed both to the layout manager and
     * to SpacingItemDecoration so spacing matches the columns.
     */
    @JvmField
    var spanCount: Int = 3

    @JvmField
    var swipeRefreshLayout: SwipeRefreshLayout? = null

    /**
     * Created in onCreate on that thread's looper, so list results posted by the loader are
     * handled on the same thread that runs the fragment's lifecycle.
     */
    @JvmField
    var uiHandler: Handler? = null

    /**
     * True from the end of onCreateView until onDestroyView; UpdateHandler rebuilds the grid and
     * onRefreshList marks a reload only while it is true.
     */
    @JvmField
    var viewReady: Boolean = false

    /**
     * Opens the folder picker with the current folder as a parcel and the companion's folderNum.
     */
    inner class PrivateFolderClickListener : View.OnClickListener {
        override fun onClick(view: View) {
            PrivateFolderActivity.showFolderPicker(
                this@VideoFileListFragment, FolderInfoParcel(folderInfo), false,
                folderNum
            )
        }
    }

    /**
     * Leaves selection mode by clearing the shared selection map, restoring the list's bottom
     * padding to dp_88, re-enabling pull-to-refresh and hiding the bottom bar.
     */
    fun exitSelectionMode() {
        // Must be cleared before updateTitle below, which does nothing while selectionMode is
        // true.
        selectionMode = false
        AppConstants.selectedFiles.clear()
        recyclerView!!.setPadding(
            recyclerView!!.paddingLeft,
            recyclerView!!.paddingTop,
            recyclerView!!.paddingRight,
            activity!!.resources.getDimensionPixelSize(R.dimen.dp_88)
        )
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout?.setEnabled(true)
        }
        updateTitle()
        invalidateMenu()
        // A missing folder counts as empty, so the empty view is shown instead of the import bar.
        if (folderInfo == null || folderInfo!!.fileCount() == 0) {
            showEmptyView()
        } else {
            hideEmptyView()
        }
        bottomActions!!.setVisibility(View.GONE)
        invalidateMenu()
        // The adapter gets the new mode and redraws all items, so per-item selection state changes
        // on every visible cell.
        if (fileAdapter != null) {
            fileAdapter!!.selectionMode = selectionMode
            fileAdapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Enters selection mode without touching AppConstants.selectedFiles or the bottom bar; the bar
     * appears only once SelectionCallback reports a count above zero.
     */
    fun enterSelectionMode() {
        selectionMode = true
        actionBar!!.setSubtitle(null)
        // Pull-to-refresh is disabled so a reload cannot replace the list while files are
        // selected; loadData refuses in this mode as well.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout?.setEnabled(false)
        }
        invalidateMenu()
        if (importView != null) {
            importView!!.setVisibility(View.GONE)
        }

        if (fileAdapter != null) {
            fileAdapter!!.selectionMode = selectionMode
            fileAdapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Rebuilds the grid from folderInfo.files with a fresh layout manager, decoration and adapter;
     * folderInfo must be non-null, and the adapter keeps the current selectionMode so a rebuild
     * during selection stays in selection mode.
     */
    fun setupRecyclerView() {
        recyclerView!!.setLayoutManager(SafeGridLayoutManager(activity, spanCount))
        if (itemDecoration != null) {
            recyclerView!!.removeItemDecoration(itemDecoration!!)
            itemDecoration = null
        }
        itemDecoration = SpacingItemDecoration(
            resources
                .getDimensionPixelSize(R.dimen.cm_dp_2), spanCount
        )
        recyclerView!!.addItemDecoration(itemDecoration!!)
        fileAdapter = VideoGridAdapter(
            this,
            folderInfo!!.files,
            SelectionCallback()
        )
        fileAdapter!!.selectionMode = selectionMode
        recyclerView!!.setAdapter(fileAdapter)
    }

    /**
     * Acts only on request code 52130 with RESULT_OK, re-syncing the select-all toggle, the
     * selected-count title and the bottom bar with AppConstants.selectedFiles.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        if (requestCode != 52131 && requestCode == 52130 && resultCode == Activity.RESULT_OK) {
            if (fileAdapter != null) {
                ViewUtils.setSelectAllState(selectAllText, fileAdapter!!.isAllSelected())
                fileAdapter!!.notifyDataSetChanged()
            }
            setTitleCount(AppConstants.selectedFiles.size.toString())
            bottomActions!!.setVisibility(if (AppConstants.selectedFiles.isEmpty()) View.GONE else View.VISIBLE)
        }
        super.onActivityResult(requestCode, resultCode, intent)
    }

    /**
     * Returning true consumes the back press; in selection mode back only leaves selection, and
     * otherwise false lets the host continue its own back handling.
     */
    override fun onBackPressed(): Boolean {
        if (selectionMode) {
            exitSelectionMode()
            return true
        }
        // When opened from the hide flow, U0 is called on the activity's fragment manager once for
        // each picker fragment found by tag, so up to two calls are made.
        if (fromHide && activity != null) {
            val childFragmentManager: FragmentManager = activity!!.supportFragmentManager
            if ((childFragmentManager.findFragmentByTag("MediaPickerFragment") as MediaPickerFragment?) != null) {
                childFragmentManager.U0()
            }
            if ((childFragmentManager.findFragmentByTag("FolderPickerFragment") as FolderPickerFragment?) != null) {
                childFragmentManager.U0()
            }
        }
        return false
    }

    /**
     * Reads folder_num and fromHide from the arguments, builds folderInfo from the parcel only
     * when there is no folder or no file list yet, creates the result handler and registers for
     * events.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setHasOptionsMenu(true)
        refreshViewModel = ViewModelProvider(
            requireActivity(), ViewModelProvider.NewInstanceFactory()
        ).get(ScanViewModel::class.java)
        val args: Bundle? = arguments
        if (args != null) {
            folderNum = args.getInt("folder_num")
            fromHide = arguments!!.getBoolean("fromHide")
        }
        // An existing folderInfo with a loaded list is kept, so only a fragment without files
        // rebuilds it from the parcel.
        if (folderInfo == null || folderInfo!!.files == null) {
            val args2: Bundle? = arguments
            if (args2 != null) {
                val folderInfoParcel =
                    args2.getParcelable<FolderInfoParcel?>("om85K6fI")
                if (folderInfoParcel != null) {
                    folderInfo = FolderInfo(folderInfoParcel.id, folderInfoParcel.name)
                    folderInfo!!.type = folderInfoParcel.type
                    folderInfo!!.detail = folderInfoParcel.detail
                }
            }
        }
        // Looper.myLooper() is dereferenced with !!, so this needs a thread with a looper, which
        // the main thread has.
        uiHandler = UpdateHandler(Looper.myLooper()!!)
        EventCenter.getDefault().register(this)
        Analytics.logSelectContent(context, "file_show", "")
    }

    /**
     * Shows menu items from two facts, whether the folder has files and whether selection is on:
     * with 5 files and no selection, sort and more show; in selection mode only select_all shows;
     * with no files only feedback shows.
     */
    override fun onCreateOptionsMenu(menu: Menu?, menuInflater: MenuInflater) {
        if (menu != null) {
            menu.clear()
        }
        menuInflater.inflate(R.menu.menu_locked_list, menu)
        val folderInfo2: FolderInfo? = folderInfo
        val hasFiles = folderInfo2 != null && folderInfo2.files != null && !folderInfo2.files!!
            .isEmpty()
        menu!!.findItem(R.id.sort).setVisible(hasFiles && !selectionMode)
        menu.findItem(R.id.feedback).setVisible(!hasFiles)
        menu.findItem(R.id.menu_more).setVisible(hasFiles && !selectionMode)
        val selectAllItem: MenuItem = menu.findItem(R.id.select_all)
        selectAllItem.setVisible(hasFiles && selectionMode)
        val actionView: View = selectAllItem.actionView!!
        selectAllText = actionView.findViewById<TextView?>(R.id.tv_select_all)
        selectAllText!!.setOnClickListener(SelectAllClickListener())
        val folderInfo3: FolderInfo? = folderInfo
        // The toggle counts as all-selected when the selection size reaches the file count, so 5
        // selected of 5 files shows it checked.
        if (folderInfo3 != null && folderInfo3.files != null) {
            ViewUtils.setSelectAllState(
                selectAllText,
                AppConstants.selectedFiles.size >= folderInfo3.files!!.size
            )
        }
    }

    /**
     * Inflates the layout, attaches the shared view model observers and wires the swipe refresh,
     * import bar, bottom bar and action bar, then sets viewReady last.
     */
    override fun onCreateView(
        layoutInflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?
    ): View? {
        val inflate: View =
            layoutInflater.inflate(R.layout.fragment_list_refresh_private, viewGroup, false)
        fileListViewModel = ViewModelProvider(requireActivity(), ViewModelProvider.NewInstanceFactory())
            .get(FolderViewModel::class.java)
        fileListViewModel!!.folderAction.observe(
            viewLifecycleOwner, FolderEventObserver(
                this, 1
            )
        )
        fileListViewModel!!.moveTarget.observe(viewLifecycleOwner, MoveResultObserver())
        recyclerView = inflate.findViewById<RecyclerView?>(R.id.recycler_view)
        spanCount = 3
        this.swipeRefreshLayout = inflate.findViewById<SwipeRefreshLayout?>(R.id.SwipeRefreshLayout)
        this.swipeRefreshLayout!!.setEnabled(true)
        this.swipeRefreshLayout!!.setOnRefreshListener(this)
        ViewUtils.styleRefreshLayout(this.swipeRefreshLayout)
        // The list is sorted before the branch, so a grid built immediately from the existing
        // files shows them in the saved order.
        if (folderInfo != null) {
            sortList()
        }
        // Without a folder or file list, or when the folder type is 4, the files are fetched by
        // loadData; otherwise the grid is built at once from the list already held.
        if (folderInfo == null || folderInfo!!.files == null || folderInfo!!.type == 4) {
            loadData()
        } else {
            setupRecyclerView()
        }
        importView = inflate.findViewById<View?>(R.id.layout_import)
        importView!!.setOnClickListener(importClickListener)
        bottomActions = inflate.findViewById<BottomActionsLayout?>(R.id.ll_bottom_actions)
        bottomActions!!.setOnActionClickedListener(this)
        // The move action is offered only when folderNum is zero or above.
        bottomActions!!.setMShowMove(folderNum >= 0)
        actionBar = (activity as AppCompatActivity?)!!.supportActionBar
        actionBar!!.u(true)
        actionBar!!.w(true)
        updateTitle()
        K2(true)
        viewReady = true
        return inflate
    }

    /**
     * Unregisters from EventBus, pairing the registration in onCreate, so onRefreshList is not
     * delivered to a destroyed fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        AppLogger.logToFile("VideoFileListFragment-onDestroy")
        EventCenter.getDefault().unregister(this)
    }

    /**
     * Marks the view as gone and drops references to the swipe layout and empty view, so late
     * handler messages and events skip view work instead of touching detached views.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        AppLogger.logToFile("VideoFileListFragment-onDestroyView")
        viewReady = false
        swipeRefreshLayout = null
        emptyView = null
        actionBar!!.setSubtitle(null)
    }

    /**
     * Clears the back-press listener that onResume installs on PrivateFolderActivity and stops any
     * running refresh animation.
     */
    override fun onDetach() {
        super.onDetach()
        if (activity is PrivateFolderActivity) {
            (activity as PrivateFolderActivity?)!!.backPressListener = null
        }
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout?.setRefreshing(false)
            swipeRefreshLayout!!.destroyDrawingCache()
            swipeRefreshLayout!!.clearAnimation()
        }
    }

    /**
     * Handles the action bar items only while the fragment is alive; only sort returns true, and
     * every other item, handled or not, returns false.
     */
    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        if (isFragmentAlive()) {
            val itemId: Int = menuItem.itemId
            if (itemId == android.R.id.home) {
                // Home leaves selection first; otherwise it forwards to the activity's back press
                // unless a back press is already in progress.
                if (selectionMode) {
                    exitSelectionMode()
                } else if (!backPressing) {
                    activity!!.onBackPressed()
                }
            } else if (itemId == R.id.menu_more) {
                popupItems.clear()
                popupItems.add(
                    MenuItemBean(
                        0, R.string.select, false, false, false, false
                    )
                )
                popupItems.add(
                    MenuItemBean(
                        0, R.string.sort_by, false, false, false, false
                    )
                )
                popupItems.add(MenuItemBean(0, R.string.slide_show, false, false, false, false))
                popupItems.add(
                    MenuItemBean(
                        0, R.string.rename, false, false, false, false
                    )
                )
                // Pin state is kept in Prefs under "private_" plus the folder id, the same key
                // used by setFolderPinned, sortList and showLockDialog.
                if (Prefs.getInstance(activity).getPinnedFolders().contains("private_" + folderInfo!!.id)) {
                    popupItems.add(
                        MenuItemBean(
                            0, R.string.unpin_folder, false, false, false, false
                        )
                    )
                } else {
                    popupItems.add(
                        MenuItemBean(
                            0, R.string.pin_folder, false, false, false, false
                        )
                    )
                }
                popupItems.add(
                    MenuItemBean(
                        0, R.string.unhide_folder, false, false, false, false
                    )
                )
                val findViewById: View? = activity!!.findViewById<View?>(R.id.menu_more)
                // The options menu is invalidated before the popup opens. The popup then lists
                // select, sort by, slide show, rename, pin or unpin, and unhide, in that order.
                activity!!.invalidateOptionsMenu()
                MorePopupMenu(
                    context, findViewById, this.popupItems, true, 0f, MenuActionHandler(
                        this, 1
                    ) as functional.Function<Int, Unit>
                ).show()
            } else if (itemId == R.id.sort) {
                showLockDialog()
                return true
            }
            // Checked separately from the chain above; feedback opens the feedback email screen
            // with the value 3.
            if (itemId == R.id.feedback) {
                FeedbackActivity.launchFeedbackEmail(activity, 3)
            }
        }
        return false
    }

    /**
     * Resets backPressing so the home button can trigger a back press again after the fragment
     * returns.
     */
    override fun onPause() {
        super.onPause()
        backPressing = false
    }

    override fun onRefresh() {
        loadData()
    }

    /**
     * Applies work deferred while the fragment was in the background and reinstalls itself as
     * PrivateFolderActivity's back-press listener.
     */
    override fun onResume() {
        super.onResume()
        if (pendingRefresh) {
            pendingRefresh = false
            exitSelectionMode()
        }
        if (activity is PrivateFolderActivity) {
            (activity as PrivateFolderActivity?)!!.backPressListener = this
        }
        // loadData does nothing while selectionMode is true, so this reload only fetches when
        // selection mode is already off at this point.
        if (pendingReload) {
            pendingReload = false
            loadData()
        }
    }

    /**
     * Posts RefreshRunnable when a load is running, so the spinner starts after layout; otherwise
     * it picks the empty view or the import bar from the current file count.
     */
    override fun onViewCreated(view: View, bundle: Bundle?) {
        if (loading.get()) {
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout!!.post(RefreshRunnable())
            }
        } else if (folderInfo == null || folderInfo!!.fileCount() == 0) {
            showEmptyView()
        } else {
            hideEmptyView()
        }
    }

    /**
     * Replaces the title with the x_selected string formatted with the given count.
     */
    fun setTitleCount(str: String?) {
        if (actionBar != null) {
            actionBar!!.setTitle(getString(R.string.x_selected, str))
        }
    }

    /**
     * Collects the files to unhide and opens the confirmation dialog: with unhideAll every file is
     * taken, otherwise only those whose filePath is a key in AppConstants.selectedFiles, so 4
     * files with 2 selected yield a list of 2.
     */
    fun showUnhideDialog(unhideAll: Boolean) {
        if (isFragmentAlive()) {
            val arrayList = ArrayList<MediaFileInfo>()
            if (folderInfo != null && folderInfo!!.files != null) {
                for (mediaFile in folderInfo!!.files!!) {
                    if (unhideAll || AppConstants.selectedFiles.containsKey(mediaFile.filePath)) {
                        arrayList.add(mediaFile)
                    }
                }
            }
            PrivateConfirmDialog(
                activity,
                getString(R.string.unhide),
                getString(R.string.unhide_file_desc),
                R.string.action_ok,
                R.drawable.bg_btn_ok,
                R.string.cancel,
                true,
                UnhideCallback(unhideAll, arrayList)
            )

            Analytics.logSelectContent(
                context,
                "file_unhide_show",
                ""
            )
        }
    }

    /**
     * Inflates the empty view once and shows it, hides the import bar and refreshes the menu so
     * feedback replaces the file actions.
     */
    fun showEmptyView() {
        if (emptyView == null) {
            val rootView: View? = view
            if (rootView is ViewGroup) {
                emptyView = LayoutInflater.from(context).inflate(
                    R.layout.empty_layout_black, rootView, false
                )
                emptyView!!.findViewById<View?>(R.id.layout_import_layout)
                    .setOnClickListener(importClickListener)
                // Inserted just before the last child, so with three children it goes at index 2
                // and the last child stays drawn above it.
                rootView.addView(emptyView, rootView.getChildCount() - 1)
            }
        }
        if (emptyView != null && emptyView!!.getVisibility() != View.VISIBLE) {
            emptyView!!.setVisibility(View.VISIBLE)
        }
        if (importView != null) {
            importView!!.setVisibility(View.GONE)
        }
        invalidateMenu()
    }

    /**
     * Sorts folderInfo.files in place using the flags saved under "private_" plus the folder id,
     * and returns early when there is no folder or list.
     */
    fun sortList() {
        if (folderInfo == null) {
            return
        }
        val hostActivity = activity
        val key = "private_" + folderInfo!!.id
        val files = folderInfo!!.files ?: return
        val sorting: Int = Prefs.getInstance(hostActivity).getFolderSorting(key)
        // Sort flags: 0x4000 random order, 1 by name, 0x20 by path, 0x8000 natural string order, 0x400 descending
        if ((sorting and 0x4000) != 0) {
            Collections.shuffle(files)
        } else {
            // Only one key applies, chosen in the order name, path, size, modified date, taken
            // date. For example 0x8401 means name, natural and descending: "img2" sorts before
            // "img10" in natural order, so descending puts "img10" first, while plain compareTo
            // would already put "img10" first.
            files.sortWith(Comparator { o1: MediaFileInfo, o2: MediaFileInfo ->
                val result: Int = if ((sorting and 1) != 0) {
                    // Names are lowercased with the default locale, so case does not affect the
                    // order.
                    val name1 = o1.fileName.lowercase(Locale.getDefault())
                    val name2 = o2.fileName.lowercase(Locale.getDefault())
                    if ((sorting and 0x8000) != 0) {
                        NaturalStringComparator().compare(name1, name2)
                    } else {
                        name1.compareTo(name2)
                    }
                } else if ((sorting and 0x20) != 0) {
                    val path1 = o1.filePath.lowercase(Locale.getDefault())
                    val path2 = o2.filePath.lowercase(Locale.getDefault())
                    if ((sorting and 0x8000) != 0) {
                        NaturalStringComparator().compare(path1, path2)
                    } else {
                        path1.compareTo(path2)
                    }
                } else if ((sorting and 4) != 0) {
                    o1.size.compareTo(o2.size)
                } else if ((sorting and 2) != 0) {
                    o1.dateModified.compareTo(o2.dateModified)
                } else {
                    o1.dateTaken.compareTo(o2.dateTaken)
                }
                if ((sorting and 0x400) != 0) result * -1 else result
            })
        }
    }

    /**
     * Opens SortingDialog for this folder's preference key; PinCallback re-sorts the grid
     * afterwards.
     */
    fun showLockDialog() {
        SortingDialog(
            activity,
            false,
            true,
            "private_" + folderInfo!!.id, false, true, 2,
            PinCallback()
        )
    }

    /**
     * Adds or removes this folder's key in the pinned set, shows the matching toast, logs
     * analytics, refreshes the menu and calls n(true) on the view model's pinChanged.
     */
    fun setFolderPinned(pin: Boolean) {
        val folders = HashSet<String>()
        folders.add("private_" + folderInfo!!.id)
        if (pin) {
            ToastUtils.show(context, R.string.topped_successfully, false)
            Prefs.getInstance(activity).addPinnedFolders(folders)
            Analytics.logSelectContent(activity, "file_pin_click", "")
        } else {
            ToastUtils.show(context, R.string.untopped_successfully, false)
            Prefs.getInstance(activity).removePinnedFolders(folders)
            Analytics.logSelectContent(activity, "file_unpin_click", "")
        }
        invalidateMenu()
        fileListViewModel!!.pinChanged.n(true)
    }

    /**
     * Hides the empty view and brings back the import bar, which stays hidden during selection.
     */
    fun hideEmptyView() {
        if (emptyView != null) {
            emptyView!!.setVisibility(View.GONE)
        }
        if (importView != null && !selectionMode) {
            importView!!.setVisibility(View.VISIBLE)
        }
        invalidateMenu()
    }

    /**
     * Checks for an activity first because this is reached from callbacks that can run after the
     * fragment is detached.
     */
    fun invalidateMenu() {
        if (activity != null) {
            activity!!.invalidateOptionsMenu()
        }
    }

    /**
     * Creates a new progress dialog and sets it to 0 of max only when max is positive;
     * dismissProgress in the companion closes it.
     */
    fun showProgress(titleRes: Int, max: Int) {
        progressDialog = ProgressDialogHelper(activity, titleRes, 1)
        if (max > 0) {
            progressDialog!!.updateProgress(0, max)
        }
    }

    /**
     * Leaves the title alone during selection so the selected count stays visible; with a
     * non-empty count text it sets the name as title and the counts as subtitle, otherwise a
     * styled name and no subtitle.
     */
    fun updateTitle() {
        if (actionBar != null && !selectionMode) {
            val countText: String? = ViewUtils.getCountText(
                context, folderInfo!!.imageCount, folderInfo!!.videoCount
            )
            if (!TextUtils.isEmpty(countText)) {
                actionBar!!.setTitle(ViewUtils.getTitle(activity, folderInfo!!.name))
                actionBar!!.setSubtitle(ViewUtils.getSubtitle(activity, countText))
                return
            }
            actionBar!!.setTitle(
                ViewUtils.getStyledTitle(activity, folderInfo!!.name, R.font.lato_black, R.dimen.sp_18)
            )
            actionBar!!.setSubtitle(null)
        }
    }

    /**
     * Delivered on the main thread; it only marks a reload for onResume and drops the event while
     * no view exists.
     */
    @EventHandler(threadMode = ThreadMode.MAIN)
    fun onRefreshList(event: RefreshListEvent) {
        if (viewReady && swipeRefreshLayout != null) {
            pendingReload = true
        }
    }

    /**
     * Starts a background fetch of the folder's files, whose result returns through uiHandler; in
     * selection mode it only stops the spinner, and a missing folder is requested with id -1.
     */
    fun loadData() {
        AppLogger.logToFile("VideoFileListFragment-loadData")
        if (selectionMode) {
            swipeRefreshLayout!!.setRefreshing(false)
            return
        }
        loading.set(true)
        val folderId: Long = if (folderInfo == null) -1L else folderInfo!!.id
        VaultRepository.executor.execute(
            LoadFolderFilesRunnable(
                folderId, this.loading, uiHandler, TaggedValue(
                    this,
                    13
                )
            )
        )
    }

    /**
     * Supplier handed to PrivateConfirmDialog; when get is called it creates a VaultTask for this
     * folder and starts it with the chosen files and a completion callback carrying the count and
     * showAll.
     */
    inner class UnhideCallback(
        val showAll: Boolean,
        val files: List<MediaFileInfo>
    ) :
        Supplier<Unit?> {
        override fun get(): Unit? {
            if (isFragmentAlive()) {
                val size = files.size
                DebugLog.log(
                    context, "VideoFileListFragment-->unlock文件数目: ${files.size}"
                )
                fileMover = VaultTask(
                    folderInfo!!.id, folderInfo!!.name
                )
                fileMover!!.start(files, UnhideDoneCallback(this@VideoFileListFragment, size, showAll))
            }
            return null
        }
    }

    /**
     * Keeps the bottom bar, title count and select-all toggle in step with the adapter's
     * selection; a count of 0 hides the bar.
     */
    inner class SelectionCallback : VideoGridAdapter.SelectionListener {
        fun onSelectionChanged(count: Int, allSelected: Boolean) {
            bottomActions!!.setVisibility(if (count > 0) View.VISIBLE else View.GONE)
            setTitleCount(count.toString())
            ViewUtils.setSelectAllState(selectAllText, allSelected)
        }
    }

    /**
     * Handles only message code 295, and only while the fragment is alive; any other message is
     * ignored.
     */
    inner class UpdateHandler(looper: Looper) : Handler(looper) {
        override fun handleMessage(message: Message) {
            if (isFragmentAlive()) {
                super.handleMessage(message)
                if (message.what == 295) {
                    val obj = message.obj
                    // The list is replaced only when obj is an ArrayList, but the grid is still
                    // rebuilt and the spinner stopped either way.
                    if (obj is ArrayList<*>) {
                        folderInfo!!.files = obj as ArrayList<MediaFileInfo>?
                        AppLogger.logToFile(
                            "VideoFileListFragment-UPDATE_MEDIA_LIST： ${folderInfo!!.files!!.size}"
                        )
                        sortList()
                    }
                    // Without a view, only the data is updated; onCreateView builds the grid from
                    // it later.
                    if (viewReady) {
                        setupRecyclerView()
                        if (folderInfo!!.fileCount() == 0) {
                            showEmptyView()
                        } else {
                            hideEmptyView()
                        }
                    }
                    if (swipeRefreshLayout != null && swipeRefreshLayout!!.isRefreshing) {
                        swipeRefreshLayout!!.setRefreshing(false)
                    }
                }
            }
        }
    }

    /**
     * Toggles selection of all items: fewer selected than items selects every item, otherwise
     * everything is cleared, so 3 of 5 becomes 5 and 5 of 5 becomes 0.
     */
    inner class SelectAllClickListener : View.OnClickListener {
        override fun onClick(view: View) {
            if (fileAdapter != null) {
                if (AppConstants.selectedFiles.size < fileAdapter!!.getItemCount()) {
                    // The selection map is keyed by filePath, so files that are already selected
                    // are overwritten rather than duplicated.
                    for (fileItem in fileAdapter!!.items) {
                        AppConstants.selectedFiles.put(fileItem.filePath, fileItem.hiddenPath)
                    }
                    (fileAdapter!!.listener as SelectionCallback).onSelectionChanged(
                        AppConstants.selectedFiles.size, true
                    )
                    fileAdapter!!.notifyDataSetChanged()
                    return
                }
                AppConstants.selectedFiles.clear()
                (fileAdapter!!.listener as SelectionCallback).onSelectionChanged(
                    AppConstants.selectedFiles.size,
                    false
                )
                fileAdapter!!.notifyDataSetChanged()
            }
        }
    }

    /**
     * Applies a new sort order: it signals sortChanged even when the fragment is gone, and
     * re-sorts and redraws only while it is alive.
     */
    inner class PinCallback : Supplier<Unit?> {

        override fun get(): Unit? {
            refreshViewModel!!.sortChanged.n(true)
            if (isFragmentAlive()) {
                sortList()
                fileAdapter!!.notifyDataSetChanged()
            }
            return null
        }
    }

    /**
     * Posted from onViewCreated; it checks loading again because the load may finish before the
     * post runs.
     */
    inner class RefreshRunnable :
        Runnable {
        override fun run() {
            if (swipeRefreshLayout != null && loading.get()) {
                swipeRefreshLayout!!.setRefreshing(true)
            }
        }
    }

    /**
     * A null folder or negative id resyncs the selection UI; the current folder's id only leaves
     * selection; another folder's id moves the selected files there.
     */
    inner class MoveResultObserver : Observer<FolderInfo?> {
        override fun onChanged(folderInfo2: FolderInfo?) {
            if (folderInfo2 != null && folderInfo2.id >= 0L) {
                val destId = folderInfo2.id
                if (destId != folderInfo!!.id) {
                    val destName: String? = folderInfo2.name
                    val ids = ArrayList<Long>()
                    val current = folderInfo
                    if (current != null) {
                        val fileList = current.files
                        if (fileList != null && destId != current.id) {
                            // Removes through the iterator so items can be dropped while looping,
                            // and decrements the video or image count per file: 2 videos and 1
                            // image selected lower the counts by 2 and 1 and collect 3 ids.
                            val iterator = fileList.iterator()
                            while (iterator.hasNext()) {
                                val file = iterator.next()
                                if (AppConstants.selectedFiles.containsKey(file.filePath)) {
                                    if (file.isVideo()) {
                                        folderInfo!!.videoCount--
                                    } else {
                                        folderInfo!!.imageCount--
                                    }
                                    iterator.remove()
                                    ids.add(file.mediaId)
                                }
                            }
                        }
                    }
                    // Runs after the loop because it clears AppConstants.selectedFiles, which the
                    // loop reads to find the files to move.
                    exitSelectionMode()
                    Analytics.logSelectContent(activity, "file_move_ok_toast", "")
                    // Nothing matched, so no progress dialog or move task is started.
                    if (ids.isEmpty()) {
                        return
                    }
                    AppLogger.logToFile(
                        "VideoFileListFragment-doMove： ${ids.size}"
                    )
                    // The progress maximum equals the number of files being moved.
                    showProgress(R.string.moving, ids.size)
                    VaultRepository.executor.execute(
                        MoveRunnable(
                            ids, destId, destName,
                            MoveDoneCallback(this@VideoFileListFragment)
                        )
                    )
                } else {
                    exitSelectionMode()
                    // The file list stays unchanged and an event built by oj.c_2.c() is sent.
                    LogHelper.sendEvent(oj.c_2.c())
                }
            } else {
                // Restores the selection-mode UI from the shared map: pull-to-refresh off, count
                // in the title, bottom bar shown only when something is selected, and the
                // select-all toggle checked once the selection reaches the file count.
                swipeRefreshLayout?.setEnabled(false)
                setTitleCount(AppConstants.selectedFiles.size.toString())
                invalidateMenu()
                importView?.setVisibility(View.GONE)
                bottomActions!!.setVisibility(
                    if (!AppConstants.selectedFiles.isEmpty()) View.VISIBLE else View.GONE
                )
                ViewUtils.setSelectAllState(
                    selectAllText,
                    AppConstants.selectedFiles.size >= folderInfo!!.files!!.size
                )
            }
        }
    }

    /**
     * folderNum lives in the companion, so it is shared by every instance and holds the value from
     * the last "folder_num" argument read in onCreate.
     */
    companion object {
        @JvmField
        var folderNum: Int = 0

        /**
         * Static so callers holding only the fragment can close its progress dialog; does nothing
         * if showProgress never ran.
         */
        @JvmStatic
        fun dismissProgress(fragment: VideoFileListFragment) {
            val dialog = fragment.progressDialog
            if (dialog != null) {
                dialog.dismiss()
            }
        }
    }
}
