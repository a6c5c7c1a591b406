/*
 * Shows the saved offline pages in a sectioned, searchable list with a bottom action bar, and lets
 * the user open, save a copy of, zip, or delete them. onCreateView builds the view tree in code.
 * onViewCreated then wires the selection listener, the adapter, the search box and the LiveData
 * observers; each step uses views or the adapter made before it. The presenter supplies pages and
 * an empty flag, and itemCache must stay index-aligned with the adapter, so every deletion updates
 * both. Saving goes through document pickers, with pendingUri carrying the source file from launch
 * to result, and the query and scroll offset are stored in BundleCache under OFFLINE_CACHE when
 * the view is destroyed.
 */
package app.offline;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.view.BundleBuilder;
import app.view.BundleCache;
import ui.decoration.SectionHeaderDecoration;
import ui.dialog.DialogBuilder;
import ui.drawable.IconLoader;
import app.files.FileSizeFormatter;
import app.files.FileUtils;
import app.files.CacheFiles;
import app.files.IntentHelper;
import app.files.LocaleUtil;
import app.files.ZipUtils;
import app.history2.HistoryViewModel;
import app.inject.ComponentLocator;
import layout.ViewAnchor;
import layout.ViewConfigurable;
import layout.ViewConfigurator;
import list.BaseRecyclerAdapter;
import list.ListConfig;
import list.RecyclerAdapter;
import ui.recycler.SectionInfo;
import viewholder.ViewHolder;
import app.log.Log2;
import model2.OfflinePage;
import pdf.PdfFragment;
import app.picker.CreateDocumentContract;
import res.ColorIds;
import res.ColorRes;
import res.DimenRes;
import res.DrawableRes;
import res.Ids;
import res.StringRes;
import app.rx.AutoDisposeConverters;
import app.rx.TextChangeObservables;
import sections.KeyExtractor;
import sections.SectionHeaderProvider;
import sections.SectionIndex;
import selection.SelectionTracker;
import ui.style.ThemeValues;
import util.ColorUtils;
import util.FragmentNav;
import util.ResourceUtils;
import util.ToastUtils;
import util.ViewUtils;
import ui.widget.ActionBar;
import ui.widget.StickyHeaderLayout;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

public class OfflineCacheFragment extends Fragment {
   public RecyclerView recyclerView;
   public EditText searchEdit;
   public ActionBar actionBar;
   public TextView emptyView;
   public ActionBar.ActionItem selectAction;
   public ActionBar.ActionItem selectAllAction;
   public ActionBar.ActionItem deleteAction;
   public ActionBar.ActionItem shareAction;
   /**
    * Not created here: it is assigned through PresenterBinder.setPresenter and read from
    * onViewCreated onward, so it must be set by then.
    */
   public OfflinePagesViewModel presenter;
   public RecyclerAdapter<OfflinePage> adapter;
   /**
    * Makes onItemsLoaded apply the saved scroll position only on the first list it receives.
    * Nothing in this class resets it, so the restore happens once per fragment instance.
    */
   public boolean positionRestored = false;
   /**
    * Obtained in onCreate from the parent fragment's scope. It provides tabPosition and receives
    * non-PDF pages to open through addSearch.
    */
   public HistoryViewModel viewModel;
   /**
    * Source file of a pending save. It is set just before pdfPicker or mhtPicker is launched,
    * because the picker result only carries the target uri, and it is read back in copyToUri and
    * copyFileToUri.
    */
   public Uri pendingUri = null;
   /**
    * Holds section info for each row, keyed by last-modified time. Positions must match the
    * adapter's, so any removal is applied to both.
    */
   public final SectionIndex itemCache = new SectionIndex();
   public final SelectionTracker selectionTracker = new SelectionTracker();
   /**
    * Registered as a field initialiser because AndroidX requires result launchers to be registered
    * before the fragment is created. The callback gets null when the user cancels, and copyToUri
    * ignores that.
    */
   public final ActivityResultLauncher<String> pdfPicker = this.registerForActivityResult(new CreateDocumentContract("application/pdf"), new ActivityResultCallback() {
      @Override
      public final void onActivityResult(Object uri) {
         OfflineCacheFragment.this.copyToUri((Uri)uri);
      }
   });
   /**
    * Same flow as the PDF picker, but it suggests a multipart/related document for saved web
    * pages.
    */
   public final ActivityResultLauncher<String> mhtPicker = this.registerForActivityResult(new CreateDocumentContract("multipart/related"), new ActivityResultCallback() {
      @Override
      public final void onActivityResult(Object uri) {
         OfflineCacheFragment.this.copyToUri((Uri)uri);
      }
   });
   /**
    * The picked uri goes to zipSelected, which reads the selection again at that moment and builds
    * the archive.
    */
   public final ActivityResultLauncher<String> zipPicker = this.registerForActivityResult(new CreateDocumentContract("application/zip"), new ActivityResultCallback() {
      @Override
      public final void onActivityResult(Object uri) {
         OfflineCacheFragment.this.zipSelected((Uri)uri);
      }
   });
   /**
    * Starts enabled, but onViewModeChanged switches it on only when the shared tab position is 3.
    */
   public final OnBackPressedCallback backCallback = new OfflineCacheFragment.BackPressCallback(true);

