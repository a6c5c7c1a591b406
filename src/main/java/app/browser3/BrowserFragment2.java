/*
 * Shows the entries of a TabStore as a list sorted newest visit first, with section headers keyed
 * on last-visit time and a bottom action bar for clearing tabs and opening settings.
 * createContentView builds the list, an empty placeholder and the bar; T1 then wires the
 * listeners, the section decoration and the adapter, and calls loadTabs. Store reads and writes
 * run as chains tied to the lifecycle converter, and their results come back to onTabsLoaded,
 * onTabRemoved or onClearResult, which update the UI. Tapping a tab, or choosing the first menu
 * item, records its id in closedUrls and goes back; z1 passes the collected ids to J0().m1 under
 * restore_tabs. tabManager and the adapter share the same positions and must always be changed
 * together.
 */
package app.browser3;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.files.ActionBarUtils;
import app.files.FaviconUtils;
import app.files.IntentHelper;
import app.files.ViewUtils;
import app.inject.ComponentLocator;
import app.rx.AutoDisposeConverters;
import sections.SectionHeaderProvider;
import sections.SectionIndex;
import app.settings.SettingsListFragment;
import app.tabs2.TabEntry;
import app.tabs2.TabStore;
import app.util2.UrlUtils;

import com.tuyafeng.support.widget.TYFActionBar;

import fragment.ContentFragment;

import layout.ViewAnchor;

import res.ColorIds;
import res.DrawableRes;
import res.Ids;
import res.StringRes;

import ui.adapter.BaseRecyclerAdapter;
import ui.adapter.ItemLayout;
import ui.adapter.RecyclerAdapter;
import ui.recycler.SectionInfo;
import viewholder.ViewHolder;
import ui.decoration.SectionHeaderDecoration;
import ui.dialog.DialogBuilder;
import ui.drawable.IconLoader;
import ui.widget.ActionBar;

import util.ColorUtils;
import util.DisplayUtils;
import util.DrawableUtils;
import util.FragmentNav;
import util.StringUtils;
import util.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 标签列表Fragment
 * 
 * 功能：
 * - 按最近访问时间显示标签存储中的标签
 * - 选中的标签在返回时通过 "restore_tabs" 结果交给上层恢复
 * - 支持删除、复制链接、分享单个标签
 * - 支持清空标签及打开设置
 */
public class BrowserFragment2 extends ContentFragment {
    // ========== 字段声明 ==========

    public final Set<String> closedUrls = new HashSet<>();
    /**
     * Section bookkeeping for the header decoration; its positions mirror the adapter's, so every
     * removal or reload must be applied to both at the same index.
     */
    public final SectionIndex tabManager = new SectionIndex();

    // 标签存储仓库
    public TabStore repository;

    // UI组件
    public ActionBar actionBar;
    public RecyclerAdapter<TabEntry> adapter;
    /**
     * Tinted fallback icon built once in T1 and shared by every row that has no favicon URI.
     */
    public Drawable placeholderIcon;
    public RecyclerView recyclerView;
    public View emptyView;
    
    // 状态
    public boolean emptyShown;

    /**
     * Holds the settings action, which is placed on the bar's left side.
     */
    public ActionBar.ActionItem dismissItem;
    /**
     * Holds the clear-tabs action on the right side; setEmptyState disables it while the list is
     * empty.
     */
    public ActionBar.ActionItem pinItem;

    // ========== 静态方法 ==========

    /**
     * 配置RecyclerView
     */
    public static void configureRecyclerView(RecyclerView recyclerView) {
        // T1 later installs another LinearLayoutManager, which replaces this one.
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        ViewUtils.disableEdgeEffect(recyclerView);
    }

    // ========== 关键生命周期方法 ==========

