/*
 * Shows a paged grid of menu actions for a page URL and title, and reports the chosen action
 * through a fragment result. newInstance stores width, gravity, URL and title as arguments, which
 * u1 reads back. onCreateView builds the views in code. onViewCreated fills menuItems from the
 * stored added ids through buildMenuItems, reorders them with repaginate, attaches MenuAdapter,
 * and adds a PageSnapHelper when there is more than one page. Clicks and long clicks record
 * resultId and longPressed, and sendResult publishes them from z1.
 */
package app.menu;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import app.browser3.BrowserSingleton;
import app.cloudconfig.CloudConfig;
import app.drag.PageIndicator;
import app.inject.ComponentLocator;
import app.settings2.AppSettings2;
import app.settings2.PreferenceStore;
import app.ui.ResponsiveDialogFragment;
import app.util2.UrlUtils;

import configdata.CacheEntry;

import layout.ViewAnchor;

import menu2.MenuAdapter;
import menu2.MenuItem2;

import recycler.RecyclerAdapter;

import res.ArrayRes;
import res.DimenRes;
import res.DrawableRes;
import res.StringRes;
import res.StyleIds;

import templates.HtmlTemplates;

import ui.drawable.IconLoader;



import util.ColorUtils;
import util.ResourceUtils;
import util.StringUtils;
import util.ViewUtils;

public class MenuSheetFragment extends ResponsiveDialogFragment {
    
    public static final String ARG_WIDTH    = "width";
    public static final String ARG_GRAVITY  = "gravity";
    public static final String ARG_URL      = "url";
    public static final String ARG_TITLE    = "title";
    public static final String RESULT_KEY   = "menu_result";
    public static final String RESULT_ID    = "id";
    public static final String RESULT_LONG_PRESSED  = "long_pressed";
    
    /**
     * -1 means MATCH_PARENT once P1 writes it into the window width.
     */
    public int                    sheetWidth  = -1;
    /**
     * Only the TOP bits are tested. They choose the from-top animation, put the bottom bar first,
     * and flip the toggle icon.
     */
    public int                    gravity     = Gravity.BOTTOM;
    public RecyclerView           recyclerView;
    public MenuAdapter            menuAdapter;
    public PageIndicator          pageIndicator;
    /**
     * After repaginate this holds the reordered list, including padding items from
     * MenuItem2.getEmpty(). Adapter positions therefore index this list and not the stored id
     * order.
     */
    public final List<MenuItem2>  menuItems   = new ArrayList<>();
    public View                   closeButton;
    public View                   toggleButton;
    public String                 url         = null;
    public String                 title       = null;
    /**
     * Span count of the horizontal grid, which equals the number of rows per page (1 or 2). A page
     * holds columns * 5 cells.
     */
    public int                    columns;
    public PreferenceStore settings;
    /**
     * Stays 0, with longPressed false, when nothing was chosen, and sendResult then sends those
     * values.
     */
    public int                    resultId    = 0;
    public boolean longPressed = false;
    