   @Override
   public void onDestroyView() {
      // Saved before the superclass call, while the recycler and search box still hold the current
      // rows and text.
      this.saveScrollState();
      super.onDestroyView();
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      // The adapter has to exist before the observers are attached, because onItemsLoaded and the
      // selection listener both use it.
      this.initSelection();
      this.initAdapter();
      this.initSearch();
      this.observeViewModel();
   }

   /**
    * Returning false in selection mode leaves the long press unconsumed, so no menu opens while
    * selecting.
    */
   public boolean onItemLongClick(View view, int position) {
      if (this.selectionTracker.isSelectionMode()) {
         return false;
      } else {
         this.showItemMenu(view, this.adapter.getItem(position), position);
         return true;
      }
   }

   /**
    * Outside selection mode a tap opens the page with mode 0. In selection mode it toggles the
    * row, and rebinding the row lets onBindItem repaint its background.
    */
   public void onItemClick(View view, int position) {
      if (!this.selectionTracker.isSelectionMode()) {
         this.openItem(this.adapter.getItem(position), 0);
      } else {
         this.selectionTracker.toggle(position);
         this.adapter.notifyItemChanged(position);
      }

   }

   public void onZipFinished(Boolean success) {
      if (success) {
         ToastUtils.show(this.requireContext(), StringRes.saved);
      }

   }

   /**
    * Called inside the Callable built in zipSelected. It writes the archive to the temporary cache
    * path, copies it to the picked uri, and deletes the temporary file only after both succeed. If
    * either step fails it returns false.
    */
   public Boolean zipFilesTo(String zipPath, List files, Uri target) {
      if (ZipUtils.zipFiles(zipPath, files)) {
         Uri zipUri = Uri.fromFile(new File(zipPath));
         if (FileUtils.copyFile(this.requireContext(), zipUri, target)) {
            CacheFiles.deleteByPath(zipPath);
            return true;
         }
      }

      return false;
   }

   public void onCopyFinished(Boolean success) {
      if (success) {
         ToastUtils.show(this.requireContext(), StringRes.saved);
      }

   }

   /**
    * Copies pendingUri's content to target in 1 KB chunks. A read of 0 or -1 ends the loop and
    * marks success. A null output stream means nothing is copied and false is returned, and any
    * exception is printed and also reported as false.
    */
   public Boolean copyFileToUri(Uri target) {
      try {
         BufferedInputStream input = new BufferedInputStream(FileUtils.getInputStream(this.requireContext(), this.pendingUri));
         OutputStream output = FileUtils.getOutputStream(this.requireContext(), target);
         boolean copied = false;
         if (output != null) {
            try {
               byte[] buffer = new byte[1024];

               while(true) {
                  int read = input.read(buffer);
                  if (read <= 0) {
                     copied = true;
                     break;
                  }

                  output.write(buffer, 0, read);
                  output.flush();
               }
            } finally {
               // A failure while closing is swallowed, so a copy that already finished still
               // counts as done.
               try {
                  output.close();
               } catch (Throwable ignored) {
               }

            }
         }

         input.close();
         return copied;
      } catch (Exception e) {
         e.printStackTrace();
         return false;
      }
   }

   /**
    * Runs from the confirm dialog's OK with the indices captured when the dialog was built.
    * Section info is read before removeAt because, once the row is gone, that position refers to
    * another item. When the removed row closed its section, the row above is rebound with payload
    * false.
    */
   public void deleteSelected(int[] indices, View view, DialogBuilder.Result result) {
      int length = indices.length;

      for(int i = 0; i < length; ++i) {
         int index = indices[i];
         OfflinePage deleted = this.presenter.deletePage(index);
         if (deleted != null) {
            SectionInfo section = this.itemCache.getSectionInfo(index);
            this.itemCache.removeAt(index);
            this.adapter.notifyItemRemoved(index);
            if (section.isLastInSection()) {
               this.adapter.notifyItemChanged(index - 1, false);
            }
         }
      }

      // Leaving selection mode makes SelectionListener rebind all rows and reset the action bar.
      this.selectionTracker.setSelectionMode(false);
   }

   /**
    * Single-row version of deleteSelected, reached from the item menu. The same section check
    * rebinds the row above when the deleted row ended its section.
    */
   public void deleteItem(int position, View view, DialogBuilder.Result result) {
      OfflinePage deleted = this.presenter.deletePage(position);
      if (deleted != null) {
         SectionInfo section = this.itemCache.getSectionInfo(position);
         this.itemCache.removeAt(position);
         this.adapter.notifyItemRemoved(position);
         if (section.isLastInSection()) {
            this.adapter.notifyItemChanged(position - 1, false);
         }
      }

   }

   public final void initSelection() {
      this.selectionTracker.addListener(new OfflineCacheFragment.SelectionListener());
   }