    /**
     * 注入依赖
     *
     * @param savedInstanceState 保存的状态
     */
    @Override
    public void u1(Bundle savedInstanceState) {
        super.u1(savedInstanceState);
        // repository is not assigned anywhere else in this class, and loadTabs at the end of T1
        // dereferences it, so it must be set by this point.
        ComponentLocator.componentFrom(z2()).inject(this);
    }

    /**
     * View创建完成后的初始化
     *
     * @param view View
     * @param savedInstanceState 保存的状态
     */
    @Override
    public void T1(View view, Bundle savedInstanceState) {
        // actionBar and recyclerView are created in createContentView, so that method must have
        // run first or the calls below dereference null.
        super.T1(view, savedInstanceState);

        // 设置ActionBar点击监听器
        actionBar.setOnActionClickListener(BrowserFragment2.this::onActionItemClick);
        
        // 加载占位符图标
        placeholderIcon = IconLoader.getDrawableByResId(
                z2(), DrawableRes.tab_icon_placeholder, StringRes.tab_icon_label);
        DrawableUtils.tint(
                placeholderIcon, ColorUtils.getColor(view.getContext(), ColorIds.icon_tint));
        
        // 禁用RecyclerView的边缘效果
        ViewUtils.disableEdgeEffect(recyclerView);
        ViewUtils.disableOverScroll(recyclerView);

        // 添加头部
        tabManager.setHeaderProvider(new SectionHeaderProvider(z2()));

        // 设置分节装饰
        SectionHeaderDecoration decoration = new SectionHeaderDecoration(
                z2(), tabManager::getSectionInfo);
        decoration.setHeaderColor(ColorUtils.getColor(z2(), ColorIds.section_header));
        // The decoration asks tabManager for each position's SectionInfo, so tabManager must hold
        // the same order as the adapter.
        recyclerView.h(decoration);

        // 设置RecyclerView
        recyclerView.setLayoutManager(new LinearLayoutManager(z2()));
        // The adapter starts empty; rows only appear once onTabsLoaded replaces its items.
        adapter = new TabAdapter(ItemLayout.defaultLayout(), new ArrayList<>());
        adapter.setOnItemClickListener(BrowserFragment2.this::onTabClick);
        adapter.setOnItemLongClickListener(BrowserFragment2.this::onTabLongPress);
        recyclerView.setAdapter(adapter);

        // Starts the asynchronous load, so the list stays empty until onTabsLoaded runs.
        loadTabs();
    }

    /**
     * 内容视图创建
     *
     * @param inflater LayoutInflater
     * @param container 容器
     * @return 内容View
     */
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        // 创建主布局
        FrameLayout mainView = (FrameLayout) new ViewAnchor<FrameLayout>(
                new FrameLayout(z2()), new FrameLayout.LayoutParams(-1, -1))
                .getView();

        // 创建RecyclerView
        recyclerView = (RecyclerView) new ViewAnchor<RecyclerView>(
                new RecyclerView(z2()), new FrameLayout.LayoutParams(-1, -1))
                .setBottomMargin(DisplayUtils.dpToPx(z2(), 48.0F))
                .applyTo(BrowserFragment2::configureRecyclerView)
                .getView();

        // 创建空视图
        emptyView = ViewUtils.createPlaceholderView(z2());
        // Hidden at start to match emptyShown being false, because setEmptyState only changes
        // visibility when the requested state differs from emptyShown.
        emptyView.setVisibility(View.GONE);

        // 创建ActionBar
        actionBar = (ActionBar) new ViewAnchor<ActionBar>(
                new ActionBar(z2()), new FrameLayout.LayoutParams(
                -1, DisplayUtils.dpToPx(z2(), 48.0F)))
                .setGravity(80)
                .applyTo(BrowserFragment2.this::populateActionBar)
                .getView();
        
        // Children stack in add order, so the action bar, added last, draws over the list; gravity
        // 80 (Gravity.BOTTOM) pins the 48 dp bar to the bottom, and the list's 48 dp bottom margin
        // keeps its last row clear of the bar.
        mainView.addView(recyclerView);
        mainView.addView(emptyView);
        mainView.addView(actionBar);
        
