/*
 * Scans storage for junk, shows per-category progress and then a selectable result list, and hands
 * the chosen files to CleanTrashActivity. onCreate builds five category rows and calls startScan,
 * which runs runScan on one thread and a ProgressPoller on another. The poller refreshes the rows
 * through updateCategories on the main handler until runScan clears scanRunning. runScan then
 * posts onScanResult, which checks Android/data access and calls showResultList to fill the
 * adapter and switch viewState from 2 to 3. Results from the system cache-clear screen (request
 * 101) and the document-tree picker (request 102) return through onActivityResult, and onDestroy
 * cancels the session and drops queued handler work.
 */
package com.mireria.ui.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import apk.scan.Scanner2;
import apk.scan.ScanSession;

import callback.TrashCleanCallback;

import com.adapter.BaseRecyclerView;
import app.storage.BaseActivity;
import com.dialog.DialogSupport;
import com.cyvolia.activity.BVDataDocumentGuideDialogActivity;

import junk.JunkFile;

import mireria.scan.ItemIndex;
import mireria.scan.ScanItemView;
import mireria.scan.TrashAdapter;
import mireria.scan.TrashCategoryGroup;
import mireria.scan.TrashGroup;

import permission.core.PermissionChecks;

import res.DrawableIds;
import res.LayoutIds;
import res.StringIds;
import res.StyleIds;
import res.ViewIds;

import expandable.ExpandCollapseController;