   /**
    * Fills the search box from the cached query, if any, then forwards each text change to
    * onQueryChanged. The 200 ms argument and the view-lifecycle converter shape that stream, and
    * errors go to ThrowableLogger.
    */
   public final void initSearch() {
      BundleCache cache = BundleCache.getInstance();
      Bundle state = cache.get("OFFLINE_CACHE");
      if (state != null) {
         this.searchEdit.setText(state.getString("query", ""));
      }

      TextChangeObservables.textChanges(this.searchEdit).j(200L, TimeUnit.MILLISECONDS).L(AutoDisposeConverters.lifecycleConverter(this.getViewLifecycleOwner())).d(new ng.e_2() {
         @Override
         public final void a(Object text) {
            OfflineCacheFragment.this.onQueryChanged((CharSequence)text);
         }
      }, ThrowableLogger.INSTANCE);
      this.actionBar.setOnActionClickListener(new ActionBar.OnActionClickListener() {
         @Override
         public final void onActionClick(View view, ActionBar.ActionItem item) {
            OfflineCacheFragment.this.onActionClick(view, item);
         }
      });
   }

   public final void observeViewModel() {
      // Each page list rebuilds the section index and the adapter through onItemsLoaded.
      this.presenter.getPages().observe(this.getViewLifecycleOwner(), new Observer() {
         @Override
         public final void onChanged(Object pages) {
            OfflineCacheFragment.this.onItemsLoaded((List)pages);
         }
      });
      // The presenter's empty flag drives the placeholder and the Select action, not selection
      // mode, despite the handler's name.
      this.presenter.getEmptyState().observe(this.getViewLifecycleOwner(), new Observer() {
         @Override
         public final void onChanged(Object empty) {
            OfflineCacheFragment.this.onSelectionModeChanged((Boolean)empty);
         }
      });
      // Tied to the view lifecycle owner, so the callback is removed when the view is destroyed
      // and added again with the next view.
      this.requireActivity().getOnBackPressedDispatcher().addCallback(this.getViewLifecycleOwner(), this.backCallback);
      // The shared tab position decides whether this fragment intercepts Back at all.
      this.viewModel.tabPosition.observe(this.getViewLifecycleOwner(), new Observer() {
         @Override
         public final void onChanged(Object position) {
            OfflineCacheFragment.this.onViewModeChanged((Integer)position);
         }
      });
   }