        return mainView;
    }

    /**
     * ActionBar创建
     *
     * @param actionBar ActionBar
     */
    @Override
    public void onActionBarCreated(TYFActionBar actionBar) {
        super.onActionBarCreated(actionBar);
        ActionBarUtils.setTitle(actionBar, V0(StringRes.tab_list_title));
    }

    /**
     * 将待恢复的标签通过 "restore_tabs" 结果交给上层
     */
    @Override
    public void z1() {
        // Skipped when nothing was picked, so no restore_tabs result is sent; because closedUrls
        // is a Set, an id picked twice is sent once.
        if (!closedUrls.isEmpty()) {
            Bundle bundle = new Bundle();
            bundle.putStringArray(
                    "restore_tabs", closedUrls.toArray(new String[0]));
            // The array follows HashSet iteration order, not the order the tabs were picked or
            // listed.
            J0().m1("restore_tabs", bundle);
        }
        super.z1();
    }

    // ========== 事件处理方法 ==========

    /**
     * 填充ActionBar
     *
     * @param actionBar ActionBar
     */
    public void populateActionBar(ActionBar actionBar) {
        // These fields are filled here because createContentView calls this method through
        // applyTo; setEmptyState and updateActionBarItem rely on pinItem being non-null
        // afterwards.
        pinItem = new ActionBar.ActionItem(
                Ids.action_clear,V0(StringRes.clear_tabs));
        pinItem.setHighlighted(true);
        // Starts enabled to match the initial emptyShown of false; a load that returns no tabs
        // disables it later.
        pinItem.setDisabled(false);
        dismissItem = new ActionBar.ActionItem(
                Ids.action_settings, V0(StringRes.settings));
        actionBar.addLeftItem(dismissItem);
        actionBar.addRightItem(pinItem);
    }

    /**
     * ActionBar按钮点击
     *
     * @param view View
     * @param item ActionBar项目
     */
    public void onActionItemClick(View view, ActionBar.ActionItem item) {
        int itemId = item.getItemId();
        // Any other item id is ignored.
        if (itemId == Ids.action_clear) {
            showClearTabsDialog();
        } else if (itemId == Ids.action_settings) {
            FragmentNav.navigate(this, SettingsListFragment.class);
        }
    }

    /**
     * 标签点击
     *
     * @param view View
     * @param position 位置
     */
    public void onTabClick(View view, int position) {
        // The entry's id, not its URL, goes into closedUrls and so into the restore_tabs array.
        closedUrls.add(adapter.getItem(position).getId());
        x2().onBackPressed();
    }

    /**
     * 标签长按
     *
     * @param view View
     * @param position 位置
     * @return 是否消费事件
     */
    public boolean onTabLongPress(View view, int position) {
        // The order of this array fixes the indices that onTabMenuItemClick handles: 0 open, 1
        // delete, 2 copy link, 3 share.
        String[] items = new String[]{
                V0(StringRes.open_tab),
                V0(StringRes.delete),
                V0(StringRes.copy_link),
                V0(StringRes.share)};
        DialogBuilder.create(view.getContext())
                .setItems(items, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View itemView, int index, long itemId) {
                        // position is captured when the menu opens and passed through, so the
                        // chosen action applies to the row that was long-pressed.
                        BrowserFragment2.this.onTabMenuItemClick(
                                position, 
                                adapterView, itemView, index, itemId);
                    }
                })
                .showAtView(view);
        return true;
    }

    /**
     * 标签菜单项点击
     *
     * @param position 位置
     * @param adapterView AdapterView
     * @param view 子View
     * @param menuIndex 菜单索引
     * @param itemId 项目ID
     */
    public void onTabMenuItemClick(
            int position,
            AdapterView<?> adapterView, 
            View view, 
            int menuIndex, 
            long itemId) {
        // The entry is read before any asynchronous work, so the delete lambda keeps this
        // TabEntry; removeTab's Boolean then reaches onTabRemoved together with the original
        // position, and errors go to ErrorLogger.LOGGER.
        TabEntry entry = adapter.getItem(position);
        if (menuIndex == 0) {
            // 标记为待恢复并返回
            closedUrls.add(entry.getId());
            x2().onBackPressed();
        } else if (menuIndex == 1) {
            // 删除标签
            kg.n_2.f(() -> removeTab(entry))
                    .k(ah.a_2.b())
                    .i(jg.b_2.e())
                    .l(AutoDisposeConverters.lifecycleConverter(Z0()))
                    .d(result -> onTabRemoved(position, result), ErrorLogger.LOGGER);
        } else if (menuIndex == 2) {
            // 复制链接
            ToastUtils.copyToClipboard(
                    z2(), entry.getUrl(), StringRes.link_copied);
        } else if (menuIndex == 3) {
            // 分享链接
            IntentHelper.shareText(
                    z2(), entry.getUrl());
        }
    }

    /**
     * 标签已移除
     *
     * @param position 位置
     * @param success 是否成功
     */
    public void onTabRemoved(int position, Boolean success) {
        // false means the store removed nothing, so the list is left as it is.
        if (success) {
            // Read before removeAt, because afterwards this position describes the following row.
            SectionInfo section = tabManager.getSectionInfo(position);
            tabManager.removeAt(position);
            adapter.removeAt(position);

            // 刷新上一项
            if (section.hasHeader()) {
                adapter.notifyItemChanged(position - 1, false);
            }

            // Example: deleting the only row leaves a count of 0, which shows the empty view and
            // disables the clear action.
            setEmptyState(adapter.getItemCount() == 0);
        }
    }

    /**
     * 移除标签（后台线程）
     *
     * @param entry 标签条目
     * @return 是否成功
     */
    public Boolean removeTab(TabEntry entry) {
        // scheduleSave runs only when removeById found the id, so a tab that is already gone
        // triggers no save and returns false.
        if (repository.removeById(entry.getId())) {
            repository.scheduleSave();
            return true;
        }
        return false;
    }

    /**
     * 确认清空标签后的回调
     *
     * @param dialog 对话框View
     * @param result 结果
     */
    public void onClearDialogAction(View dialog, DialogBuilder.Result result) {
        // clearTabs runs inside the chain; its Boolean goes to onClearResult and errors go to
        // ErrorLogger.LOGGER, with the subscription bound through
        // AutoDisposeConverters.lifecycleConverter(Z0()).
        kg.n_2.f(() -> clearTabs())
                .k(ah.a_2.b())
                .i(jg.b_2.e())
                .l(AutoDisposeConverters.lifecycleConverter(Z0()))
                .d(this::onClearResult, ErrorLogger.LOGGER);
    }

    /**
     * 清空结果
     *
     * @param success 是否成功
     */
    public void onClearResult(Boolean success) {
        if (success) {
            // Reloads from the store instead of emptying the adapter, so the list shows whatever
            // entries the store still holds after removeByFlags.
            loadTabs();
        }
    }

    /**
     * 清空标签
     *
     * @return 是否成功
     */
    public Boolean clearTabs() {
        if (repository.removeByFlags(0, 2)) {
            // The orphan-file cleanup runs only after removeByFlags reports success.
            repository.removeOrphanFiles();
            return true;
        }
        return false;
    }

    // ========== 辅助方法 ==========

    public final void updateActionBarItem(boolean flag) {
        // flag is true exactly while the list is empty, so the clear action is disabled only then;
        // the changed item is handed back to actionBar.addItems.
        pinItem.setDisabled(flag);
        actionBar.addItems(pinItem);
    }

    public final void loadTabs() {
        // Both T1 and onClearResult call this; the store read runs in the chain and the list it
        // returns goes to onTabsLoaded.
        kg.n_2.f(() -> loadTabsFromRepository())
                .k(ah.a_2.b())
                .i(jg.b_2.e())
                .l(AutoDisposeConverters.lifecycleConverter(Z0()))
                .d(this::onTabsLoaded, ErrorLogger.LOGGER);
    }

    public List loadTabsFromRepository() {
        return repository.getEntries(0, 3);
    }

    public static int compareByTime(TabEntry a, TabEntry b) {
        // Orders tabs by last visit, newest first: with a at 100 and b at 200 it returns 1, so a
        // sorts after b; equal times return 0, and since Collections.sort is stable, those tabs
        // keep their store order.
        return (b.getLastVisitedAt() > a.getLastVisitedAt()) ? 1 : 
               ((b.getLastVisitedAt() == a.getLastVisitedAt()) ? 0 : -1);
    }

    public void onTabsLoaded(List tabs) {
        // The list is sorted in place before both setItems calls, so tabManager and the adapter
        // see the same order.
        Collections.sort(tabs, BrowserFragment2::compareByTime);
        tabManager.setItems(tabs, item -> ((TabEntry) item).getLastVisitedAt());
        adapter.setItems(tabs);
        // A full refresh is used because the whole item list has been replaced.
        adapter.notifyDataSetChanged();
        setEmptyState(tabs.isEmpty());
    }

    public final void setEmptyState(boolean empty) {
        // The early return avoids repeated visibility and action-bar updates; since emptyShown
        // starts false, a first load that returns tabs changes nothing here.
        if (empty == emptyShown) {
            return;
        }
        
        if (empty) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        
        emptyShown = empty;
        updateActionBarItem(empty);
    }

    public final void showClearTabsDialog() {
        // The dialog calls onClearDialogAction, which starts the clear.
        ToastUtils.showConfirmDialog(
                z2(),
                StringRes.clear_tabs,
                StringRes.clear_tabs_message,
                BrowserFragment2.this::onClearDialogAction
        );
    }

    // ========== 内部类 ==========

    /**
     * 标签适配器
     */
    public class TabAdapter extends BaseRecyclerAdapter<TabEntry> {

        public TabAdapter(ItemLayout layout, List<TabEntry> items) {
            super(layout, items);
        }

        @Override
        public void onItemViewCreated(View itemView) {
            // The view looked up here is the URL line, which is limited to one line and ellipsized
            // at its end.
            TextView titleView = (TextView) itemView.findViewById(ItemLayout.URL_ID);
            titleView.setMaxLines(1);
            titleView.setEllipsize(TextUtils.TruncateAt.END);
        }

        @Override
        public void bind(ViewHolder viewHolder, TabEntry entry, int position) {
            ImageView icon = (ImageView) viewHolder.findView(ItemLayout.ICON_ID);
            
            // 设置图标
            Uri faviconUri = FaviconUtils.getFaviconUri(
                    BrowserFragment2.this.z2(), entry.getUrl());
            // With no favicon URI for this URL, the shared tinted placeholder is shown.
            if (faviconUri == null) {
                icon.setImageDrawable(placeholderIcon);
            } else {
                icon.setImageURI(faviconUri);
            }
            
            // 设置标题
            String title = StringUtils.truncate(entry.getTitle(), 256);
            // The title is cut to 256 characters first; if the result is blank, for example only
            // whitespace, the untitled string is shown instead.
            if (StringUtils.isBlank(title)) {
                title = V0(StringRes.untitled);
            }
            viewHolder.setText(ItemLayout.TITLE_ID, title);
            
            // 设置URL
            String url = UrlUtils.getUrlPrefix(entry.getUrl());
            // Only the part returned by UrlUtils.getUrlPrefix is displayed, not the full URL.
            viewHolder.setText(ItemLayout.URL_ID, url);
        }
    }
}
