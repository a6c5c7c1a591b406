/*
 * Shows the media under one folder path as a selectable grid and hides the chosen files into a
 * vault folder. onCreateView reads the arguments, wires the views and the activity-scoped view
 * model, then calls startGetMedia. startGetMedia fills the grid from cached media on its first
 * call and runs a MediaLoadTask on later calls. Cached results reach handleMediaResult, which
 * counts photos and videos, sets the title and empty view, and builds or refreshes the adapter
 * through refreshAdapter. hideFiles hands files to a VaultLoader, and HideCallback reports
 * progress, errors and the final result, keeping stateSaved and pendingHideResult for P1.
 */
package app.filelist

import app.gallery.adapter.VideoListAdapter
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.zennolix.fingerprint.protector.master.R
import app.config.Analytics
import app.config.AppLogger
import app.dialog2.ProgressDialogHelper
import app.files.actions.ViewExt
import gallery.hidepictures.photovault.lockgallery.lib.mm.views.MyGridLayoutManager
import gallery.hidepictures.photovault.lockgallery.lib.mm.views.MyRecyclerView
import gallery.hidepictures.photovault.lockgallery.p136ss.activities.ViewPagerActivity
import gallery.hidepictures.photovault.lockgallery.p137zl.activities.PrivateFolderActivity
import app.helpers.DebugLog
import app.helpers.ErrorReporter
import app.helpers.SpacingItemDecoration
import app.helpers.ViewUtils
import app.listeners.HideClickListener
import app.listeners.SelectAllListener as SelectAllClickListener
import loader.MediaLoadTask
import model.FileInfo
import model.MediaItem
import navigation.BackPressListener
import app.prefs.AppState
import app.privatefolder.AppConstants
import app.privatefolder.FolderInfo
import app.privatefolder.FolderInfoParcel
import app.privatefolder.VaultLoader
import app.privatefolder.VaultTask
import app.runnables.ActivityRunnable
import prefs.Prefs
import app.ads.loader.ActivityTask
import app.ui4.RefreshForwarder

class MediaPickerFragment : BaseFolderFragment(), BackPressListener {

    var progressDialog: ProgressDialogHelper? = null
    /**
     * Set in HideCallback.onResult from X().M0() and read by P1 together with pendingHideResult.
     */
    var stateSaved = false
    /**
     * Copies navigateAfter from the last successful hide; when true, onResult skips opening the
     * file list, and P1 acts on it.
     */
    var pendingHideResult = false
    lateinit var rootView: View
    lateinit var mDirName: String
    lateinit var ctx: Context
    lateinit var mediaRefreshLayout: SwipeRefreshLayout
    lateinit var mediaEmptyLayout: View
    lateinit var mediaGrid: MyRecyclerView
    var mediaAdapter: VideoListAdapter? = null
    lateinit var btnHide: TextView
    /**
     * Guards startGetMedia against re-entry; handleMediaResult clears it.
     */
    var loadingMedia: Boolean = false
    /**
     * False until the first startGetMedia call, which makes that call read the cache and later
     * calls run a MediaLoadTask.
     */
    var mediaLoaded: Boolean = false
    var mediaTask: MediaLoadTask? = null
    /**
     * Passed to the private list and, plus one for a new folder, to the video file list after a
     * hide.
     */
    var folderNum: Int = 0
    lateinit var pickerResultViewModel: FolderPickerViewModel
    var selectAllView: TextView? = null
    var hideTask: VaultTask? = null
    var hideHelper: VaultLoader? = null
    /**
     * Target vault folder from the arguments; null means the album must be picked first and
     * arrives on folderLiveData.
     */
    var folderInfo: FolderInfo? = null
    var isNewFolder: Boolean = false
    /**
     * Request code for the ViewPagerActivity started from a grid tap; onActivityResult matches on
     * it.
     */
    val requestCode = 52130
    var folderPath = ""
    /**
     * Current media for the grid, replaced in handleMediaResult; refreshAdapter copies it on first
     * build and hands it over directly on a forced refresh.
     */
    @JvmField var mediaList = ArrayList<MediaItem>()