   public final void initAdapter() {
      // Starts empty and is filled later by onItemsLoaded.
      this.adapter = new ItemAdapter(ListConfig.defaultConfig(), new ArrayList<>());
      this.adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
         @Override
         public final void onItemClick(View view, int position) {
            OfflineCacheFragment.this.onItemClick(view, position);
         }
      });
      this.adapter.setOnItemLongClickListener(new BaseRecyclerAdapter.OnItemLongClickListener() {
         @Override
         public final boolean onItemLongClick(View view, int position) {
            return OfflineCacheFragment.this.onItemLongClick(view, position);
         }
      });
      this.recyclerView.setAdapter(this.adapter);
   }

   /**
    * Acts only in selection mode with at least one item selected. A single item goes to the PDF or
    * MHT picker, suggesting its name plus .pdf or .mht. Two or more go to the zip picker, named
    * from archiveName and a date stamp as name_stamp.zip.
    */
   public final void shareSelected() {
      int count;
      if (this.selectionTracker.isSelectionMode()) {
         count = this.selectionTracker.getSelectedCount();
      } else {
         count = 0;
      }

      if (count > 0) {
         if (count == 1) {
            int[] indices = this.selectionTracker.getSelectedIndices(false);
            if (indices.length != 0) {
               OfflinePage page = this.adapter.getItem(indices[0]);
               if (page != null) {
                  // Stored before launching because copyToUri only receives the target when the
                  // picker returns.
                  this.pendingUri = page.getFileUri();

                  try {
                     if (page.isPdf()) {
                        this.pdfPicker.launch(page.getName() + ".pdf");
                     } else {
                        this.mhtPicker.launch(page.getName() + ".mht");
                     }
                  } catch (Exception e) {
                     Log2.logError(e);
                  }

               }
            }
         } else {
            this.zipPicker.launch(String.format(Locale.getDefault(), "%s_%s.zip", this.getString(StringRes.archiveName), LocaleUtil.getDateStamp()));
         }
      }
   }

   public final void zipSelected(final Uri target) {
      // The picker returns no uri when it was cancelled
      if (target == null) {
         return;
      }

      // The selection is read at the time the picker returns, not when shareSelected launched it.
      int[] indices = this.selectionTracker.getSelectedIndices(false);
      if (indices.length != 0) {
         // A random UUID name gives each export its own temporary file. A null path stops the
         // export silently.
         final String zipPath = CacheFiles.getCacheFilePath(this.requireContext(), "temp", UUID.randomUUID().toString());
         if (zipPath != null) {
            final ArrayList files = new ArrayList();
            int length = indices.length;

            for(int i = 0; i < length; ++i) {
               int index = indices[i];
               OfflinePage page = this.adapter.getItem(index);
               // Pages without a file uri or with an empty path are skipped. If none remain, no
               // archive is built and no message appears.
               if (page != null && page.getFileUri() != null) {
                  String path = page.getFileUri().getPath();
                  if (path != null && !path.isEmpty()) {
                     files.add(new File(path));
                  }
               }
            }

            if (!files.isEmpty()) {
               // zipFilesTo runs in the Callable, its Boolean goes to onZipFinished, and errors go
               // to ThrowableLogger. The subscription is bound to the view lifecycle.
               kg.i_2.v(new Callable() {
                  @Override
                  public final Object call() {
                     return OfflineCacheFragment.this.zipFilesTo(zipPath, files, target);
                  }
               }).G(ah.a_2.b()).C(jg.b_2.e()).L(AutoDisposeConverters.lifecycleConverter(this.getViewLifecycleOwner())).d(new ng.e_2() {
                  @Override
                  public final void a(Object success) {
                     OfflineCacheFragment.this.onZipFinished((Boolean)success);
                  }
               }, ThrowableLogger.INSTANCE);
            }
         }
      }

   }

   public final void copyToUri(final Uri target) {
      // A cancelled picker (null target) or a missing source does nothing. pendingUri is not
      // cleared afterwards, so the next save overwrites it.
      if (target != null && this.pendingUri != null) {
         kg.i_2.v(new Callable() {
            @Override
            public final Object call() {
               return OfflineCacheFragment.this.copyFileToUri(target);
            }
         }).G(ah.a_2.b()).C(jg.b_2.e()).L(AutoDisposeConverters.lifecycleConverter(this.getViewLifecycleOwner())).d(new ng.e_2() {
            @Override
            public final void a(Object success) {
               OfflineCacheFragment.this.onCopyFinished((Boolean)success);
            }
         }, ThrowableLogger.INSTANCE);
      }
   }

   public final void confirmDeleteSelected() {
      if (this.selectionTracker.isSelectionMode()) {
         if (this.selectionTracker.getSelectedCount() > 0) {
            // The message is the confirmation text followed by one line per selected page name.
            StringBuilder message = new StringBuilder();
            message.append(this.getString(StringRes.deleteConfirmation));
            // Kept final so the OK callback deletes exactly the rows that were listed, even if the
            // selection changes while the dialog is open.
            final int[] indices = this.selectionTracker.getSelectedIndices(true);
            int length = indices.length;

            for(int i = 0; i < length; ++i) {
               int index = indices[i];
               OfflinePage page = this.adapter.getItem(index);
               message.append("\n");
               message.append(this.getString(StringRes.deleteListEntry, page.getName()));
            }

            DialogBuilder.create(this.requireContext()).setTitle(StringRes.delete).setMessage(message.toString()).setPositiveButton(android.R.string.ok, new DialogBuilder.ResultCallback() {
               @Override
               public final void onResult(View view, DialogBuilder.Result result) {
                  OfflineCacheFragment.this.deleteSelected(indices, view, result);
               }
            }).setNegativeButton(android.R.string.cancel, null).showCentered();
         }
      }
   }

   public final void confirmDeleteItem(OfflinePage page, final int position) {
      if (page != null) {
         // position is captured for the OK callback, which deletes that row without checking it
         // again.
         DialogBuilder.create(this.requireContext()).setTitle(StringRes.delete).setMessage(this.getString(StringRes.deleteConfirmationSingle, page.getName())).setPositiveButton(android.R.string.ok, new DialogBuilder.ResultCallback() {
            @Override
            public final void onResult(View view, DialogBuilder.Result result) {
               OfflineCacheFragment.this.deleteItem(position, view, result);
            }
         }).setNegativeButton(android.R.string.cancel, null).showCentered();
      }
   }

   /**
    * The item ids are what onItemMenuClick switches on, so both places must change together. PDFs
    * get 1 (open PDF) and 2 (open with), other pages get 5 and 6, and every page gets 3 (save as)
    * and 4 (delete).
    */
   public final void showItemMenu(View anchor, final OfflinePage page, final int position) {
      ArrayList<DialogBuilder.Item> items = new ArrayList<>();
      boolean isPdf = page.isPdf();
      if (isPdf) {
         items.add(new DialogBuilder.Item(1, this.getString(StringRes.openPdf)));
         items.add(new DialogBuilder.Item(2, this.getString(StringRes.openWith)));
      } else {
         items.add(new DialogBuilder.Item(5, this.getString(StringRes.openPage)));
         items.add(new DialogBuilder.Item(6, this.getString(StringRes.openPageAlternate)));
      }

      items.add(new DialogBuilder.Item(3, this.getString(StringRes.saveAs)));
      items.add(new DialogBuilder.Item(4, this.getString(StringRes.delete)));
      DialogBuilder.create(this.requireContext()).setItems(items, new AdapterView.OnItemClickListener() {
         @Override
         public final void onItemClick(AdapterView parent, View view, int index, long id) {
            OfflineCacheFragment.this.onItemMenuClick(page, position, parent, view, index, id);
         }
      }).showAtView(anchor);
   }

   /**
    * Select reads finishSelection while selecting and select otherwise. The other three actions
    * are visible only in selection mode, and addItems pushes all four changed items to the bar.
    */
   public final void updateActionBar(boolean selectionMode) {
      ActionBar.ActionItem select = this.selectAction;
      int title;
      if (selectionMode) {
         title = StringRes.finishSelection;
      } else {
         title = StringRes.select;
      }

      select.setTitle(this.getString(title));
      this.selectAllAction.setHidden(selectionMode ^ true);
      this.deleteAction.setHidden(selectionMode ^ true);
      this.shareAction.setHidden(selectionMode ^ true);
      ActionBar bar = this.actionBar;
      ActionBar.ActionItem[] items = new ActionBar.ActionItem[]{this.selectAction, this.selectAllAction, this.deleteAction, this.shareAction};
      bar.addItems(items);
   }

   // Remembers the query and scroll position for the next time the view is created
   public final void saveScrollState() {
      RecyclerView recycler = this.recyclerView;
      if (recycler != null && recycler.getLayoutManager() != null) {
         // Read back by initSearch for the query and by onItemsLoaded for the scroll position.
         // expiresIn(180) limits how long the entry is kept.
         BundleCache.Entry entry = BundleCache.newEntry().withKey("OFFLINE_CACHE").expiresIn(180);
         EditText search = this.searchEdit;
         if (search != null) {
            entry.withString("query", search.getText().toString());
         }

         RecyclerView.LayoutManager layoutManager = (LinearLayoutManager)this.recyclerView.getLayoutManager();
         // Child 0 is the topmost laid-out row. Its adapter position plus its top offset, for
         // example -35 px when half scrolled away, let scrollToPositionWithOffset put the list
         // back exactly.
         View firstChild = layoutManager.getChildAt(0);
         if (firstChild != null) {
            entry.withInt("position", layoutManager.getPosition(firstChild)).withInt("offset", firstChild.getTop());
         }

         // Committed even when no row is laid out, so the query is still kept.
         entry.commit();
      }
   }

   public final void openPdfViewer(String path) {
      // A null or empty path is ignored. Otherwise the path reaches PdfFragment as the pdfPath
      // argument.
      if (path != null && !path.isEmpty()) {
         Bundle args = BundleBuilder.create().withString("pdfPath", path).build();
         FragmentNav.navigate(this.I0(), PdfFragment.class, args);
      }
   }

   /**
    * PDFs open in the viewer using the uri string as the path. Other pages go to the shared
    * HistoryViewModel with the mode: 0 from a plain tap, 1 or 2 from the menu.
    */
   public final void openItem(OfflinePage page, int mode) {
      if (page.isPdf()) {
         this.openPdfViewer(page.getUriString());
      } else {
         this.viewModel.addSearch(page.getUriString(), mode);
      }

   }

   /**
    * Switches on the menu item id, not the list index. Any exception from an action is caught,
    * kept in error and logged once after the switch. Unknown ids return without logging.
    */
   public void onItemMenuClick(OfflinePage page, int position, AdapterView parent, View view, int index, long id) {
      boolean isPdf = page.isPdf();
      Exception error;
      switch((int)id) {
      case 1:
         try {
            this.openItem(page, 2);
            return;
         } catch (Exception e) {
            error = e;
            break;
         }
      case 2:
         try {
            this.startActivity(IntentHelper.createViewIntent(this.requireContext(), page.getFileUri(), page.getMimeType()));
            return;
         } catch (Exception e) {
            error = e;
            break;
         }
      case 3:
         try {
            // Set before launching so copyToUri has the source when the picker result arrives.
            this.pendingUri = page.getFileUri();
            if (isPdf) {
               this.pdfPicker.launch(page.getName() + ".pdf");
            } else {
               this.mhtPicker.launch(page.getName() + ".mht");
            }
            return;
         } catch (Exception e) {
            error = e;
            break;
         }
      case 4:
         try {
            this.confirmDeleteItem(page, position);
            return;
         } catch (Exception e) {
            error = e;
            break;
         }
      case 5:
      case 6:
         try {
            // For example, id 5 opens with mode 2 and id 6 with mode 1.
            this.openItem(page, id != 5L ? 1 : 2);
            return;
         } catch (Exception e) {
            error = e;
         }
         break;
      default:
         return;
      }

      Log2.logError(error);
   }

   @Override
   public void onAttach(Context context) {
      super.onAttach(context);
      // Injection runs at attach time, before onCreate and view creation, so injected fields are
      // ready when the view is built.
      ComponentLocator.componentFrom(context).newFeatureBuilder().create().inject(this);
   }

   /**
    * Select all, Delete and Save as start hidden and only appear in selection mode. Delete and
    * Save as also stay disabled until something is selected, and Select sits alone on the right.
    */
   public void initActions(ActionBar bar) {
      this.selectAllAction = new ActionBar.ActionItem(Ids.actionSelectAll, this.getString(StringRes.selectAll));
      this.selectAllAction.setHidden(true);
      this.deleteAction = new ActionBar.ActionItem(Ids.actionDelete, this.getString(StringRes.delete));
      this.deleteAction.setHighlighted(true);
      this.deleteAction.setDisabled(true);
      this.deleteAction.setHidden(true);
      this.shareAction = new ActionBar.ActionItem(Ids.actionShare, this.getString(StringRes.saveAs));
      this.shareAction.setDisabled(true);
      this.shareAction.setHidden(true);
      this.selectAction = new ActionBar.ActionItem(Ids.actionSelect, this.getString(StringRes.select));
      bar.addLeftItem(this.selectAllAction);
      bar.addLeftItem(this.deleteAction);
      bar.addLeftItem(this.shareAction);
      bar.addRightItem(this.selectAction);
   }

   public void styleSearchEdit(EditText edit) {
      // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the spacing value is taken in pixels.
      edit.setTextSize(0, ThemeValues.getSpacing(this.requireContext()));
      edit.setTextColor(ColorUtils.getColor(this.requireContext(), ColorIds.textColor));
      edit.setHintTextColor(ColorUtils.getColor(this.requireContext(), ColorIds.hintColor));
      edit.setCompoundDrawablePadding(ViewUtils.dpToPx(this.requireContext(), 12.0F));
      edit.setHint(StringRes.searchHint);
      // Input type 1 is plain text, and IME option 6 shows a Done action.
      edit.setInputType(1);
      edit.setImeOptions(6);
      ViewUtils.setStartDrawable(edit, IconLoader.getDrawableByResId(this.requireContext(), DrawableRes.icSearch, StringRes.search));
   }

   public void initRecyclerView(RecyclerView recycler) {
      // Fixed size is allowed because the recycler always matches its parent.
      recycler.setLayoutManager(new LinearLayoutManager(recycler.getContext()));
      recycler.setHasFixedSize(true);
      recycler.setItemAnimator(new DefaultItemAnimator());
      app.files.ViewUtils.disableEdgeEffect(recycler);
      this.itemCache.setHeaderProvider(new SectionHeaderProvider(this.requireContext()));
      Context context = this.requireContext();
      final SectionIndex index = this.itemCache;
      // The decoration asks itemCache for section info at draw time, so headers follow whatever
      // onItemsLoaded last stored.
      SectionHeaderDecoration decoration = new SectionHeaderDecoration(context, new SectionHeaderDecoration.SectionProvider() {
         @Override
         public final SectionInfo getSectionInfo(int position) {
            return index.getSectionInfo(position);
         }
      });
      decoration.setHeaderColor(ColorUtils.getColor(this.requireContext(), ColorIds.sectionHeaderColor));
      recycler.addItemDecoration(decoration);
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Scoped to the parent fragment, so sibling fragments under the same parent share this
      // HistoryViewModel.
      ViewModelProvider provider = new ViewModelProvider(this.requireParentFragment(), ComponentLocator.getViewModelFactory());
      this.viewModel = provider.get(HistoryViewModel.class);
   }

   public void onActionClick(View view, ActionBar.ActionItem item) {
      int itemId = item.getItemId();
      if (itemId == Ids.actionSelect) {
         SelectionTracker tracker = this.selectionTracker;
         // Toggling the mode makes SelectionListener rebind the rows and update the bar.
         tracker.setSelectionMode(tracker.isSelectionMode() ^ true);
      } else if (itemId == Ids.actionSelectAll) {
         // Always 0. Select all covers positions 0 to itemCount.
         byte start = 0;
         int itemCount = this.adapter.getItemCount();
         if (itemCount == 0) {
            return;
         }

         // Acts as a toggle. With 5 rows and 5 selected it deselects all; with 3 of 5 selected it
         // selects all 5.
         if (start + itemCount == this.selectionTracker.getSelectedCount()) {
            this.selectionTracker.deselectRange(0, itemCount);
         } else {
            this.selectionTracker.selectRange(0, itemCount);
         }

         // Every row is rebound so its selected background updates.
         this.adapter.notifyItemRangeChanged(0, start + itemCount);
      } else if (itemId == Ids.actionDelete) {
         this.confirmDeleteSelected();
      } else if (itemId == Ids.actionShare) {
         this.shareSelected();
      }

   }

   public void onSelectionModeChanged(Boolean empty) {
      // 0 and 8 are View.VISIBLE and View.GONE, so the placeholder shows only while the flag is
      // true. Select is disabled at the same time.
      this.emptyView.setVisibility(empty ? 0 : 8);
      this.selectAction.setDisabled(empty);
      this.actionBar.refreshItem(this.selectAction);
   }

   public void onItemsLoaded(List pages) {
      // The index is rebuilt before the adapter so that section lookups made while rows bind
      // already see the new list.
      this.itemCache.setItems(pages, new KeyExtractor() {
         @Override
         public final long key(Object page) {
            return ((OfflinePage)page).getLastModified();
         }
      });
      this.adapter.setItems(pages);
      // The saved position is applied on the first non-null delivery only, after the adapter has
      // rows to scroll to.
      if (!this.positionRestored) {
         this.positionRestored = true;
         Bundle state = BundleCache.getInstance().get("OFFLINE_CACHE");
         if (state != null) {
            RecyclerView recycler = this.recyclerView;
            if (recycler != null && recycler.getLayoutManager() != null) {
               ((LinearLayoutManager)this.recyclerView.getLayoutManager()).scrollToPositionWithOffset(state.getInt("position", 0), state.getInt("offset", 0));
            }

         }
      }
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // -1 and -2 are MATCH_PARENT and WRAP_CONTENT. The root frame stacks the list, the
      // placeholder and the action bar.
      FrameLayout root = (FrameLayout)(new ViewConfigurator<>(new FrameLayout(this.requireContext()))).setSize(-1, -1).getView();
      // The 48 dp bottom margin keeps the list clear of the 48 dp action bar pinned to the bottom.
      StickyHeaderLayout stickyLayout = (StickyHeaderLayout)(new ViewAnchor<>(new StickyHeaderLayout(this.requireContext()), new ViewGroup.MarginLayoutParams(-1, -1))).setBottomMargin(ViewUtils.dpToPx(this.requireContext(), 48.0F)).applyTo(new ViewAnchor.ViewAnchorCallback() {
         @Override
         public final void apply(Object layout) {
            ((StickyHeaderLayout)layout).setStickyHeaderEnabled(false);
         }
      }).getView();
      this.recyclerView = (RecyclerView)(new ViewConfigurator<>(new RecyclerView(this.requireContext()))).setSize(-1, -1).setCallback(new ViewConfigurable.ViewConfigCallback() {
         @Override
         public final void apply(Object recycler) {
            OfflineCacheFragment.this.initRecyclerView((RecyclerView)recycler);
         }
      }).getView();
      this.searchEdit = (EditText)(new ViewAnchor<>(new EditText(this.requireContext()), new FrameLayout.LayoutParams(-1, -2))).setHorizontalMargin(ViewUtils.dpToPx(this.requireContext(), 14.0F)).setMargin(ViewUtils.dpToPx(this.requireContext(), 10.0F)).setHorizontalPadding(ViewUtils.dpToPx(this.requireContext(), 16.0F)).setVerticalPadding(ViewUtils.dpToPx(this.requireContext(), 10.0F)).setBackgroundRes(DrawableRes.searchBackground).applyTo(new ViewAnchor.ViewAnchorCallback() {
         @Override
         public final void apply(Object edit) {
            OfflineCacheFragment.this.styleSearchEdit((EditText)edit);
         }
      }).getView();
      stickyLayout.addView(this.recyclerView);
      // The search box is the sticky layout's header view above the list.
      stickyLayout.setHeaderView(this.searchEdit);
      this.emptyView = app.files.ViewUtils.createPlaceholderView(this.requireContext());
      // Hidden until the presenter reports an empty list.
      this.emptyView.setVisibility(8);
      // Gravity 80 is Gravity.BOTTOM, which pins the bar to the bottom of the root.
      this.actionBar = (ActionBar)(new ViewAnchor<>(new ActionBar(this.requireContext()), new FrameLayout.LayoutParams(-1, ViewUtils.dpToPx(this.requireContext(), 48.0F)))).setGravity(80).applyTo(new ViewAnchor.ViewAnchorCallback() {
         @Override
         public final void apply(Object bar) {
            OfflineCacheFragment.this.initActions((ActionBar)bar);
         }
      }).getView();
      // The order of adding sets the drawing order, so the action bar is drawn above the
      // placeholder and the list.
      root.addView(stickyLayout);
      root.addView(this.emptyView);
      root.addView(this.actionBar);
      return root;
   }

   public void onQueryChanged(CharSequence query) {
      // Filtering happens in the presenter, which then publishes the new page list to
      // onItemsLoaded.
      this.presenter.search(query.toString());
   }

   public void onViewModeChanged(Integer position) {
      // Only position 3 lets this fragment take Back presses.
      this.backCallback.setEnabled(position == 3);
   }

   /**
    * Back first leaves selection mode, then clears a non-empty search, and only after both
    * disables itself and sends Back to the activity again. Disabling first stops the re-dispatched
    * press from reaching this callback a second time. It stays off until onViewModeChanged enables
    * it again.
    */
   public class BackPressCallback extends OnBackPressedCallback {
      public BackPressCallback(boolean enabled) {
         super(enabled);
      }

      @Override
      public void handleOnBackPressed() {
         if (OfflineCacheFragment.this.selectionTracker.isSelectionMode()) {
            OfflineCacheFragment.this.selectionTracker.setSelectionMode(false);
         } else if (OfflineCacheFragment.this.searchEdit.getText().length() > 0) {
            OfflineCacheFragment.this.searchEdit.setText("");
            OfflineCacheFragment.this.searchEdit.clearFocus();
         } else {
            this.setEnabled(false);
            OfflineCacheFragment.this.requireActivity().onBackPressed();
         }

      }
   }

   /**
    * onInitView styles each new row view once; onBindItem fills it for a position and repaints its
    * background for the current selection mode.
    */
   public class ItemAdapter extends RecyclerAdapter<OfflinePage> {
      public ItemAdapter(ListConfig config, List items) {
         super(config, items);
      }

      @Override
      public void onInitView(View view) {
         ImageView icon = (ImageView)view.findViewById(ListConfig.icon);
         ViewGroup.LayoutParams params = icon.getLayoutParams();
         if (params != null) {
            params.height = ResourceUtils.getDimensionPx(icon.getContext(), DimenRes.iconSize);
            params.width = ResourceUtils.getDimensionPx(icon.getContext(), DimenRes.iconSize);
            icon.setLayoutParams(params);
         }

         icon.setColorFilter(ColorUtils.getColor(view.getContext(), ColorIds.iconTint));
         TextView subtitle = (TextView)view.findViewById(ListConfig.subtitle);
         // Long size strings are cut in the middle so both ends stay visible.
         subtitle.setMaxLines(1);
         subtitle.setEllipsize(TextUtils.TruncateAt.MIDDLE);
      }

      @Override
      public void onBindItem(ViewHolder holder, OfflinePage page, int position) {
         // In selection mode the background is a plain colour, either the selected colour or 0
         // (transparent). Outside selection mode the item drawable is set again, because selection
         // mode replaced it.
         if (OfflineCacheFragment.this.selectionTracker.isSelectionMode()) {
            View itemView = holder.itemView;
            int color;
            if (OfflineCacheFragment.this.selectionTracker.isSelected(position)) {
               color = ResourceUtils.getColorRes(OfflineCacheFragment.this.requireContext(), ColorRes.selectedBackground);
            } else {
               color = 0;
            }

            itemView.setBackgroundColor(color);
         } else {
            ViewUtils.setBackground(holder.itemView, ResourceUtils.getDrawable(OfflineCacheFragment.this.requireContext(), DrawableRes.itemBackground));
         }

         holder.setText(ListConfig.title, page.getName());
         // The subtitle shows the page's formatted file size.
         holder.setText(ListConfig.subtitle, FileSizeFormatter.format(page.getSize()));
         int icon;
         if (page.isPdf()) {
            icon = DrawableRes.icPdf;
         } else {
            icon = DrawableRes.icPage;
         }

         holder.setImageRes(ListConfig.icon, icon);
      }
   }

   /**
    * Keeps the action bar in step with the selection count and the selection mode.
    */
   public class SelectionListener implements SelectionTracker.Listener {
      @Override
      public void onSelectedCountChanged(int count) {
         ActionBar.ActionItem selectAll = OfflineCacheFragment.this.selectAllAction;
         String selectAllTitle;
         // The title matches the toggle in onActionClick. With 4 rows and 4 selected it reads
         // deselectAll, while 0 selected never counts as all.
         if (count > 0 && OfflineCacheFragment.this.adapter.getItemCount() == count) {
            selectAllTitle = OfflineCacheFragment.this.getString(StringRes.deselectAll);
         } else {
            selectAllTitle = OfflineCacheFragment.this.getString(StringRes.selectAll);
         }

         selectAll.setTitle(selectAllTitle);
         OfflineCacheFragment.this.deleteAction.setDisabled(count <= 0);
         OfflineCacheFragment.this.deleteAction.setSelected(count > 0);
         ActionBar.ActionItem delete = OfflineCacheFragment.this.deleteAction;
         String deleteTitle;
         if (count == 0) {
            deleteTitle = OfflineCacheFragment.this.getString(StringRes.delete);
         } else {
            // With 3 selected, the title is built from deleteWithCount with 3.
            deleteTitle = OfflineCacheFragment.this.getString(StringRes.deleteWithCount, count);
         }

         delete.setTitle(deleteTitle);
         OfflineCacheFragment.this.shareAction.setDisabled(count <= 0);
         ActionBar bar = OfflineCacheFragment.this.actionBar;
         ActionBar.ActionItem selectAllItem = OfflineCacheFragment.this.selectAllAction;
         ActionBar.ActionItem deleteItem = OfflineCacheFragment.this.deleteAction;
         ActionBar.ActionItem shareItem = OfflineCacheFragment.this.shareAction;
         ActionBar.ActionItem[] items = new ActionBar.ActionItem[]{selectAllItem, deleteItem, shareItem};
         // The changed items are pushed to the bar so their titles and enabled state redraw.
         bar.addItems(items);
      }

      @Override
      public void onSelectionModeToggled(boolean selectionMode) {
         // Every row's background depends on the mode, so all rows are rebound.
         OfflineCacheFragment.this.adapter.notifyDataSetChanged();
         OfflineCacheFragment.this.updateActionBar(selectionMode);
         if (selectionMode) {
            // On entering selection mode the counts are applied at once. On leaving, the bar
            // updateActionBar set is enough.
            this.onSelectedCountChanged(OfflineCacheFragment.this.selectionTracker.getSelectedCount());
         }

      }
   }
}
