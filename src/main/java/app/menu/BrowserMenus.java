/*
 * Maps ids to string resources, builds menu items with a round icon and gives the default order.
 * createItem relies on titleOf, so an id with no title case, such as MORE, comes out as the empty
 * item.
 */
package app.menu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

import java.util.LinkedHashSet;
import java.util.Set;

import menu2.MenuItem2;
import res.StringRes;

/**
 * The items of the browser's main menu by id, as stored in the added/other menu lists. 9 pages
 * the grid on, 21 is the sheet's "more" button and 22 an empty cell; neither of the last two is a
 * menu item.
 */
public final class BrowserMenus {

    public static final int DESKTOP_SITE = 1;
    /** The library: bookmarks, history and offline pages (TabsFragment). */
    public static final int LIBRARY = 2;
    public static final int DOWNLOADS = 3;
    public static final int HOME_TILES = 4;
    public static final int SKINS = 6;
    public static final int USER_AGENT = 5;
    public static final int BOOKMARK = 7;
    public static final int HIDE_ADS = 8;
    /**
     * NEXT_PAGE has a title but is left out of DEFAULT_IDS.
     */
    public static final int NEXT_PAGE = 9;
    public static final int SETTINGS = 10;
    public static final int SHARE = 12;
    public static final int QR_GENERATE = 14;
    public static final int PRINT = 15;
    public static final int RELOAD = 16;
    public static final int ACCESSIBILITY_BUTTON = 17;
    public static final int PAGE_MODE = 19;
    public static final int TRANSLATE = 23;
    public static final int APP_LOCK = 26;
    public static final int INLINE_AD_BLOCK = 27;
    public static final int ACCELERATE = 28;
    public static final int TEXT_ZOOM = 29;
    public static final int NIGHT_MODE = 30;
    /** The sheet's "more" button: opens the menu editor. */
    public static final int MORE = 21;
    public static final int QR_CODE = 32;

    /** The ids in their default order. */
    public static final int[] DEFAULT_IDS = {
            DESKTOP_SITE, USER_AGENT, BOOKMARK, SHARE, QR_CODE, PRINT, RELOAD, APP_LOCK, TEXT_ZOOM,
            NIGHT_MODE, TRANSLATE, INLINE_AD_BLOCK, HIDE_ADS, ACCELERATE, PAGE_MODE, ACCESSIBILITY_BUTTON,
            QR_GENERATE, LIBRARY, DOWNLOADS, HOME_TILES, SKINS, SETTINGS
    };

    /**
     * The constructor is private, so the class holds only statics and is never instantiated.
     */
    private BrowserMenus() {
    }

    /** A new, changeable set of the default ids in their order. */
    public static Set<Integer> getDefaultIds() {
        // LinkedHashSet keeps the DEFAULT_IDS order and drops repeats, and a fresh set on each
        // call lets callers change it without touching the array.
        Set<Integer> ids = new LinkedHashSet<>();
        for (int id : DEFAULT_IDS) {
            ids.add(id);
        }
        return ids;
    }

    /** The menu item for id with its title and icon; an unknown id gives the empty cell. */
    public static MenuItem2 createItem(Context context, int id) {
        int title = titleOf(id);
        // Android resource ids are never 0, so a 0 from titleOf marks an id without a title.
        if (title == 0) {
            return MenuItem2.getEmpty();
        }
        // Every item gets its own new icon from createIcon.
        return new MenuItem2(id, createIcon(), context.getString(title), true);
    }

    public static int titleOf(int id) {
        // Titles come from two resource classes, StringRes and res.R.string; the default case, 0,
        // covers MORE and every undefined id.
        switch (id) {
            case DESKTOP_SITE: return StringRes.desktop_site;
            case USER_AGENT: return StringRes.user_agent;
            case BOOKMARK: return StringRes.add_bookmark;
            case HIDE_ADS: return StringRes.hide_ads;
            case NEXT_PAGE: return res.R.string.browser_menu_next_page;
            case SETTINGS: return res.R.string.browser_menu_settings;
            case SHARE: return StringRes.share;
            // QR_GENERATE falls through to QR_CODE's case, so both ids show the same title.
            case QR_GENERATE:
            case QR_CODE: return res.R.string.browser_menu_qr_code;
            case PRINT: return res.R.string.browser_menu_print;
            case RELOAD: return res.R.string.browser_menu_reload;
            case ACCESSIBILITY_BUTTON: return StringRes.accessibility_button_visible;
            case PAGE_MODE: return StringRes.page_mode;
            case TRANSLATE: return res.R.string.browser_menu_translate;
            case APP_LOCK: return StringRes.app_lock;
            case INLINE_AD_BLOCK: return StringRes.inline_ad_block;
            case ACCELERATE: return StringRes.accelerate;
            case TEXT_ZOOM: return StringRes.text_zoom;
            case NIGHT_MODE: return res.R.string.browser_menu_night_mode;
            case LIBRARY: return res.R.string.browser_menu_library;
            case DOWNLOADS: return res.R.string.browser_menu_downloads;
            case HOME_TILES: return res.R.string.browser_menu_home_tiles;
            case SKINS: return res.R.string.browser_menu_skins;
            default: return 0;
        }
    }

    /** A round mark; the menu tints it by the item's state. */
    public static Drawable createIcon() {
        // Each call returns a new drawable, so a tint or bounds set on one item's icon never reach
        // another's.
        return new ShapeDrawable(new OvalShape());
    }
}
