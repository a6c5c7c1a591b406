/*
 * Shows the device's folders as a two-column grid from which the user either opens one folder in a
 * MediaPickerFragment or switches to multi-select and hides the chosen folders with the hide
 * button. onCreateView reads the target album and the new-folder flag from the arguments, wires
 * the views and starts loadDirectories. That scan posts its result to the UI thread, and
 * setupAdapter de-duplicates and filters the folders before building or refreshing the grid
 * adapter. isMultiSelect, the adapter's selectionMode and the options menu are kept in step by the
 * menu handler and exitMultiSelect, and onCreateOptionsMenu reads isMultiSelect each time the menu
 * is invalidated.
 */
package app.filelist

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.airbnb.lottie.LottieAnimationView
import com.zennolix.fingerprint.protector.master.R
import app.gallery.adapter.FolderGridAdapter
import app.runnables.DirectoryRunnable
import app.dialog2.ProgressDialogHelper
import actions.MenuActionListener
import app.task.DispatchRunnable
import app.prefs.AppState
import app.prefs.DirectoryScanTask
import prefs.Prefs
import app.config.AppLogger
import app.files.actions.PathUtils
import app.files.actions.ViewExt
import app.helpers.ViewUtils
import app.privatefolder.FolderInfo
import app.privatefolder.FolderInfoParcel
import app.listeners.HideClickListener
import app.listeners.SelectAllListener
import app.filelist.GridSpacingDecoration as GridSpacingItemDecoration
import app.extensions.normalizePath
import app.data.DirectoryRepository
import model.Directory
import model.FileInfo
import gallery.hidepictures.photovault.lockgallery.lib.mm.views.MyGridLayoutManager
import gallery.hidepictures.photovault.lockgallery.lib.mm.views.MyRecyclerView
import gallery.hidepictures.photovault.lockgallery.lib.mm.views.MyTextView
import gallery.hidepictures.photovault.lockgallery.p137zl.activities.PrivateFolderActivity
import java.util.HashMap
import java.util.HashSet