    override fun B1() {
        super.B1()
        // Dropping the adapter makes the next refreshAdapter call build a new one and clear
        // AppConstants.selectedMedia.
        mediaAdapter = null
    }

    override fun P1() {
        super.P1()
        // Only acts after a hide that asked to navigate afterwards and recorded stateSaved as
        // true.
        if (pendingHideResult && stateSaved && p0() != null) {
            if (x2().X() != null && !x2().X().M0()) {
                x2().X().U0()
                x2().X().U0()
            }
        }
    }

    fun updateHideButton(selectedCount: Int) {
        // Hidden with no selection; the count text is rewritten only when something is selected,
        // so zero leaves the last text on the hidden button.
        ViewExt.setVisibleIf(btnHide, selectedCount > 0)
        if (selectedCount > 0)
            btnHide.text = P0().getString(R.string.hide_n, selectedCount.toString())
    }

    fun startGetMedia() {
        // A second call while one load is running returns at once.
        if (loadingMedia) {
            return
        }

        loadingMedia = true
        // The first call takes the cache branch; every later call, such as a pull-to-refresh,
        // reloads through startMediaTask.
        if (mediaLoaded) {
            AppLogger.logToFile("MediaPickerFragment-startGetMedia-startAsyncTask")
            startMediaTask()
        } else {
            AppLogger.logToFile("MediaPickerFragment-startGetMedia-getCachedMedia")
            // Results come back in the callback; an empty cache posts ActivityRunnable, and a
            // non-empty one goes to handleMediaResult with fromCache true.
            Prefs.getCachedMedia(ctx, folderPath, false, false, false)
            { media ->
                  if (media.isEmpty()) {
                      p0()?.runOnUiThread(ActivityRunnable(this, 22)
                      )
                  } else {
                      handleMediaResult(
                          this, media, true
                      )
                  }
                
                // Posted after either outcome of the cache read.
                p0()?.runOnUiThread(ActivityTask(this, 14))
            }
        }

        // Set right after the cache read starts, before its callback may have run.
        mediaLoaded = true
    }

    fun startMediaTask() {
        // Any running task is told to stop and cancelled before a new one replaces it, so only the
        // latest load keeps working.
        mediaTask?.fetcher?.shouldStop = true
        mediaTask?.cancel(true)
        mediaTask = MediaLoadTask(
            ctx.applicationContext, folderPath, false, false, false, false, true, true
        ) { media ->
            AppState.runInBackground(PruneFavorites(this, media))
        }
        // The task is built but not executed when p0() is null or finishing.
        if (p0() != null && !p0()!!.isFinishing)
            mediaTask?.execute()
    }

    fun setupGridLayout() {
        // A null layout manager fails at the !! below.
        val layoutManager = mediaGrid.layoutManager as MyGridLayoutManager?
        val layoutParams = mediaGrid.layoutParams as RelativeLayout.LayoutParams
        layoutParams.topMargin = 0
        layoutParams.bottomMargin = 0
        layoutManager!!.X2(1)
        mediaRefreshLayout.layoutParams =
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutManager.A3(3)
        // Decoration is added only while the grid has none, so repeated calls from onCreateView
        // and refreshAdapter never stack spacing.
        if (mediaGrid.itemDecorationCount <= 0 && layoutManager.s3() > 1) {
            mediaGrid.h(
                SpacingItemDecoration(
                    P0().getDimensionPixelSize(R.dimen.cm_dp_2), layoutManager.s3()
                )
            )
        }
    }

