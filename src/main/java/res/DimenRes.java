/*
 * Gives the app's resource identifiers stable names in the res package, so other code reads them
 * as DimenRes fields rather than through the generated R class. Each field copies one generated
 * identifier and nothing else, so the class holds no state and no logic. Most fields point at
 * dimension resources, and accent points at a color resource. Fields whose names differ only in
 * case or separators point at distinct resources. For example, ICON_PADDING, icon_padding and
 * iconPadding are three separate identifiers, and changing one does not change the others.
 */
package res;

import com.zennolix.fingerprint.protector.master.R;

/**
 * The app's dimension resources under the names the code reads them by.
 */
public class DimenRes {
    /**
     * The constructor is protected, so code outside the package and its subclasses cannot create
     * an instance; the class is only a holder for static constants.
     */
    protected DimenRes() {
    }

    public static final int accent = R.color.accent;
    public static final int actionBarHeight = R.dimen.actionBarHeight;
    public static final int add_button_height = R.dimen.add_button_height;
    public static final int add_button_padding = R.dimen.add_button_padding;
    public static final int barHeight = R.dimen.barHeight;
    public static final int bottom_bar_height = R.dimen.bottom_bar_height;
    public static final int expand_icon_padding = R.dimen.expand_icon_padding;
    public static final int expand_icon_size = R.dimen.expand_icon_size;
    public static final int extraHeight = R.dimen.extraHeight;
    public static final int favicon_size = R.dimen.favicon_size;
    public static final int filter_text_size = R.dimen.filter_text_size;
    public static final int findBarHeight = R.dimen.findBarHeight;
    public static final int findButtonPadding = R.dimen.findButtonPadding;
    public static final int findButtonSize = R.dimen.findButtonSize;
    public static final int folder_icon_width = R.dimen.folder_icon_width;
    public static final int folderPanelOffset = R.dimen.folderPanelOffset;
    public static final int header_text_size = R.dimen.header_text_size;
    public static final int ICON_PADDING = R.dimen.ICON_PADDING;
    public static final int icon_padding = R.dimen.icon_padding;
    public static final int ICON_SIZE = R.dimen.ICON_SIZE;
    public static final int ICON_WIDTH = R.dimen.ICON_WIDTH;
    public static final int iconMargin = R.dimen.iconMargin;
    public static final int iconPadding = R.dimen.iconPadding;
    public static final int iconSize = R.dimen.iconSize;
    public static final int item_height = R.dimen.item_height;
    public static final int l = R.dimen.l;
    public static final int menu_icon_size = R.dimen.menu_icon_size;
    public static final int menuPaddingHorizontal = R.dimen.menuPaddingHorizontal;
    public static final int PADDING_LARGE = R.dimen.PADDING_LARGE;
    public static final int PADDING_MEDIUM = R.dimen.PADDING_MEDIUM;
    public static final int PADDING_SMALL = R.dimen.PADDING_SMALL;
    public static final int PADDING_XLARGE = R.dimen.PADDING_XLARGE;
    public static final int panel_offset = R.dimen.panel_offset;
    public static final int panel_padding = R.dimen.panel_padding;
    public static final int preview_corner_radius = R.dimen.preview_corner_radius;
    public static final int scrollbarSize = R.dimen.scrollbarSize;
    public static final int sectionHeaderTextSize = R.dimen.sectionHeaderTextSize;
    public static final int SPACING = R.dimen.SPACING;
    public static final int subtitleTextSize = R.dimen.subtitleTextSize;
    public static final int TAB_PADDING = R.dimen.TAB_PADDING;
    public static final int tabButtonPadding = R.dimen.tabButtonPadding;
    public static final int tabButtonWidth = R.dimen.tabButtonWidth;
    public static final int TEXT_SIZE_LARGE = R.dimen.TEXT_SIZE_LARGE;
    public static final int TEXT_SIZE_SMALL = R.dimen.TEXT_SIZE_SMALL;
    public static final int titleTextSize = R.dimen.titleTextSize;
    public static final int urlTextSize = R.dimen.urlTextSize;
}