import util.ByteSizeFormatter;
import util.DensityUtils;
import util.DeviceUtils;
import util.IntentHelper;
import util.ServiceLocator;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class ScanTrashActivity extends BaseActivity
{

	/**
	 * Dialog listing file paths taken from the "paths" string list in its bundle, one row per
	 * path.
	 */
	public static  class PathListDialogFragment extends DialogSupport.BaseDialogFragment<ScanTrashActivity>
	{
		@Override
		public final Dialog c3(Bundle savedInstanceState) {
			List<String> paths = t0().getStringArrayList("paths");

			String[] pathsArray;
			// An empty list gets a single "Empty path" row, so the dialog never opens with no
			// rows.
			if (IntentHelper.isEmpty(paths)) {
				pathsArray = new String[]{"Empty path"};
			} else {
				pathsArray = new String[paths.size()];
				paths.toArray(pathsArray);
			}

			DialogSupport.DialogBuilder builder = new DialogSupport.DialogBuilder(v0());
			builder.title = "Paths";
			// A null listener makes the rows display-only; tapping one does nothing here.
			builder.setItems(pathsArray, null);
			return builder.create();
		}
	}

	/**
	 * Shown from the clean button when Android/data access is missing; skip can go on to
	 * startClean, and grant starts the access request that fits the device's SDK level.
	 */
	public static class UsageAccessDialogFragment extends DialogSupport.BaseDialogFragment<ScanTrashActivity>
	{
		/**
		 * Gives the window a transparent background and the screen width minus the margin on each
		 * side, with height wrapping the content; a 90 px margin on a 1080 px screen gives 900 px.
		 */
		@Override
		public final void R1() {
			super.R1();
			if (v0() != null) {
				if (a3() != null) {
					Window window = a3().getWindow();
					int margin = DensityUtils.dpToPx(30.0F);
					window.setBackgroundDrawableResource(android.R.color.transparent);
					window.setLayout(DeviceUtils.getScreenSize(v0()).x - margin * 2, ViewGroup.LayoutParams.WRAP_CONTENT);
				}
			}
		}

		@Override
		public final Dialog c3(Bundle savedInstanceState) {
			View view = View.inflate(v0(), LayoutIds.dialog_usage_access, null);

			ImageView iconView = view.findViewById(ViewIds.dialog_icon);
			iconView.setImageResource(DrawableIds.ic_usage_access);

			TextView textView = view.findViewById(ViewIds.dialog_message);
			textView.setText(StringIds.usage_access_tip);

			view.findViewById(ViewIds.dialog_close).setOnClickListener(new View.OnClickListener()
															{
																@Override
																public void onClick(View v)
																{
																	dismissFrom(p0());
																}
															}
			);

			// The clean button sets this to true, so only then does skipping go on to clean.
			boolean closeAfter = t0() != null && t0().getBoolean("CLOSE_TO_CLEAN", false);

			Button button = view.findViewById(ViewIds.dialog_skip);
			button.setText(StringIds.clean_without_permission);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ScanTrashActivity officer = (ScanTrashActivity) p0();
					if (officer == null) return;

					dismissFrom(officer);
					if (closeAfter) {
						officer.startClean();
					}
				}
			});
			button = view.findViewById(ViewIds.dialog_grant);
			button.setText(StringIds.grant_permission);
			button.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					final ScanTrashActivity officer = (ScanTrashActivity) p0();
					if (officer == null) return;

					int sdk = Build.VERSION.SDK_INT;
					// On SDK 31 and above access is granted in system settings, so no request code
					// is used and the rescan happens in onStart.
					if (sdk >= 31) {
						PermissionChecks.openUsageSettings(officer);
						// 授权返回后在 onStart 中重新扫描
						officer.resumeScanPending = true;

					} else {
						// 申请 Android/data 目录的访问权限
						String dataDirPathPrimary = "content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fdata";
						// onScanResult matches this exact tree string on SDK 30 to tell whether
						// access was already persisted.
						Uri uri = Uri.parse(dataDirPathPrimary);
						h0.a_2 dataDir = h0.a_2.g(officer, uri);
						Intent permissionRequestIntent = new Intent(
							Intent.ACTION_OPEN_DOCUMENT_TREE);
						// The persistable grant on the request is what lets onActivityResult keep
						// access to the returned tree.
						permissionRequestIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
							| Intent.FLAG_GRANT_WRITE_URI_PERMISSION
							| Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
							| Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);

						// EXTRA_INITIAL_URI exists only from SDK 26, so older pickers open without
						// a preset location.
						if (sdk >= 26) {
							permissionRequestIntent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, dataDir.i());
						}

						try {
							// 先发起目录授权, 再打开引导页
							int request = 102;
							// Request 102 is handled by onActivityResult, which persists the
							// permission and restarts the scan.
							officer.startActivityForResult(permissionRequestIntent, request);
							Intent intent = new Intent(officer, BVDataDocumentGuideDialogActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							Q2(intent);
						} catch (ActivityNotFoundException e) {
							// If no activity handles the picker, the guide page is not opened
							// either; the dialog is still dismissed below.
							e.printStackTrace();
						}
					}

					// Reached on both SDK branches and after a failed launch, so the dialog never
					// stays open after a grant tap.
					dismissFrom(officer);
				}
			}
			);

			Dialog dialog = new androidx.appcompat.app.b_2.a_2(v0(), StyleIds.dialog_theme).u(view).a();
			return dialog;
		}
	}

	// ---- 字段：视图引用 ----
	public ScanItemView tempItemView;
	public LinearLayout categoryContainer;
	public TextView sizeNumberText;
	public TextView sizeUnitText;
	public TextView sizeCaptionText;
	public ViewGroup listContainer;
	public Button cleanButton;
	public BaseRecyclerView recyclerView;

	// ---- 字段：状态标志 ----
	/**
	 * true=扫描中, false=扫描完成。线程安全 (volatile)。
	 */
	public volatile boolean scanRunning = true;
	/**
	 * Set by onScanResult on SDK 30 and above when Android/data access is missing; the clean
	 * button reads it to decide whether to prompt.
	 */
	public boolean needsUsageAccess = false;
	public ScanItemView adItemView;
	/**
	 * Every clean path copies its selectedItems into an ItemIndex.
	 */
	public TrashAdapter adapter;
	public ScanItemView logItemView;
	public ScanItemView apkItemView;
	public ScanItemView cacheItemView;

	// 视图阶段: 2=扫描中, 3=结果列表
	public int viewState;

	/**
	 * 授权返回后需在 onStart 中重新扫描。
	 */
	public boolean resumeScanPending = false;

	/**
	 * Request 101 comes back from the system cache-clear screen opened by startClean; request 102
	 * comes back from the document-tree picker opened by UsageAccessDialogFragment.
	 */
	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 101)
		{
			ScanTrashActivity officer = this;

			// The selection is copied into a new set before grouping, so later adapter changes do
			// not alter the index.
			ItemIndex itemIndex = new ItemIndex(new HashSet<JunkFile>(officer.adapter.selectedItems));

			SparseArray<Set<JunkFile>> itemsByCategory = itemIndex.itemsByGroup;
			Set<JunkFile> general = itemsByCategory.get(0);
			// Group 0's sizes are summed before the group is removed; two group-0 files of 10 and
			// 30 bytes give 40.
			long stickyTotalAmount = 0;
			if (general != null)
			{
				for (JunkFile junkFile : general)
				{
					stickyTotalAmount += junkFile.size.get();
				}
			}
			itemsByCategory.remove(0);

			// RESULT_OK passes the sum as both size arguments, e.g. (40, 40); any other result
			// passes (40, 0). The remaining groups go to CleanTrashActivity either way, and this
			// screen closes.
			if (resultCode == RESULT_OK)
			{
				CleanTrashActivity.startWithItems(officer, itemIndex, stickyTotalAmount, stickyTotalAmount);
			} else
			{
				CleanTrashActivity.startWithItems(officer, itemIndex, stickyTotalAmount, 0);
			}

			officer.finish();
		} else if (requestCode == 102)
		{
			// A cancelled picker, a missing intent or a missing URI leaves the screen as it is,
			// with no rescan.
			if (resultCode != RESULT_OK) return;

			if (data == null) return;
			Uri treeUri = data.getData();
			if (treeUri == null) return;

			// Persisting read and write access keeps the grant across restarts, so later scans can
			// read the chosen tree.
			getContentResolver().takePersistableUriPermission(treeUri, (Intent.FLAG_GRANT_READ_URI_PERMISSION
				| Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
			// resumeFromIntent is true here, so runScan calls scanSession.startScan(false) before
			// it reads the results.
			if (scanSession != null)
			{
				setViewState(2);
				startScan(scanSession, true);
			}
		}

	}

	/**
	 * The scanner lookup comes last, after every view that updateCategories and setViewState touch
	 * has been found.
	 */
	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.activity_scan_trash);
		final ScanTrashActivity officer = ScanTrashActivity.this;
		Toolbar toolbar = findViewById(ViewIds.toolbar);
		toolbar.setTitle(StringIds.scan_title);
		toolbar.setNavigationIcon(DrawableIds.ic_back);
		s0(toolbar);
		if (k0() != null)
		{
			k0().u(true);
		}

		toolbar.setNavigationOnClickListener(this::onNavigationClick);
		sizeNumberText = findViewById(ViewIds.size_number);
		sizeUnitText = findViewById(ViewIds.size_unit);
		sizeCaptionText = findViewById(ViewIds.size_caption);
		recyclerView = findViewById(ViewIds.recycler_view);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(layoutManager);
		adapter = new TrashAdapter();
		recyclerView.setAdapter(adapter);
		adapter.listener = new TrashCleanCallback(officer);
		cleanButton = findViewById(ViewIds.clean_button);
		cleanButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (adapter == null) return;
				// The counter is kept in shared preferences across launches, so the access dialog
				// appears on at most three clean taps in total; later taps clean straight away.
				SharedPreferences sharedPreferences = officer.getSharedPreferences("trash_clean", 0);
				int draw_count = 0;
				if (sharedPreferences != null) draw_count = sharedPreferences.getInt("show_data_access_permission_dialog_count", 0);

				// 缺少目录权限时最多提示 3 次
				if (needsUsageAccess && draw_count < 3)
				{
					ScanTrashActivity.UsageAccessDialogFragment dialogFragment = new ScanTrashActivity.UsageAccessDialogFragment();
					Bundle bundle = new Bundle();
					bundle.putBoolean("CLOSE_TO_CLEAN", true);
					dialogFragment.G2(bundle);
					dialogFragment.showIn(officer, "AskForUsageAccessDialogFragment");

					// The count rises only when the dialog is actually shown; a stored 2 becomes 3
					// and blocks any further prompts.
					if (sharedPreferences != null) sharedPreferences.edit().putInt("show_data_access_permission_dialog_count", draw_count+1).apply();
				} else
				{
					officer.startClean();
				}
			}
		});

		listContainer = findViewById(ViewIds.list_container);
		categoryContainer = findViewById(ViewIds.category_container);
		// Rows are added in the order cache, ad, apk, log, temp; updateCategories fills them from
		// category keys 0, 1, 2, 3 and 4.
		String localized = getString(StringIds.junk_cache);
		cacheItemView = new ScanItemView(officer);
		cacheItemView.setTitleText(localized);
		cacheItemView.setIcon(DrawableIds.ic_junk_cache);
		categoryContainer.addView(cacheItemView);

		localized = getString(StringIds.junk_ad);
		adItemView = new ScanItemView(officer);
		adItemView.setTitleText(localized);
		adItemView.setIcon(DrawableIds.ic_junk_ad);
		categoryContainer.addView(adItemView);

		localized = getString(StringIds.junk_apk);
		apkItemView = new ScanItemView(officer);
		apkItemView.setTitleText(localized);
		apkItemView.setIcon(DrawableIds.ic_junk_apk);
		categoryContainer.addView(apkItemView);

		localized = getString(StringIds.junk_log);
		logItemView = new ScanItemView(officer);
		logItemView.setTitleText(localized);
		logItemView.setIcon(DrawableIds.ic_junk_log);
		categoryContainer.addView(logItemView);

		localized = getString(StringIds.junk_temp);
		tempItemView = new ScanItemView(officer);
		tempItemView.setTitleText(localized);
		tempItemView.setIcon(DrawableIds.ic_junk_temp);
		categoryContainer.addView(tempItemView);

		// With no scanner registered under this key there is nothing to scan, so the screen closes
		// before any view state is set.
		scanSession = (Scanner2) ServiceLocator.getInstance().get("mireria://junkfinder");
		if (scanSession == null)
		{
			finish();
			return;
		}
		// State 2 is set before scanning so the progress rows are visible while the poller updates
		// them.
		setViewState(2);
		startScan(scanSession, false);
	}

	@Override
	public final void onDestroy()
	{
		if (scanSession != null)
		{
			// The scanner's running flag is set and its session is marked cancelled. The field is
			// then cleared, so a later runScan or onScanResult returns at its null check.
			scanSession.running = true;
			ScanSession scanSession1 = scanSession.session;
			if (scanSession1 != null) scanSession1.cancelled = true;

			scanSession = null;
		}
		// Clearing scanRunning ends the ProgressPoller loop after its current 200 ms sleep.
		scanRunning = false;
		// A null token removes every pending callback, including queued ProgressUpdater and
		// onScanResult posts.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public final void onStart()
	{
		super.onStart();
		// Each deferred flag is cleared before it is acted on, so the rescan or clean runs only
		// once.
		if (resumeScanPending)
		{
			resumeScanPending = false;
			if (scanSession != null)
			{
				setViewState(2);
				startScan(scanSession, true);
			}
		}

		if (cleanPendingOnStart)
		{
			cleanPendingOnStart = false;
			startClean();
		}
	}

	/**
	 * Cleared in onDestroy. runScan copies it into a local at the start, so clearing it later does
	 * not affect a scan already under way.
	 */
	public Scanner2 scanSession;
	/**
	 * Main-looper handler shared by ProgressPoller and runScan to move work onto the UI thread.
	 */
	public final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * When true, onStart clears it and calls startClean once.
	 */
	public boolean cleanPendingOnStart = false;

	/**
	 * isComplete true shows the badge and hides the progress bar; false does the reverse.
	 * updateCategories passes true for categories in state 2.
	 */
	public static void bindCategory(long sizeBytes, ScanItemView itemView, boolean isComplete)
	{
		itemView.setSizeText(IntentHelper.formatSize(1, sizeBytes));
		if (isComplete)
		{
			itemView.badgeView.setVisibility(View.VISIBLE);
			itemView.progressBar.setVisibility(View.GONE);
		} else
		{
			itemView.badgeView.setVisibility(View.GONE);
			itemView.progressBar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Runs on the main thread through handler.post. It refreshes the rows, fills the list, then
	 * records whether Android/data access is missing.
	 */
	private void onScanResult(ArrayList<TrashGroup> items, HashSet<JunkFile> selectedItems)
	{
		if (scanSession == null) return;
		// The rows get the finished sizes: the last progress refresh may have come before them.
		updateCategories(scanSession.categories);
		showResultList(items, selectedItems);
		// 检查 Android/data 目录访问权限
		boolean granted = false;
		int sdk = Build.VERSION.SDK_INT;
		if (sdk >= 31)
		{
			granted = PermissionChecks.isSecondaryGranted(getActivityContext());
		}
		else if (sdk == 30)
		{
			// On SDK 30 access counts only if a persisted URI permission equals the Android/data
			// tree string, the same one the grant button requests.
			List<android.content.UriPermission> permissions = getActivityContext().getContentResolver().getPersistedUriPermissions();
			for (android.content.UriPermission perm : permissions)
			{
				if ("content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fdata".equals(perm.getUri().toString()))
				{
					granted = true;
					break;
				}
			}
		}
		// Below SDK 30 granted stays false, but this check requires SDK 30, so older devices
		// always take the granted branch.
		if (sdk >= 30 && !granted)
		{
			setUsageAccessMissing();
		} else
		{
			setUsageAccessGranted();
		}
	}

	private void onNavigationClick(View v)
	{
		onBackPressed();
	}

	/**
	 * 2 shows the progress rows; any other value shows the result list, and callers here pass 3.
	 */
	public final void setViewState(int newState)
	{
		// Repeating the current state does nothing; viewState starts at 0, so the first call with
		// 2 always applies.
		if (viewState == newState)
		{
			return;
		}

		this.viewState = newState;
		switch (newState)
		{
			case 2:
				categoryContainer.setVisibility(View.VISIBLE);
				listContainer.setVisibility(View.INVISIBLE);
				recyclerView.setVisibility(View.INVISIBLE);
				break;

			default:
				categoryContainer.setVisibility(View.INVISIBLE);
				listContainer.setVisibility(View.VISIBLE);
				recyclerView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * @brief 显示垃圾总大小 (数值和单位分开显示)。
	 */
	public final void updateTotalSize(long totalSize)
	{
		// The first part of the returned pair goes to the number view and the second to the unit
		// view.
		androidx.core.util.d_2<String, String> value = ByteSizeFormatter.splitNumberAndUnit(totalSize);
		sizeNumberText.setText(value.a);
		sizeUnitText.setText(value.b);
		sizeCaptionText.setText(getString(StringIds.total_junk_found));
	}


	/**
	 * @brief 更新底部清理按钮状态和文本。
	 *
	 * @param selected 当前已选中垃圾项的总大小 (字节)
	 */
	public final void updateCleanButton(long selected)
	{
		// Zero or a negative size disables the button and shows the disabled text. 2048 selected
		// bytes enables it with the formatted size in clean_size.
		if (selected > 0)
		{
			cleanButton.setEnabled(true);
			cleanButton.setText(getString(StringIds.clean_size, IntentHelper.formatSize(1, selected)));
		} else
		{
			cleanButton.setEnabled(false);
			cleanButton.setText(StringIds.clean_disabled);
		}
	}

	/**
	 * Called by ProgressUpdater during the scan, and once by onScanResult with the finished sizes.
	 */
	public final void updateCategories(SparseArray<TrashCategoryGroup> categories)
	{
		if (this.viewState == 3)
		{
			// 早已进入结果页面, 因延时到达事件, 后面统统抛弃
			return;
		}
		// A missing key leaves that row at size 0 with its progress bar showing.
		TrashCategoryGroup cache = categories.get(0);
		TrashCategoryGroup ad = categories.get(1);
		TrashCategoryGroup apk = categories.get(2);
		TrashCategoryGroup log = categories.get(3);
		TrashCategoryGroup temp = categories.get(4);
		long cacheSize = cache != null ? cache.scannedSize.get() : 0;
		// State 2 is passed to bindCategory as complete, so the row shows its badge; runScan
		// resets categories to state 1 to bring the progress bars back.
		boolean onShowCalculating = cache != null && cache.state == 2;
		bindCategory(cacheSize, cacheItemView, onShowCalculating);

		long adSize = ad != null ? ad.scannedSize.get() : 0;
		onShowCalculating = ad != null && ad.state == 2;
		bindCategory(adSize, adItemView, onShowCalculating);

		long apkSize = apk != null ? apk.scannedSize.get() : 0;
		onShowCalculating = apk != null && apk.state == 2;
		bindCategory(apkSize, apkItemView, onShowCalculating);

		long tempSize = temp != null ? temp.scannedSize.get() : 0;
		onShowCalculating = temp != null && temp.state == 2;
		bindCategory(tempSize, tempItemView, onShowCalculating);

		long logSize = log != null ? log.scannedSize.get() : 0;
		onShowCalculating = log != null && log.state == 2;
		bindCategory(logSize, logItemView, onShowCalculating);

		// Every entry is summed, including keys above 4 that have no row: cache 100, apk 50 and a
		// key-7 entry of 20 give 170.
		long totalSize = 0;
		final int size = categories.size();
		for (int i = 0; i < size; i++)
		{
			totalSize += categories.valueAt(i).scannedSize.get();
		}
		updateTotalSize(totalSize);
	}

	/**
	 * @brief 在子线程中扫描, 同时启动进度轮询线程。
	 */
	public final void startScan(Scanner2 scanSession, boolean resumeFromIntent)
	{
		// False on first launch from onCreate; true when rescanning after a permission grant from
		// onStart or onActivityResult.
		final boolean reuseUsageGiven = resumeFromIntent;

		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				runScan(reuseUsageGiven);
			}
		}).start();

		// 启动进度轮询线程
		scanRunning = true;
		// The poller keeps the scanner passed in here, while runScan reads the activity field;
		// calls from this class pass that same field.
		new Thread(new ProgressPoller(this, scanSession)).start();
	}

	public final void setUsageAccessMissing()
	{
		needsUsageAccess = true;
	}

	public final void setUsageAccessGranted()
	{
		needsUsageAccess = false;
	}

	/**
	 * @brief 清理前检查权限, 然后打开清理页面。
	 */
	public final void startClean()
	{
		// This branch runs only when some selected file has kind 0 on SDK 30 or above; every other
		// case sends all selected files on and closes.
		if (hasUnresolvedItems() && Build.VERSION.SDK_INT >= 30)
		{
			if (PermissionChecks.isPrimaryGranted(this))
			{
				// On SDK 31 and above, and on SDK 30 when canCleanCacheDirectly is false, the
				// system cache-clear screen opens. Its result comes back as request 101.
				if (Build.VERSION.SDK_INT >= 31)
				{
					Intent intent = new Intent("android.os.storage.action.CLEAR_APP_CACHE");
					startActivityForResult(intent, 101);
					return;
				}
				if (Build.VERSION.SDK_INT == 30 && !DeviceUtils.canCleanCacheDirectly(this))
				{
					Intent intent = new Intent("android.os.storage.action.CLEAR_APP_CACHE");
					startActivityForResult(intent, 101);
					return;
				}

				// On SDK 30 with direct cache cleaning available, every selected file is passed
				// on, group 0 included.
				ItemIndex itemIndex = new ItemIndex(new HashSet<>(adapter.selectedItems));
				CleanTrashActivity.startWithItems(ScanTrashActivity.this, itemIndex, 0, 0);
				finish();
			} else
			{
				// 无权限时不清理分类 0
				ItemIndex itemIndex = new ItemIndex(new HashSet<>(adapter.selectedItems));
				// Without primary permission group 0 is dropped and only the remaining groups are
				// cleaned; the activity is left open on this path.
				SparseArray<Set<JunkFile>> general = itemIndex.itemsByGroup;
				general.remove(0);
				CleanTrashActivity.startWithItems(ScanTrashActivity.this, itemIndex, 0, 0);
			}
			return;
		}

		ItemIndex itemIndex = new ItemIndex(new HashSet<>(adapter.selectedItems));
		CleanTrashActivity.startWithItems(ScanTrashActivity.this, itemIndex, 0, 0);
		finish();
	}

	/**
	 * Returns true if any selected file has kind 0, and false for an empty selection.
	 */
	public final boolean hasUnresolvedItems()
	{
		// Iterates over a copy of the adapter's selection rather than the live set.
		for (JunkFile junkFile : new HashSet<>(adapter.selectedItems))
		{
			if (junkFile.kind == 0) return true;
		}

		return false;
	}

	public final Context getActivityContext()
	{
		return ScanTrashActivity.this;
	}

	/**
	 * Runs on the scan thread started by startScan and blocks until the workers finish or time
	 * out. It then builds the groups and default selection for the main thread.
	 */
	private void runScan(boolean reuseUsageGiven)
	{
		final Scanner2 scanSession = this.scanSession;
		if (scanSession == null) return;
		if (reuseUsageGiven)
		{
			scanSession.startScan(false);
		}

		SparseArray<TrashCategoryGroup> results;
		// A scanner already marked running has its current categories used as they are, and no
		// workers start.
		if (scanSession.running)
		{
			results = scanSession.categories;
		} else
		{
			// 重置所有分类, 然后并行扫描 (阻塞到 latch 倒计时)
			for (int i = 0, n = scanSession.categories.size(); i < n; i++)
			{
				// State 1 turns every row back to its progress bar until its category is finished.
				scanSession.categories.valueAt(i).state = 1;
			}
			if (!scanSession.running)
			{
				ScanSession session = scanSession.session;
				SparseArray<TrashCategoryGroup> cats = session.categories;
				// The latch is sized to the number of session categories, with one worker thread
				// started for each.
				session.latch = new CountDownLatch(cats.size());
				for (int i = 0; i < cats.size(); i++)
				{
					new Thread(new ScanSession.Worker(session, cats.valueAt(i))).start();
				}

				try
				{
					// The wait ends when the latch reaches zero or after 30 minutes; on timeout or
					// interruption the categories are read as they stand.
					session.latch.await(30, TimeUnit.MINUTES);
				} catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}
			results = scanSession.categories;
		}
		// Clearing the flag stops the poller, so the last refresh comes from onScanResult.
		scanRunning = false;

		// 构建结果列表
		HashSet<JunkFile> selectedItems = new HashSet<>();
		ArrayList<TrashGroup> list = new ArrayList<>();
		for (int i = 0; i < results.size(); i++)
		{
			TrashCategoryGroup category = results.valueAt(i);
			// Types 0 to 4 get their row names; any other type is listed under junk_other.
			String catName = (category.type == 0) ? getString(StringIds.junk_cache) :
							(category.type == 1) ? getString(StringIds.junk_ad) :
							(category.type == 2) ? getString(StringIds.junk_apk) :
							(category.type == 3) ? getString(StringIds.junk_log) :
							(category.type == 4) ? getString(StringIds.junk_temp) :
								getString(StringIds.junk_other);

			TrashGroup split = new TrashGroup(category.type, category.items, catName);
			// The result list uses totalSize, while the progress rows show scannedSize.
			split.totalSize = category.totalSize.get();
			list.add(split);
			// 默认选中推荐清理的文件
			if (!IntentHelper.isEmpty(category.items)) for (JunkFile junk : category.items)
				if (junk.selected)
				{
					// Only files the scan flagged as selected start checked; a category with three
					// files, two of them flagged, adds two.
					selectedItems.add(junk);
				}
		}

		// The views are touched only on the main thread, in onScanResult.
		handler.post(() -> onScanResult(list, selectedItems));
	}

	/**
	 * showResultList — 显示扫描结果列表给用户。
	 *
	 * 没有垃圾时直接进入清理结果页并关闭自身。
	 */
	public final void showResultList(List<TrashGroup> list, Set<JunkFile> selectedItems)
	{
		// With no groups there is nothing to clean, so CleanTrashActivity opens in its no-clean
		// mode and this screen closes.
		if (IntentHelper.isEmpty(list))
		{
			CleanTrashActivity.startWithoutClean(ScanTrashActivity.this);
			finish();
			return;

		} else
		{
			long totalSize = 0;
			for (TrashGroup group : list)
			{
				totalSize += group.totalSize;
			}
			// A zero total also skips the list below SDK 30; on SDK 30 and above the list is still
			// shown at zero bytes.
			if (totalSize <= 0 && Build.VERSION.SDK_INT < 30)
			{
				CleanTrashActivity.startWithoutClean(ScanTrashActivity.this);
				finish();
				return;
			}

			TrashAdapter adapter = this.adapter;
			if (selectedItems != null)
			{
				// The scan's set itself becomes the adapter's selection, not a copy.
				adapter.selectedItems = selectedItems;
			} else
			{
				adapter.selectedItems = new HashSet();
			}
			adapter.setGroups(list, false);
			// The controller is built from adapter.items, so it is created after setGroups.
			adapter.selectionTracker = new ExpandCollapseController<>(adapter.items, adapter);
			adapter.notifyDataSetChanged();

			updateTotalSize(totalSize);
		}

		// Selected sizes are summed for the button; files of 2 MiB and 3 MiB give 5,242,880 bytes.
		long selectedSize = 0;
		for (JunkFile junkFile : selectedItems)
		{
			selectedSize += junkFile.size.get();
		}

		// 更新清理按钮
		updateCleanButton(selectedSize);
		// The switch to the list waits 200 ms; after that, updateCategories ignores late progress
		// posts.
		handler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				setViewState(3);
			}
		}, 200);
	}

}