    fun refreshAdapter(force: Boolean) {
        var removedFolder = false

        // The special-folder check runs only when there is no media to show.
        if (mediaList.size <= 0) {
            val favorites = Prefs.getConfig(ctx).getMediaFilter()
            // True only for the favorites or recycle_bin paths while the media filter value is
            // above zero; for example, filter 1 on favorites gives true, filter 0 gives false.
            removedFolder = favorites > 0 && (folderPath == "favorites" || folderPath == "recycle_bin")
            if (removedFolder) {
                if (folderPath == "favorites")
                    AppState.runInBackground(ClearFavorites(this))
            }
        }

        // An emptied special folder leaves the adapter untouched.
        if (removedFolder)
            return

        // The first adapter build clears AppConstants.selectedMedia and gets a copy of mediaList.
        // A forced refresh later hands over mediaList itself.
        if (mediaAdapter == null) {
            AppConstants.selectedMedia.clear()
            // Without p0() no adapter is set, yet the grid layout is still configured.
            if (p0() != null) {
                mediaAdapter =
                    VideoListAdapter(p0(), ArrayList(mediaList), ItemClickListener())
                mediaGrid.adapter = mediaAdapter
                p0()?.invalidateOptionsMenu()
            }
            setupGridLayout()
        } else if (force) {
            mediaAdapter!!.items = this.mediaList
            mediaAdapter!!.notifyDataSetChanged()
        }
    }

    inner class ItemClickListener : VideoListAdapter.VideoListListener {

        override fun onItemClick(mediaStoreFile: FileInfo?) {
            // Taps are ignored unless U2() is true.
            if (U2()) {
                val intent = Intent(p0(), ViewPagerActivity::class.java)
                // A null file throws here; its path is what ViewPagerActivity opens.
                intent.putExtra("path", mediaStoreFile!!.path)
                intent.putExtra("show_all", false)
                intent.putExtra("show_private", false)
                intent.putExtra("select_enter_detail", true)
                intent.putExtra("select_input_enter_detail", true)
                // The selection may change in the viewer; onActivityResult resyncs the controls
                // under this code.
                startActivityForResult(intent, requestCode, null)
            }
        }

        override fun onSelectionChanged(selectedCount: Int, allSelected: Boolean) {
            if (U2()) {
                updateHideButton(selectedCount)
                // The adapter reports whether all items are selected, and the select-all view
                // mirrors it.
                ViewUtils.setSelectAllState(selectAllView, allSelected)
            }
        }
    }

    fun updateTitle(photoCount: Int, videoCount: Int) {
        // Any failure, such as a missing action bar, is swallowed and leaves the subtitle
        // unchanged.
        try {
            if (p0() != null && !x2().isFinishing) {
                val title = ViewUtils.getMediaCountText(p0(), photoCount, videoCount)
                (p0() as AppCompatActivity?)!!.supportActionBar!!.A(ViewUtils.formatSubtitle(p0(), title))
            }
        } catch (ignored: Exception) {
        }

    }

    val gridAdapter: VideoListAdapter?
        get() {
            // Null when no adapter is set or it is of another type, so callers must check it.
            val adapter = mediaGrid.adapter
            return if (adapter is VideoListAdapter) adapter else null
        }