class FolderPickerFragment : BaseFolderFragment(),
    PrivateFolderActivity.BackPressListener {
    /**
     * Album the hidden folders go into. It is null until the arguments or the activity's
     * folderLiveData supply one, and the observer only fills it while it is still null.
     */
    var pickerConfig: FolderInfo? = null
    /**
     * Read from the "IS_NEW_FOLDER" argument. When it is true and pickerConfig is set,
     * onBackPressed posts the album's time.
     */
    var isNewFolder = false
    lateinit var rootView: View
    lateinit var directoriesRefreshLayout: SwipeRefreshLayout
    lateinit var directoriesGrid: MyRecyclerView
    lateinit var hiderButton: TextView
    lateinit var directoriesEmptyTextLabel: MyTextView
    lateinit var loadingView: View
    lateinit var loadingAnimation: LottieAnimationView
    @JvmField var context: Context? = null
    /**
     * Set when a scan starts; while it is true, loadDirectories returns at once, so repeated calls
     * do not start parallel scans.
     */
    @JvmField var isLoading = false
    @JvmField var needsReload = false
    @JvmField var allDirs: ArrayList<Directory> = arrayListOf()
    var currentPathPrefix: String = ""
    lateinit var viewModel: FolderViewModel
    @JvmField var dirsByPrefix: HashMap<String, List<FileInfo>> = HashMap()
    @JvmField var directoryRepository: DirectoryRepository? = null
    /**
     * De-duplicated, Prefs-filtered copy of the last list handed to setupAdapter.
     */
    @JvmField var currentDirs: ArrayList<Directory>? = null
    @JvmField var adapter: FolderGridAdapter? = null
    /**
     * Checked and cleared in onResume, so the fragment manager call there runs at most once per
     * set.
     */
    var shouldPopBackStack = false
    var scanTask: ProgressDialogHelper? = null
    @JvmField var isMultiSelect: Boolean = false
    var selectAllButton: TextView? = null

    public override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Acts only while updateSelectionCountAllowed() holds. Home leaves multi-select first and
     * otherwise goes back unless isBackBlocked. Returns false in every case.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (updateSelectionCountAllowed()) {
            if (item.itemId == android.R.id.home) {
                if (isMultiSelect) {
                    exitMultiSelect()
                } else if (!isBackBlocked) requireActivity().onBackPressed()
            } else if (item.itemId == R.id.multi_select) {
                isMultiSelect = true
                // A count of 0 starts selection with the hide button disabled.
                updateSelectionCount(0)
                activity?.invalidateOptionsMenu()
                adapter?.apply {
                    selectionMode = true
                    notifyDataSetChanged()
                }
            }
        }
        return false
    }


    override fun onPause() {
        // Unregisters so the activity stops routing back presses to a fragment that is no longer
        // in front.
        super.onPause()
        if (activity is PrivateFolderActivity) {
            (activity as PrivateFolderActivity).backPressListener = null
        }
    }

    override fun onResume() {
        super.onResume()
        if (activity is PrivateFolderActivity) {
            (activity as PrivateFolderActivity).backPressListener = this
        }

        // Cleared before the call so a later resume does not repeat it.
        if (shouldPopBackStack) {
            shouldPopBackStack = false
            activity?.supportFragmentManager?.U0()
        }
    }

    /**
     * Enables the button only for a positive count and keeps the count in its tag. For example, 3
     * gives an enabled button, text built from "3" and white text; 0 gives a disabled button in
     * white_a50.
     */
    fun updateSelectionCount(count: Int) {
        hiderButton.isEnabled = count > 0
        hiderButton.tag = count
        hiderButton.text = getString(R.string.hide_n, "" + count)
        hiderButton.setTextColor(
            if (hiderButton.isEnabled) resources.getColor(R.color.white) else resources.getColor(
                R.color.white_a50
            )
        )

    }

    /**
     * Hides the loading view and shows exactly one of the empty label or the grid, depending on
     * whether dirs has entries.
     */
    fun updateEmptyState(dirs: ArrayList<Directory>) {
        loadingView.visibility = View.GONE
        val dirsNotEmpty = dirs.isNotEmpty()
        ViewExt.setVisible(directoriesEmptyTextLabel, !dirsNotEmpty)
        ViewExt.setVisible(directoriesGrid, dirsNotEmpty)
    }

    fun updateTitle() {
        // The plural title is used only when the stored flag is true; a missing key counts as
        // false.
        val title = if (Prefs.get(context).getBoolean("has_more_than_one_dirs", false)) {
            R.string.albums
        } else {
            R.string.album
        }

        (activity as? AppCompatActivity)?.supportActionBar?.title = getString(title)
    }

    /**
     * needsReload is set on each scan start. The callback posts to the UI thread through the
     * activity, so a result that arrives while the fragment is detached is dropped.
     */
    fun loadDirectories() {
        if (isLoading) return
        needsReload = true
        isLoading = true
        AppState.execute(
            DirectoryScanTask(
                context,
                false,
                false,
                false,
            ) { dirs ->
                activity?.runOnUiThread(
                    DirectoryRunnable(
                        dirs, this, 14
                    )
                )
            }
        )
    }

    /**
     * Clears the selection before reporting it. With selectedKeys empty, allSelected is true only
     * when the adapter has 0 items; for example, 5 items gives false.
     */
    fun exitMultiSelect() {
        isMultiSelect = false
        activity?.invalidateOptionsMenu()
        adapter?.apply {
            selectionMode = false
            selectedKeys.clear()
            listener.onSelectionChanged(
                selectedCount,
                itemCount == selectedKeys.size
            )
            notifyDataSetChanged()
        }
    }

    /**
     * canUpdate false leaves the pull-to-refresh spinner as it is; searchText is only passed on
     * when an adapter already exists.
     */
    fun setupAdapter(
        dirs: ArrayList<Directory>,
        searchText: String = "", canUpdate: Boolean = true
    ) {
        AppLogger.logToFile("FolderPickerFragment-setupAdapter:${dirs.size}")
        if (canUpdate) directoriesRefreshLayout.isRefreshing = false
        val seenPaths = HashSet<String>()
        // HashSet.add returns false for a path already seen, so only the first directory per
        // normalized path is kept. Two entries whose paths normalize to the same string become
        // one.
        val uniqueDirs = dirs.filter { seenPaths.add(it.path.normalizePath()) }
        val sortedDirs = uniqueDirs.toMutableList() as ArrayList<Directory>
        val folders = Prefs.filterDirectories(context, sortedDirs)
        Prefs.get(context)

        folders.forEach {
            // Resets each display name to the folder's plain name on every call.
            it.displayName = it.name
        }
        this.currentDirs = ArrayList(folders)
        val act = activity
        // On the first call the grid has no adapter, so one is built and posted with
        // DispatchRunnable; later calls post a DirectoryRunnable with searchText instead.
        if (directoriesGrid.adapter == null && act != null) {
            FolderGridAdapter(act, this.currentDirs!!, FolderActionHandler()).apply {
                act.runOnUiThread(DispatchRunnable(this@FolderPickerFragment, this, 12))
            }
        } else {
            activity?.runOnUiThread(
                DirectoryRunnable
                    (searchText, this)
            )
        }
    }

    /**
     * Returning true consumes the back press. In multi-select, a back press only leaves selection
     * mode.
     */
    override fun onBackPressed(): Boolean {
        return if (isMultiSelect) {
            exitMultiSelect()
            true
        } else {
            val pickerConfig = pickerConfig
            if (isNewFolder && pickerConfig != null) {
                // The activity-scoped view model lets other fragments of the same activity observe
                // the time. The fragment still returns false, so normal back handling goes on.
                ViewModelProvider(requireActivity(), ViewModelProvider.NewInstanceFactory())[FolderViewModel::class.java]
                    .timeLiveData.postValue(pickerConfig.time)
            }
            false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // This instance is scoped to the fragment, separate from the activity-scoped
        // FolderViewModel used in onBackPressed and onCreateView.
        viewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())[FolderViewModel::class.java]
    }
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Cleared first so each invalidateOptionsMenu rebuilds the menu without duplicate items.
        menu.clear()
        inflater.inflate(R.menu.menu_media_picker, menu)
        val hasItems = (adapter?.itemCount ?: 0) > 0
        if (isMultiSelect) {
            menu.findItem(R.id.multi_select).isVisible = false
            menu.findItem(R.id.select_all).isVisible = true
            selectAllButton =
                menu.findItem(R.id.select_all).actionView?.findViewById(R.id.tv_select_all)
            // The select_all action view must contain tv_select_all, because the non-null
            // assertion throws otherwise.
            selectAllButton!!.setOnClickListener(SelectAllListener(this, 5))
            ViewExt.setVisible(hiderButton, true)


        } else {
            // Outside multi-select mode the multi_select item is shown only when the adapter has at
            // least one item.
            menu.findItem(R.id.multi_select).isVisible = hasItems
            menu.findItem(R.id.select_all).isVisible = false
            ViewExt.setVisible(hiderButton, false)

        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_picker_folder, container, false)
        // Must be set before updateTitle and every Prefs call below, which read this field.
        context = requireContext()
        val pickerConfig = arguments?.getParcelable<FolderInfoParcel>("om85K6fI")
        this.pickerConfig = pickerConfig?.let { FolderInfo(it) }
        isNewFolder = arguments?.getBoolean("IS_NEW_FOLDER", false) ?: false
        setMenuVisibility(true)
        updateTitle()
        directoriesRefreshLayout = rootView.findViewById(R.id.directories_refresh_layout)
        directoriesGrid = rootView.findViewById(R.id.directories_grid)
        directoriesEmptyTextLabel = rootView.findViewById(R.id.directories_empty_text_label)
        loadingView = rootView.findViewById<LinearLayout>(R.id.loading_view)
        hiderButton = rootView.findViewById(R.id.hide_button)
        // The same listener class is invoked directly by the folderLiveData observer below once an
        // album arrives.
        hiderButton.setOnClickListener(HideClickListener(this, 8))
        // A hide with no album went through the "Add to" album list; the album picked or made there
        // comes back here, and the selected folders (still selected in the adapter) go into it.
        ViewModelProvider(requireActivity(), ViewModelProvider.NewInstanceFactory())[FolderViewModel::class.java]
            .folderLiveData.observe(viewLifecycleOwner, Observer { album: FolderInfo? ->
                if (album != null && this.pickerConfig == null) {
                    this.pickerConfig = album
                    HideClickListener(this, 8).onClick(hiderButton)
                }
            })
        ViewUtils.setupRefresh(directoriesRefreshLayout)
        // A pull-to-refresh is handled by MenuActionListener.
        directoriesRefreshLayout.setOnRefreshListener(MenuActionListener(this, 12))
        val currentLayoutManager = directoriesGrid.layoutManager as MyGridLayoutManager
        // Adds the spacing decoration only once and only for a multi-column grid. This check sees
        // the span count from the layout, because spanCount is set to 2 further down.
        if (directoriesGrid.itemDecorationCount <= 0 && currentLayoutManager.spanCount > 1) {
            directoriesGrid.addItemDecoration(
                GridSpacingItemDecoration(
                    true,
                    resources.getDimensionPixelSize(R.dimen.cm_dp_20),
                    resources.getDimensionPixelSize(R.dimen.cm_dp_10),
                    resources.getDimensionPixelSize(R.dimen.cm_dp_20)
                )
            );
        }
        // One-time removal of known sticker folders from the album list
        if (!Prefs.get(context).getBoolean("spam_folders_checked", false)) {
            arrayListOf("/storage/emulated/0/Android/data/com.facebook.orca/files/stickers").let { spamFolders: List<String> ->
                val defaultStorage: String = Prefs.get(context).getDefaultStorage()
                spamFolders.forEach {
                    // The path is removed when isInStorage returns true or null; only an explicit
                    // false keeps it.
                    if (PathUtils.isInStorage(
                            context,
                            it,
                            defaultStorage
                        ) != false
                    ) Prefs.get(context).removeFolder(it)
                }
                // Stored even when nothing was removed, so the check runs only once per install.
                Prefs.get(context).setBoolean("spam_folders_checked", true)
            }
        }
        // Called before the layout orientation and span count below are applied.
        loadDirectories()

        val manager = directoriesGrid.layoutManager as MyGridLayoutManager
        val params = directoriesGrid.layoutParams as RelativeLayout.LayoutParams
        params.topMargin = 0
        params.bottomMargin = 0

        // Horizontal scrolling makes the refresh layout wrap its width and fill the height;
        // vertical scrolling does the reverse.
        if (Prefs.get(context).getBoolean("scroll_horizontally", false)) {
            manager.orientation = LinearLayoutManager.HORIZONTAL
            directoriesRefreshLayout.layoutParams =
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
        } else {
            manager.orientation = LinearLayoutManager.VERTICAL
            directoriesRefreshLayout.layoutParams =
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                )
        }
        // Two columns regardless of orientation or of the span count the layout started with.
        manager.spanCount = 2

        return rootView
    }

    /**
     * Receives the grid adapter's callbacks for item taps and selection changes.
     */
    private inner class FolderActionHandler : FolderGridAdapter.FolderActionListener {
        override fun onItemClick(directory: Directory) {
            val path = directory.path
            // Requires arguments. They are copied so the media picker gets the same album config
            // and new-folder flag, plus "path".
            val folderPickerArguments = arguments!!
            val mediaPickerFragment: Fragment = MediaPickerFragment()
            val fragmentArguments = Bundle(folderPickerArguments)
            fragmentArguments.putString("path", path)
            mediaPickerFragment.arguments = fragmentArguments
            activity?.let {
                PrivateFolderActivity.replaceFragment(
                    it.supportFragmentManager,
                    mediaPickerFragment,
                    "MediaPickerFragment",
                    true
                )
            }
        }
        /**
         * Keeps the select-all toggle and the hide button in step with the adapter's selection.
         */
        override fun onSelectionChanged(count: Int, allSelected: Boolean) {
            ViewUtils.setSelected(selectAllButton, allSelected)
            updateSelectionCount(count)
        }
    }

    companion object {
        /**
         * Only dismisses scanTask, and only when updateSelectionCountAllowed() holds; with no
         * scanTask it does nothing.
         */
        @JvmStatic
        fun refreshIfAttached(fragment: FolderPickerFragment) {

            if (fragment.updateSelectionCountAllowed()) {
                fragment.scanTask?.dismiss()
            }
        }
    }

}