    /**
     * Puts the four values into the arguments Bundle so they survive fragment re-creation. u1
     * reads them back.
     */
    public static MenuSheetFragment newInstance(String url, String title, int width, int gravity) {
        Bundle args = new Bundle();
        MenuSheetFragment fragment = new MenuSheetFragment();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_URL, url);
        args.putInt(ARG_WIDTH, width);
        args.putInt(ARG_GRAVITY, gravity);
        fragment.setArguments(args);
        return fragment;
    }
    
    @Override
    public void P1() {
        super.P1();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                // The window is sized and placed from the fields that u1 filled. The height wraps
                // the content, and dimAmount 0.2 gives a light dim behind the sheet.
                params.width = sheetWidth;
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.gravity = gravity;
                params.dimAmount = 0.2F;
                // Gravity.TOP is 0x30 and BOTTOM is 0x50, so this full-mask test is true only when
                // gravity carries the TOP bits. BOTTOM alone selects the from-bottom animation.
                boolean bottom = (params.gravity & Gravity.TOP) == Gravity.TOP;
                params.windowAnimations = bottom ? StyleIds.anim_from_top : StyleIds.anim_from_bottom;
                window.setAttributes(params);
            }
        }
        
    }
    
    @Override
    public void u1(Bundle savedInstanceState) {
        super.u1(savedInstanceState);
        if (getArguments() != null) {
            // Each missing argument falls back to the field's current default.
            sheetWidth = getArguments().getInt(ARG_WIDTH, sheetWidth);
            gravity = getArguments().getInt(ARG_GRAVITY, gravity);
            url = getArguments().getString(ARG_URL, url);
            title = getArguments().getString(ARG_TITLE, title);
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = z2();
        // root view
        ViewAnchor<LinearLayout> anchor = new ViewAnchor<>(new LinearLayout(context), new FrameLayout.LayoutParams(-1, -1));
        LinearLayout root = anchor.applyTo((ViewAnchor.ViewAnchorCallback<LinearLayout>) v -> v.setOrientation(LinearLayout.VERTICAL)).getView();
        
        // recyclerview
        ViewAnchor<RecyclerView> anchor2 = new ViewAnchor<>(new RecyclerView(context), new FrameLayout.LayoutParams(-1, -1));
        // In these layout params, -1 means MATCH_PARENT and -2 means WRAP_CONTENT.
        recyclerView = anchor2.setTopMarginDp(1, 12).getView();
        
        // pageIndicator
        ViewAnchor<PageIndicator> anchor3 = new ViewAnchor<>(new PageIndicator(context), new LinearLayout.LayoutParams(-2, -2));
        pageIndicator = anchor3.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM).setTopMarginDp(1, 2).setBottomMarginDp(1, 4).getView();
        
        // bottom bar
        ViewAnchor<LinearLayout> anchor4 = new ViewAnchor<>(new LinearLayout(context), new FrameLayout.LayoutParams(-1, ResourceUtils.getDimension(context, DimenRes.bottom_bar_height)));
        LinearLayout bottomBar = anchor4.setGravity(Gravity.BOTTOM).applyTo((ViewAnchor.ViewAnchorCallback<LinearLayout>) v -> v.setOrientation(LinearLayout.HORIZONTAL)).getView();
        
        // Weights of 3, 1 and 1 give the space three fifths of the bar, which pushes the two
        // buttons to its right end.
        Space space = new ViewAnchor<>(new Space(context), new LinearLayout.LayoutParams(0, -2)).setWeight(3.0F).getView();
        
        // closeButton receives the "more" icon from applyCloseIcon, and toggleButton receives the
        // collapse icon.
        ViewAnchor<ImageView> anchor5 = new ViewAnchor<>(new ImageView(context), new LinearLayout.LayoutParams(0, -1)).setWeight(1.0F);
        closeButton = anchor5.setAllPadding(ResourceUtils.getDimension(context, DimenRes.icon_padding))
                .setBackgroundRes(DrawableRes.item_background)
                .applyTo((ViewAnchor.ViewAnchorCallback<ImageView>) v -> applyCloseIcon(v))
                .getView();
        
        // toggle
        toggleButton = new ViewAnchor<>(new ImageView(context), new LinearLayout.LayoutParams(0, -1)).setWeight(1.0F)
                .setAllPadding(ResourceUtils.getDimension(context, DimenRes.icon_padding))
                .setBackgroundRes(DrawableRes.item_background)
                .applyTo((ViewAnchor.ViewAnchorCallback<ImageView>) v -> applyToggleIcon(v))
                .getView();
        
        // With TOP gravity the bar is added first, above the grid, and the toggle is turned 180
        // degrees so its icon points the other way.
        boolean top = (gravity & Gravity.TOP) == Gravity.TOP;
        bottomBar.addView(space);
        bottomBar.addView(closeButton);
        bottomBar.addView(toggleButton);
        if (top) {
            root.addView(bottomBar);
            root.addView(recyclerView);
            root.addView(pageIndicator);
            toggleButton.setRotation(180);
        } else {
            root.addView(recyclerView);
            root.addView(pageIndicator);
            root.addView(bottomBar);
        }
        return root;
    }
    
    @Override
    public void z1() {
        // The result is published before the superclass step runs, so it carries whatever the last
        // click stored.
        sendResult();
        super.z1();
    }
    
    public class PageChangeListener implements PageSnapHelper.OnPageChangeListener {
        
        @Override
        public void onPageSelected(int position) {
            // The page index is ceil(position / cells per page). With one row a page holds 5
            // cells, so position 5 gives index 1.
            double ceil = position / (double) (columns * 5);
            pageIndicator.setCurrentIndex((int) Math.ceil(ceil));
        }
        
        @Override
        public void onPageScrolled(int position) {
            double ceil = position / (double) (columns * 5);
            pageIndicator.setCurrentIndex((int) Math.ceil(ceil));
        }
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onToggleClick(view);
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCloseClick(view);
            }
        });
        // Settings must be fetched before buildMenuItems, which reads the stored ids and toggle
        // states from them.
        settings = ComponentLocator.getSettings();
        
        buildMenuItems();
        
        // The row count uses the raw item count before padding: 5 or fewer items get one row, and
        // more than 5 get two.
        int col = 1;
        if (menuItems.size() > 5) {
            col = 2;
        }
        columns = col;
        // Must run before the adapter is created and before the page count below. That count
        // relies on the padded size being a whole number of pages.
        repaginate(5, col);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(z2(), col, GridLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        app.files.ViewUtils.disableEdgeEffect(recyclerView);
        // The adapter wraps the list after pagination, so positions passed to the click handlers
        // index menuItems directly.
        menuAdapter = new MenuAdapter(menuItems);
        recyclerView.setAdapter(menuAdapter);
        
        menuAdapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                MenuSheetFragment.this.onItemClick(view, position);
            }
        });
        menuAdapter.setOnItemLongClickListener(new RecyclerAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(View view, int position) {
                return MenuSheetFragment.this.onItemLongClick(view, position);
            }
        });
        
        // Example: 12 items give two rows and 10 cells per page. paginate padded them to 20, so
        // ceil(20 / 10) is 2 pages and the snap helper is attached. With 7 items the padded 10
        // cells make one page, and no snap helper is added.
        double ceil = menuItems.size() / (double) (col * 5);
        pageIndicator.setIndicatorItemCount((int) Math.ceil(ceil));
        pageIndicator.setCurrentIndex(0);
        if ((int) Math.ceil(ceil) > 1) {
            // Snapping one page at a time is only set up when there is more than one page.
            PageSnapHelper pageSnapHelper = new PageSnapHelper(1);
            pageSnapHelper.attachToRecyclerView(recyclerView);
            pageSnapHelper.setOnPageChangeListener(new PageChangeListener());
        }
    }
    
    public void onToggleClick(View view) {
        X2();
    }
    
    public boolean onItemLongClick(View view, int position) {
        // A long press stores the id with longPressed true, which sendResult passes on.
        resultId = menuItems.get(position).getId();
        longPressed = true;
        X2();
        return true;
    }
    
    public void onItemClick(View view, int position) {
        MenuItem2 item = menuItems.get(position);
        // Id 9 is not recorded as a result. It pages the grid and leaves resultId as it was.
        if (item.getId() != 9) {
            resultId = item.getId();
            longPressed = false;
            X2();
        } else {
            int selectedIndex = -1;
            
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                selectedIndex = ((GridLayoutManager) layoutManager).w2();
            }
            
            // advance one page, wrapping around to the first page after the last
            if (selectedIndex != -1 && menuAdapter.getItemCount() > columns * 5) {
                int currentIndex = pageIndicator.getCurrentIndex() + 1;
                // Example: with two rows and 20 cells, index 10 plus 10 gives 20, which is not
                // below the count, so both the index and the indicator wrap to 0.
                selectedIndex += columns * 5;
                if (selectedIndex >= menuAdapter.getItemCount()) {
                    selectedIndex = 0;
                    currentIndex = 0;
                }
                recyclerView.t1(selectedIndex);
                pageIndicator.setCurrentIndex(currentIndex);
                if (this.getDialog() != null && this.getDialog().getWindow() != null) {
                    // The flag passed here is whether gravity carries the BOTTOM bits.
                    ViewUtils.setLightStatusBar(this.getDialog().getWindow().getDecorView(), (gravity & Gravity.BOTTOM) == Gravity.BOTTOM);
                }
            }
        }
    }
    
    public void onCloseClick(View view) {
        // closeButton, which shows the "more" icon, reports id 21.
        resultId = 21;
        longPressed = false;
        X2();
    }
    
    /**
     * Called from onCreateView with the toggle view, even though the parameter is named
     * closeButton. The content description reuses the platform cancel string.
     */
    public void applyToggleIcon(ImageView closeButton) {
        Drawable d = IconLoader.getDrawableByResId(z2(), DrawableRes.ic_collapse, StringRes.icon_collapse);
        
        closeButton.setImageDrawable(d);
        
        // set content description
        String desc = getString(android.R.string.cancel);
        closeButton.setContentDescription(desc);
        app.files.ViewUtils.applyDefaultTint(closeButton);
    }
    
    /**
     * Called from onCreateView for closeButton. It sets the "more" icon and a more-options
     * description. Both this and applyToggleIcon apply the default tint.
     */
    public void applyCloseIcon(ImageView closeButton) {
        Drawable lockSvg = IconLoader.getDrawableByResId(z2(), DrawableRes.ic_more, StringRes.icon_more);
        closeButton.setImageDrawable(lockSvg);
        
        // set content description
        String desc = getString(StringRes.more_options);
        closeButton.setContentDescription(desc);
        app.files.ViewUtils.applyDefaultTint(closeButton);
    }
    
    /**
     * Linear search over menuItems that returns the first match or null. The lookups below
     * therefore do nothing for ids the user has not added.
     */
    public final MenuItem2 findItemById(int id) {
        for (MenuItem2 item : menuItems) {
            if (item.getId() == id) {
                return item;
            }
        }
        return null;
    }
    
    public final void buildMenuItems() {
        menuItems.clear();
        
        // build menu items
        int[] ids = settings.getAddedMenuIds();
        // A repeated id ends the build at once. Items already added stay, and none of the state
        // updates below run.
        HashSet<Integer> set = new HashSet<>();
        for (int id : ids) {
            if (set.contains(id)) {
                return;
            }
            set.add(id);
            menuItems.add(BrowserMenus.createItem(z2(), id));
        }
        
        // Each block below runs only when its id is present. It sets the item's checked, enabled
        // or title state from settings and the URL.
        MenuItem2 desktopMenuItem = findItemById(1);
        if (desktopMenuItem != null) {
            desktopMenuItem.setChecked(settings.isDesktopMode());
            int bind = desktopMenuItem.isChecked() ? StringRes.item_state_on : StringRes.item_state_off;
            String string = getString(bind, getString(StringRes.desktop_site));
            desktopMenuItem.setCustomTitle(string);
        }
        
        MenuItem2 muaMenuItem = findItemById(5);
        if (muaMenuItem != null) {
            AppSettings2 appSettings = settings.getAppSettings();
            muaMenuItem.setChecked(appSettings.isUserAgentSwitched());
            int res = muaMenuItem.isChecked() ? StringRes.item_state_on : StringRes.item_state_off;
            String string = getString(res, getString(StringRes.user_agent));
            muaMenuItem.setCustomTitle(string);
        }
        
        MenuItem2 adblockMenuItem = findItemById(7);
        if (adblockMenuItem != null) {
            // Checked when the billing client finds an entry for this URL. The same on/off string
            // is used for both the title and the custom title.
            final boolean enable = ComponentLocator.getBillingClient().getItemByUrl(url) != null;
            adblockMenuItem.setTitle(getString(enable ? StringRes.ad_block_on : StringRes.ad_block_off));
            adblockMenuItem.setChecked(enable);
            String desc = getString(adblockMenuItem.isChecked() ? StringRes.ad_block_on : StringRes.ad_block_off);
            adblockMenuItem.setCustomTitle(desc);
        }
        
        MenuItem2 hideAds = findItemById(8);
        if (hideAds != null) {
            AppSettings2 appSettings = settings.getAppSettings();
            hideAds.setChecked(appSettings.isHideAdsEnabled());
            int titleRes = hideAds.isChecked() ? StringRes.item_state_on : StringRes.item_state_off;
            String s1 = getString(titleRes, getString(StringRes.hide_ads));
            hideAds.setCustomTitle(s1);
        }
        
        MenuItem2 share = findItemById(12);
        if (share != null) {
            // Share is disabled for file URLs. Ids 14 and 32 below are disabled on template pages.
            boolean bool = !UrlUtils.isFileUrl(url);
            share.setEnabled(bool);
        }
        MenuItem2 qrgen = findItemById(14);
        if (qrgen != null) {
            boolean bool = !HtmlTemplates.isTemplatePage(z2(), url);
            qrgen.setEnabled(bool);
        }
        
        MenuItem2 print = findItemById(15);
        if (print != null) {
            // Printing is enabled only for http-like and file URLs.
            boolean isHttpLike = UrlUtils.isHttpLike(url);
            boolean able = isHttpLike || UrlUtils.isFileUrl(url);
            print.setEnabled(able);
        }
        
        MenuItem2 reloadMenuItem = findItemById(16);
        if (reloadMenuItem != null) {
            reloadMenuItem.setChecked(settings.isReloadIgnoreCache());
            int bind = reloadMenuItem.isChecked() ? StringRes.item_state_on : StringRes.item_state_off;
            String string = getString(bind, getString(StringRes.reload_ignore_cache));
            reloadMenuItem.setCustomTitle(string);
        }
        
        MenuItem2 menuItem3 = findItemById(17);
        if (menuItem3 != null) {
            AppSettings2 appSettings = settings.getAppSettings();
            // Checked when the button is visible, or when it is not enabled at all. The title
            // checks visible first, then gone, and falls back to hidden.
            boolean checked = appSettings.isAccessibilityButtonVisible() || !appSettings.isAccessibilityButtonEnabled();
            int titleRes;
            if (appSettings.isAccessibilityButtonVisible()) {
                titleRes = StringRes.accessibility_button_visible;
            } else if (!appSettings.isAccessibilityButtonEnabled()) {
                titleRes = StringRes.accessibility_button_gone;
            } else {
                titleRes = StringRes.accessibility_button_hidden;
            }
            menuItem3.setTitle(getString(titleRes));
            menuItem3.setChecked(checked);
        }
        
        MenuItem2 pageModeItem = findItemById(19);
        if (pageModeItem != null) {
            // The modified title is set only when the page mode is non-zero; otherwise the item
            // keeps its default title.
            pageModeItem.setChecked(settings.getPageMode() != 0);
            if (pageModeItem.isChecked()) {
                pageModeItem.setCustomTitle(getString(StringRes.item_state_modified, getString(StringRes.page_mode)));
            }
        }
        
        MenuItem2 appLockMenuItem = findItemById(26);
        if (appLockMenuItem != null) {
            String host = UrlUtils.getHostName(url);
            // An empty host skips the lock lookup and leaves the item unchecked.
            CacheEntry entry = StringUtils.isEmpty(host) ? null : ComponentLocator.getAppLockManager().find(host);
            appLockMenuItem.setChecked(entry != null && entry.isLocked());
            int bind = appLockMenuItem.isChecked() ? StringRes.item_state_on : StringRes.item_state_off;
            String string = getString(bind, getString(StringRes.app_lock));
            appLockMenuItem.setCustomTitle(string);
        }
        
        MenuItem2 adblockItem = findItemById(27);
        if (adblockItem != null) {
            // All four conditions must hold for the item to be checked. Evaluation stops at the
            // first false one.
            boolean enabled = UrlUtils.isHttpLike(url)
                    && settings.getAppSettings().isAdBlockEnabled()
                    && !CloudConfig.getInstance().isAbpWhite(url)
                    && BrowserSingleton.getConfig().getAdFilter().isEnabledFor(url);
            adblockItem.setChecked(enabled);
            int bind = adblockItem.isChecked() ? StringRes.item_state_on : StringRes.item_state_off;
            String string = getString(bind, getString(StringRes.inline_ad_block));
            adblockItem.setCustomTitle(string);
        }
        
        MenuItem2 zoomItem = findItemById(29);
        if (zoomItem != null) {
            // Checked whenever text zoom differs from 100. The custom title is set to the modified
            // text in both cases.
            zoomItem.setChecked(settings.getTextZoom() != 100);
            boolean enabled = !UrlUtils.isFileUrl(url);
            zoomItem.setEnabled(enabled);
            String string = getString(StringRes.item_state_modified, getString(StringRes.text_zoom));
            zoomItem.setCustomTitle(string);
        }
        
        MenuItem2 nightItem = findItemById(30);
        if (nightItem != null) {
            // A stored mode of 1 maps to 0 and shows the off title. Any other value indexes the
            // night_modes array; for example, stored 3 reads entry 2.
            int mode = settings.getNightMode() - 1;
            if (mode == 0) {
                nightItem.setTitle(getString(StringRes.night_mode_off));
                nightItem.setChecked(false);
            } else {
                String desc = ColorUtils.getArrayString(z2(), ArrayRes.night_modes, mode);
                nightItem.setTitle(desc);
                nightItem.setChecked(true);
            }
        }
        
        MenuItem2 uaProtectItem = findItemById(28);
        if (uaProtectItem != null) {
            AppSettings2 appSettings = settings.getAppSettings();
            uaProtectItem.setChecked(appSettings.isAccelerateEnabled());
            int res = !uaProtectItem.isChecked() ? StringRes.item_state_off : StringRes.item_state_on;
            String string = getString(res, getString(StringRes.accelerate));
            uaProtectItem.setCustomTitle(string);
        }
        
        MenuItem2 qrCodeItem = findItemById(32);
        if (qrCodeItem != null) {
            boolean enabled = !HtmlTemplates.isTemplatePage(z2(), url);
            qrCodeItem.setEnabled(enabled);
        }
        
        MenuItem2 translateItem = findItemById(23);
        if (translateItem != null) {
            // Translate is enabled only when acceleration and translation are both on and the URL
            // is http-like.
            boolean bool = settings.getAppSettings().isAccelerateEnabled()
                    && settings.getAppSettings().isTranslateEnabled()
                    && UrlUtils.isHttpLike(url);
            translateItem.setEnabled(bool);
        }
    }
    
    // Reorders items so that a horizontal grid with the given number of rows shows them
    // row by row on each page; incomplete pages are padded with empty items.
    public final List<MenuItem2> paginate(List<MenuItem2> menuItemList, int columns, int rows) {
        // Null or empty input returns an empty immutable list, so repaginate leaves menuItems
        // empty.
        if (menuItemList == null || menuItemList.isEmpty()) {
            return Collections.emptyList();
        }
        
        int itemCount = menuItemList.size();
        int pageSize = columns * rows;
        double ceil = itemCount / (double) pageSize;
        int totalPages = (int) Math.ceil(ceil);
        
        List<MenuItem2> paginatedList = new ArrayList<>();
        
        for (int page = 0; page < totalPages; page++) {
            for (int col = 0; col < columns; col++) {
                for (int row = 0; row < rows; row++) {
                    // Example: with columns 5 and rows 2 on one page, the order is
                    // 0,5,1,6,2,7,3,8,4,9. A horizontal grid fills each column top to bottom, so
                    // the first row shows items 0 to 4 and the second shows 5 to 9.
                    int itemIndex = (page * pageSize) + col + row * columns;
                    if (itemIndex < itemCount) {
                        paginatedList.add(menuItemList.get(itemIndex));
                    } else {
                        // Padding keeps every page at a full pageSize. For example, 7 items with a
                        // pageSize of 10 gain 3 empty items.
                        paginatedList.add(MenuItem2.getEmpty());
                    }
                }
            }
        }
        
        return paginatedList;
    }
    
    public final void repaginate(int columns, int rows) {
        // The new list is built first because paginate reads menuItems, which is cleared only
        // afterwards.
        List<MenuItem2> newItems = paginate(menuItems, columns, rows);
        menuItems.clear();
        menuItems.addAll(newItems);
    }
    
    /**
     * Publishes under RESULT_KEY through setFragmentResult, so a listener registered for that key
     * receives the id and the long-press flag.
     */
    public final void sendResult() {
        Bundle result = new Bundle();
        result.putInt(RESULT_ID, resultId);
        result.putBoolean(RESULT_LONG_PRESSED, longPressed);
        J0().setFragmentResult(MenuSheetFragment.RESULT_KEY, result);
    }
}