    /**
     * All files go to the one folder path as a single-entry map. With no folder (an import from
     * the album list), the "Add to" album list opens first; the album picked or made there comes
     * back on folderLiveData and the files are hidden into it.
     */
    fun hideFiles(files: List<FileInfo>?, folderInfo: FolderInfo?, navigateAfter: Boolean) {
        // With files and no folder, the album list opens, and selected files are hidden once an
        // album comes back; null files do nothing.
        if (files != null && folderInfo == null) {
            PrivateFolderActivity.showPrivateList(this, null, true, folderNum)
        } else if (files != null && folderInfo != null) {
            // A new VaultLoader replaces any earlier one on each call.
            hideHelper = VaultLoader()
            val pathMap = hashMapOf(Pair(folderInfo.path, files))
            hideHelper?.load(pathMap, HideCallback(navigateAfter, folderInfo, files))
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_media_picker, menu)
        val selectAllMenu = menu.findItem(R.id.select_all)
        // The select-all view comes from the menu item's action view; without one, no listener is
        // set and selection updates skip it.
        selectAllView = if (selectAllMenu.actionView != null) selectAllMenu.actionView.findViewById(R.id.tv_select_all) else null
        if (selectAllView != null)
            selectAllView!!.setOnClickListener(SelectAllClickListener(this, 5))
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        rootView = inflater.inflate(R.layout.fragment_picker_media, container, false)

        (p0() as? AppCompatActivity)?.supportActionBar?.C(V0(R.string.albums))
        this.ctx = z2()
        // All arguments are optional; a missing path becomes "" and a missing folder number 0.
        val bundle = t0()
        folderPath = bundle?.getString("path", "") ?: ""
        // When present, the parcel is wrapped in a FolderInfo and becomes the target folder.
        val folderInfoBundle = t0()?.getParcelable<FolderInfoParcel?>("om85K6fI")
        folderInfo = if (folderInfoBundle != null) FolderInfo(folderInfoBundle) else null
        isNewFolder = t0()?.getBoolean("IS_NEW_FOLDER") ?: false
        folderNum = t0()?.getInt("folder_num") ?: 0

        // The view model is scoped to x2(), so a result posted by another screen on the same host
        // reaches this observer.
        pickerResultViewModel = ViewModelProvider(
            x2(), ViewModelProvider.NewInstanceFactory()
        ).get(FolderViewModel::class.java)
        // A picked album triggers a hide only when this fragment has no target folder and files
        // are selected; the selection is copied first so later changes do not affect the hide.
        pickerResultViewModel.folderLiveData.observe(viewLifecycleOwner, Observer { album: FolderInfo? ->
            if (album != null && folderInfo == null && AppConstants.selectedMedia.isNotEmpty())
                hideFiles(ArrayList(AppConstants.selectedMedia), album, true)
        })
        K2(true)
        mediaRefreshLayout =
            rootView.findViewById(R.id.media_refresh_layout)
        mediaEmptyLayout = rootView.findViewById<LinearLayout>(R.id.media_empty_layout)
        mediaGrid = rootView.findViewById(R.id.media_grid)
        btnHide = rootView.findViewById(R.id.btn_hide)
        ViewUtils.styleRefreshLayout(mediaRefreshLayout)
        mediaRefreshLayout.setOnRefreshListener(RefreshForwarder(this, 10))
        // Favorites is checked before the recycle bin, then the USB path, then the directory name
        // for any other path.
        mDirName = if (folderPath == "favorites") {
            V0(R.string.favorites)
        } else if (isRecycleBin) {
            V0(R.string.recycle_bin)
        } else if (folderPath == Prefs.getConfig(this.ctx)
                .getUsbPath()
        ) {
            V0(R.string.usb)
        } else {
            Prefs.getDirName(this.ctx, folderPath)
        }

        // Errors while setting the title are swallowed like in updateTitle.
        try {
            if (p0() != null && !x2().isFinishing) {
                (p0() as AppCompatActivity?)!!
                    .supportActionBar!!
                    .C(ViewUtils.formatTitle(p0(), mDirName))
            }
        } catch (ignored: Exception) {
        }
        // Loading starts before the grid layout is set up; refreshAdapter also sets it up when
        // building the adapter.
        startGetMedia()
        setupGridLayout()
        btnHide.setOnClickListener(HideClickListener(this, 9))
        return rootView
    }

