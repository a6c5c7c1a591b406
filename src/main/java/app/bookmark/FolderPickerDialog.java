/*
 * Dialog that browses the bookmark store one folder at a time and returns a picked bookmark URL.
 * loadFolder reads a folder's rows through loadFolderContents. onFolderLoaded then sets the path
 * label, and showItems sorts and displays the rows. Tapping a folder row loads that folder,
 * tapping a bookmark stores its URL in pickedResult, and onDismiss hands a stored result back
 * under the key "result".
 */
package app.bookmark;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.core.widget.TextViewCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tuyafeng.support.widget.ImageTextView;

import app.bookmark2.BookmarkFolder;
import app.bookmark2.BookmarkItem;
import app.bookmark2.BookmarkStore2;
import app.bookmarks.BookmarkComparator;
import app.bookmarks.BookmarkData;
import app.files.FaviconUtils;
import app.inject.ComponentLocator;
import list.AdapterConfig;
import list.RecyclerAdapter;
import viewholder.ViewHolder;
import app.rx.AutoDisposeConverters;
import app.ui.ResponsiveDialogFragment;
import app.url.UrlEntry;
import app.url.UrlEntryBundles;
import res.Ids;
import res.Layouts;
import res.StringRes;
import res.DrawableRes;
import res.ColorIds;
import ui.drawable.IconLoader;
import util.ColorUtils;
import util.DrawableUtils;
import util.StringUtils;
import util.ViewUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public class FolderPickerDialog extends ResponsiveDialogFragment {
    public RecyclerAdapter<BookmarkData> adapter;
    public TextView emptyView;
    /**
     * Set only when a bookmark row is tapped; while it is null, onDismiss sends nothing.
     */
    public UrlEntry pickedResult;
    public TextView pathView;
    /**
     * Built from the bookmark sort mode setting in T1; showItems sorts each loaded list with it.
     */
    public BookmarkComparator sorter;
    public RecyclerView recyclerView;

    @Override
    public void P1() {
        super.P1();
        // Both sizes are capped at four fifths of the screen width, the first also at 450dp and
        // the second at 600dp. On a 1080px-wide screen at density 3, 450dp is 1350px and 600dp is
        // 1800px, so both come out as 864px.
        int min = Math.min((ViewUtils.getScreenWidth(z2()) * 4) / 5, ViewUtils.dpToPx(z2(), 450.0f));
        int min2 = Math.min((ViewUtils.getScreenWidth(z2()) * 4) / 5, ViewUtils.dpToPx(z2(), 600.0f));
        // Without a dialog or window, the size is left unchanged.
        if (a3() == null || a3().getWindow() == null) {
            return;
        }
        a3().getWindow().setLayout(min, min2);
    }

    @Override
    public void T1(View view, Bundle bundle) {
        super.T1(view, bundle);
        this.pathView = (TextView) view.findViewById(Ids.pathView);
        this.emptyView = (TextView) view.findViewById(Ids.emptyView);
        app.files.ViewUtils.setShrugText(this.emptyView);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(android.R.id.list);
        this.recyclerView = recyclerView;
        app.files.ViewUtils.disableEdgeEffect(recyclerView);
        app.files.ViewUtils.addDividerDecoration(this.recyclerView);
        // Starts empty; rows arrive through showItems once the first load finishes.
        FolderAdapter folderAdapter = new FolderAdapter(AdapterConfig.defaultConfig(), new ArrayList());
        this.adapter = folderAdapter;
        folderAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
            @Override
            public final void onItemClick(View view2, int i) {
                FolderPickerDialog.this.onItemClick(view2, i);
            }
        });
        this.recyclerView.setLayoutManager(new LinearLayoutManager(z2()));
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        this.recyclerView.setAdapter(this.adapter);
        // The sorter must exist before the first load returns, because showItems sorts with it.
        this.sorter = BookmarkComparator.create(ComponentLocator.getSettings().getBookmarkSortMode());
        // The folder id comes from the "folder" argument set by newInstance; without arguments an
        // empty id is loaded.
        loadFolder(t0() != null ? t0().getString("folder", "") : "");
    }

    public void onItemClick(View view, int i) {
        BookmarkData item = this.adapter.getItem(i);
        // Folder rows navigate by loading that folder's id. The ".." row carries the parent's id,
        // so tapping it moves up one level.
        if (item.getBookmarkFolder() != null) {
            loadFolder(item.getBookmarkFolder().getId());
        } else if (item.getBookmarkItem() != null) {
            // The URL is wrapped with a second argument of 0 and kept until the dialog is
            // dismissed.
            this.pickedResult = new UrlEntry(item.getBookmarkItem().getUrl(), 0);
            X2();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        if (this.pickedResult != null) {
            ArrayList<UrlEntry> arrayList = new ArrayList<>();
            arrayList.add(this.pickedResult);
            // The single result is sent as a one-element list bundled by UrlEntryBundles.toBundle
            // under the key "result".
            x2().X().m1("result", UrlEntryBundles.toBundle(arrayList));
        }
        super.onDismiss(dialogInterface);
    }

    public static FolderPickerDialog newInstance(String str) {
        Bundle bundle = new Bundle();
        FolderPickerDialog folderPickerDialog = new FolderPickerDialog();
        bundle.putString("folder", str);
        folderPickerDialog.G2(bundle);
        return folderPickerDialog;
    }

    @Override
    public View y1(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(Layouts.folderPickerDialog, viewGroup, false);
    }

    public final void loadFolder(final String str) {
        // loadFolderContents runs inside the Callable. Its pair goes to onFolderLoaded, and any
        // error goes to LogErrorConsumer.INSTANCE, which logs it. The chain is bound through
        // AutoDisposeConverters.lifecycleConverter.
        kg.i_2.v(new Callable() {
            @Override // java.util.concurrent.Callable
            public final Object call() {
                return FolderPickerDialog.loadFolderContents(str);
            }
        }).G(ah.a_2.b()).C(jg.b_2.e()).L(AutoDisposeConverters.lifecycleConverter(Z0())).d(new ng.e_2() {
            @Override
            public final void a(Object obj) {
                FolderPickerDialog.this.onFolderLoaded((Pair) obj);
            }
        }, LogErrorConsumer.INSTANCE);
    }

    public static Pair<BookmarkFolder, List<BookmarkData>> loadFolderContents(String str) {
        BookmarkFolder copyOf;
        BookmarkStore2 billingClient = ComponentLocator.getBillingClient();
        BookmarkFolder folder = billingClient.getFolder(str);
        // An unknown id falls back to the empty root folder.
        if (folder == null) {
            folder = BookmarkFolder.getEmpty();
        }
        ArrayList arrayList = new ArrayList();
        // The root gets no ".." row. Every other folder gets one first, so a non-root listing is
        // never empty.
        if (!BookmarkFolder.isEmptyId(folder.getId())) {
            // Entry that leads back to the parent folder
            copyOf = BookmarkFolder.copyOf(billingClient.getFolder(folder.getParentFolderId()));
            if (copyOf == null) {
                // When the parent lookup yields null, this row gets an empty id. Loading it then
                // reaches the root whenever getFolder returns null for that id.
                copyOf = BookmarkFolder.create("", null);
            }
            copyOf.setTitle("..");
            BookmarkData bookmarkData = new BookmarkData(copyOf);
            bookmarkData.setImmutable(true);
            arrayList.add(bookmarkData);
        }
        // Child folders are added before bookmarks, but showItems re-sorts the whole list, so this
        // order is not kept.
        for (BookmarkFolder bookmarkFolder : billingClient.getChildFolders(folder.getId())) {
            arrayList.add(new BookmarkData(bookmarkFolder));
        }
        for (BookmarkItem bookmarkItem : billingClient.getItemsIn(folder.getId())) {
            arrayList.add(new BookmarkData(bookmarkItem));
        }
        return Pair.create(folder, arrayList);
    }

    public void onFolderLoaded(Pair<BookmarkFolder, List<BookmarkData>> pair) {
        String rootTitle;
        // A non-root folder shows its own title, which may be null; the root shows the rootTitle
        // string.
        if (!BookmarkFolder.isEmptyId(pair.first.getId())) {
            String title = pair.first.getTitle();
            if (title != null) {
                title.trim().isEmpty();
            }
            this.pathView.setText(title);
        } else {
            rootTitle = V0(StringRes.rootTitle);
            this.pathView.setText(rootTitle);
        }
        showItems(pair.second);
    }

    public final void showItems(List<BookmarkData> list) {
        // Sorts the list in place before handing it to the adapter.
        Collections.sort(list, this.sorter);
        this.adapter.setItems(list);
        boolean isEmpty = list.isEmpty();
        // 8 and 0 are View.GONE and View.VISIBLE. An empty list hides the list view and shows the
        // empty view; otherwise the reverse holds.
        this.recyclerView.setVisibility(isEmpty ? 8 : 0);
        this.emptyView.setVisibility(isEmpty ? 0 : 8);
    }

    public class FolderAdapter extends RecyclerAdapter<BookmarkData> {
        /**
         * Both icons are created on first use, tinted with tintColor and reused for every later
         * row.
         */
        public Drawable folderIcon;
        public Drawable fileIcon;

        public FolderAdapter(AdapterConfig adapterConfig, List<BookmarkData> list) {
            super(adapterConfig, list);
        }

        @Override
        public void onInitView(View view) {
            ImageTextView imageTextView = (ImageTextView) view.findViewById(AdapterConfig.itemTextId);
            // Passes 0 as the drawable tint, then pads 16dp left and right and 12dp top and
            // bottom.
            imageTextView.setDrawableTint(0);
            int dpToPx = ViewUtils.dpToPx(FolderPickerDialog.this.z2(), 16.0f);
            int dpToPx2 = ViewUtils.dpToPx(FolderPickerDialog.this.z2(), 12.0f);
            imageTextView.setPadding(dpToPx, dpToPx2, dpToPx, dpToPx2);
        }

        @Override
        public void onBindItem(ViewHolder viewHolder, BookmarkData bookmarkData, int i) {
            Drawable drawable;
            TextView textView = (ImageTextView) viewHolder.itemView.findViewById(AdapterConfig.itemTextId);
            if (bookmarkData.getBookmarkFolder() != null) {
                if (this.folderIcon == null) {
                    Drawable drawableByResId = IconLoader.getDrawableByResId(FolderPickerDialog.this.z2(), DrawableRes.folderIcon, StringRes.folderDescription);
                    this.folderIcon = drawableByResId;
                    DrawableUtils.setTint(drawableByResId, ColorUtils.getColor(FolderPickerDialog.this.z2(), ColorIds.tintColor));
                }
                drawable = this.folderIcon;
            } else if (bookmarkData.getBookmarkItem() != null) {
                String faviconPath = FaviconUtils.getFaviconPath(FolderPickerDialog.this.z2(), bookmarkData.getBookmarkItem().getUrl());
                // A favicon is used only when its path is non-empty and the file exists. It is
                // decoded on every bind without caching, and Drawable.createFromPath returns null
                // if decoding fails.
                if (faviconPath != null && !faviconPath.isEmpty() && new File(faviconPath).exists()) {
                    drawable = Drawable.createFromPath(faviconPath);
                } else {
                    if (this.fileIcon == null) {
                        Drawable drawableByResId2 = IconLoader.getDrawableByResId(FolderPickerDialog.this.z2(), DrawableRes.fileIcon, StringRes.fileDescription);
                        this.fileIcon = drawableByResId2;
                        DrawableUtils.setTint(drawableByResId2, ColorUtils.getColor(FolderPickerDialog.this.z2(), ColorIds.tintColor));
                    }
                    drawable = this.fileIcon;
                }
            } else {
                // A row with neither a folder nor a bookmark gets no drawable.
                drawable = null;
            }
            TextViewCompat.k(textView, drawable, null, null, null);
            // Titles pass through StringUtils.truncate with a limit of 256.
            textView.setText(StringUtils.truncate(bookmarkData.getTitle(), 256));
        }
    }
}