    override fun u1(savedInstanceState: Bundle?) {
        super.u1(savedInstanceState)
        I2(true)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        if (requestCode == this.requestCode) {
            // Only a successful return from the viewer resyncs the select-all view, hide button
            // and grid.
            if (resultCode == Activity.RESULT_OK) {
                if (selectAllView != null && gridAdapter != null) {
                    ViewUtils.setSelectAllState(
                        selectAllView, gridAdapter!!.selectedCount >= gridAdapter!!.itemCount
                    )
                    updateHideButton(gridAdapter!!.selectedCount)
                    gridAdapter?.notifyDataSetChanged()
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, intent)
    }

    override fun z1() {
        super.z1()
        // Clears the subtitle counts to zero photos and zero videos.
        updateTitle(0, 0)
    }

    val isRecycleBin: Boolean
        get() = folderPath == "recycle_bin"

    fun handleMediaResult(
        mMediaPickerFragment: MediaPickerFragment, media: ArrayList<MediaItem>, fromCache: Boolean
    ) {
        // Clears the re-entry guard so the next startGetMedia can run.
        mMediaPickerFragment.loadingMedia = false
        var cacheSize = 0
        var newSize = 0
        // From cache both sizes are compared differently: cacheSize holds the result size and
        // newSize stays 0.
        if (fromCache) {
            cacheSize = media.size
        } else {
            // For a fresh load, the old list size is kept before the list is replaced; for
            // example, 10 old and 12 new gives a forced refresh, while 10 and 10 does not.
            cacheSize = mMediaPickerFragment.mediaList.size
            newSize = media.size
        }

        mMediaPickerFragment.mediaList = media
        var videoCount = 0

        for (item: MediaItem in media) {
            if (item is FileInfo && item.isVideo()) {
                videoCount++
            }
        }
        // Everything that is not a video counts as a photo
        val photoCount = media.size - videoCount

        // Nothing is updated or stored unless U2() is true.
        if (mMediaPickerFragment.U2()) {
            if (!fromCache) {
                mMediaPickerFragment.p0()?.runOnUiThread(object : Runnable {
                    override fun run() {
                        updateTitle(photoCount, videoCount)
                        mediaRefreshLayout.isRefreshing = false
                        // Shown only for an empty fresh load outside the recycle bin and
                        // favorites; cache results always keep it hidden and the grid visible.
                        ViewExt.setVisibleIf(mediaEmptyLayout, media.isEmpty() && !fromCache && !isRecycleBin && folderPath != "favorites")
                        ViewExt.setVisibleIf(mediaGrid, ViewExt.isGone(mediaEmptyLayout))
                        // Refreshes the grid only when the item count changed, unless this is the
                        // first build.
                        refreshAdapter(cacheSize != newSize)
                    }
                })

                // Only FileInfo items are kept, then only those with deletedAt equal to 0, and
                // those are written to the media DAO; a failed insert is ignored.
                val tmpList = ArrayList<Any?>(mMediaPickerFragment.mediaList)
                tmpList.retainAll { it is FileInfo }

                val filteredList = ArrayList<Any?>(tmpList)
                filteredList.retainAll { (it as FileInfo).deletedAt == 0L }

                try {
                    Prefs.getMediaDao(mMediaPickerFragment.ctx)
                        .insertAll(*filteredList.filterIsInstance<FileInfo>().toTypedArray())
                } catch (ignored: Exception) {
                }

            } else {
                mMediaPickerFragment.p0()?.runOnUiThread(object : Runnable {
                    override fun run() {
                        updateTitle(photoCount, videoCount)
                        mediaRefreshLayout.isRefreshing = false
                        ViewExt.setVisibleIf(mediaEmptyLayout, media.isEmpty() && !fromCache && !isRecycleBin && folderPath != "favorites")
                        ViewExt.setVisibleIf(mediaGrid, ViewExt.isGone(mediaEmptyLayout))
                        // Cache results always force a refresh of an existing adapter.
                        refreshAdapter(true)
                    }
                })
            }
        }
    }

    companion object {
        @JvmStatic
        fun dismissProgress(fragment: MediaPickerFragment) {
            if (fragment.U2()) {
                fragment.progressDialog?.dismiss()
            }
        }
    }

    inner class HideCallback(
        private val navigateAfter: Boolean,
        private val folderInfo: FolderInfo,
        private val hiddenFiles: List<FileInfo>
    ) : VaultTask.ImportCallback {

        override fun onStart() {
            if (U2()) {
                // The dialog starts at 0 of the number of files being hidden.
                progressDialog = ProgressDialogHelper(p0()!!, R.string.hiding_progress, 1)
                progressDialog?.updateProgress(0, hiddenFiles.size)
            }
        }

        override fun onPathChanged(failedPath: String) {
            if (U2()) {
                dismissProgress(this@MediaPickerFragment)
                // Closes the progress dialog and, if a hideTask is set, calls its prepare with
                // this fragment.
                hideTask?.prepare(this@MediaPickerFragment, 52129)

            }
        }

        override fun onProgress(progress: Int, total: Int) {
            if (U2()) {
                progressDialog?.updateProgress(progress, total)
                // At completion, such as 8 of 8, the dialog switches to the please-wait tip.
                if (progress == total && progressDialog != null) {
                    progressDialog?.setNormalTip(V0(R.string.please_wait_it_may_take_a_while))
                }
            }
        }

        override fun onError(errorTips: String) {
            if (U2()) {
                ErrorReporter.report(v0(), "异常事件统计", " 私密导入文件失败:$errorTips")
                // The failure is reported, the task reference cleared, and an import-failed dialog
                // shows the error text before the progress dialog closes.
                hideTask = null
                val builder = AlertDialog.Builder(
                    p0()!!, R.style.MyAlertStyle
                )
                builder.t(V0(R.string.import_failed))
                builder.i(errorTips)
                builder.o(R.string.action_ok, null)
                builder.v()
                dismissProgress(this@MediaPickerFragment)
            }
        }

        override fun onResult(successPathSet: Set<String>, successCount: Int, failedCount: Int, failedMsg: String?, background: Boolean) {
            if (U2()) {
                Analytics.logSelectContent(p0(), "vault_hide_ok_toast", "")
                DebugLog.log(v0(), "MeidaPickerFragment, onLockSuccess, successCount:$successCount")
                // Resets recoveryStarted on the host, which this cast requires to be a
                // PrivateFolderActivity.
                if (p0() != null && (p0() as PrivateFolderActivity?)!!.recoveryStarted) {
                    (p0() as PrivateFolderActivity?)!!.recoveryStarted = false
                }
                hideTask = null
                if (U2()) {
                    dismissProgress(this@MediaPickerFragment)
                    // With failures the message carries both counts, for example 7 hidden and 1
                    // failed; otherwise only the success count.
                    var msg = if (failedCount > 0) getString(R.string.lock_file_success_failed, successCount, failedCount) else getString(R.string.lock_file_success, successCount)
                    // A foreground result posts the message on pathLiveData and moves on; a
                    // background result shows it in a dialog instead.
                    if (!background) {
                        if (failedMsg != null) {
                            msg = "$msg $failedMsg"
                        }

                        pickerResultViewModel.pathLiveData.n(msg)
                        if (p0() != null && p0()!!.X() != null && !p0()!!.X().M0()) {
                            p0()!!.X().U0()
                            p0()!!.X().U0()
                        }

                        // Recorded after the two U0 calls; together with pendingHideResult it lets
                        // P1 repeat them on a later call.
                        stateSaved = p0()!!.X().M0()
                        pendingHideResult = navigateAfter
                        if (!pendingHideResult) {
                            // The file list opens right away only when no deferred navigation was
                            // asked for; a new folder raises the number by one.
                            PrivateFolderActivity.showVideoFileList(this@MediaPickerFragment, folderInfo, folderNum + (if (isNewFolder) 1 else 0), stateSaved)
                        }
                    } else {
                        if (failedMsg != null) {
                            msg = "$msg $failedMsg"
                        }

                        val builder = AlertDialog.Builder(
                            p0()!!, R.style.MyAlertStyle
                        )
                        builder.i(msg)
                        builder.o(R.string.action_ok, null)
                        builder.setOnDismissListener(object : DialogInterface.OnDismissListener {
                            override fun onDismiss(dialogInterface: DialogInterface?) {
                                // Dismissing the dialog clears the posted message before the same
                                // two U0 calls.
                                pickerResultViewModel.pathLiveData.n(null)
                                if (p0() != null && p0()!!.X() != null && !p0()!!.X().M0()) {
                                    p0()!!.X().U0()
                                    p0()!!.X().U0()
                                }
                            }
                        })
                        builder.v()
                    }

                    // Sets start_private_can_show only while start_rate__can_show is true (default
                    // true) and start_private_showed is still false.
                    if (p0() != null &&
                        Prefs.getConfig(
                            p0()!!.applicationContext
                        ).getBoolean("start_rate__can_show", true) &&
                        !Prefs.getConfig(
                            p0()!!.applicationContext
                        ).getBoolean("start_private_showed", false)
                    ) {
                        Prefs.getConfig(
                            p0()!!.applicationContext
                        ).putBoolean("start_private_can_show", true)
                    }

                }
            }
        }
    }
}
