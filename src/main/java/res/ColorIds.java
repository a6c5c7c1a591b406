/*
 * Each field copies an R.color id under the name callers use. The value is a resource id, not a
 * colour; it becomes an ARGB colour only through Resources or ContextCompat.getColor, which pick
 * the value for the current configuration, such as night mode. Subclasses add nothing, so a name
 * read through ColorRes or ResourceUtils gives the same id.
 */
package res;

import com.zennolix.fingerprint.protector.master.R;

/**
 * The app's colour resources under the names the code reads them by.
 * Other holders of the same kind extend this class, so every name resolves to one resource.
 */
public class ColorIds {
    protected ColorIds() {
    }

    /**
     * accent and colorAccent both read R.color.accent, so they are the same id and cannot be given
     * different colours here.
     */
    public static final int accent = R.color.accent;
    public static final int colorAccent = R.color.accent;
    public static final int ACTIVE_DOT = R.color.ACTIVE_DOT;
    public static final int BACKGROUND_SELECTED = R.color.BACKGROUND_SELECTED;
    public static final int backgroundColor = R.color.backgroundColor;
    public static final int c_bg = R.color.c_bg;
    public static final int c_icon = R.color.c_icon;
    public static final int c_info = R.color.c_info;
    public static final int c_text = R.color.c_text;
    public static final int checkbox_text = R.color.checkbox_text;
    public static final int colorBackground = R.color.colorBackground;
    public static final int COUNTER_COLOR = R.color.COUNTER_COLOR;
    public static final int default_accent = R.color.default_accent;
    /**
     * dimBackground, highlightBackground, transparent_background and backgroundColor are separate
     * colour ids; any alpha they carry is set in the resource, not here.
     */
    public static final int dimBackground = R.color.dimBackground;
    public static final int divider = R.color.divider;
    public static final int drag_background = R.color.drag_background;
    public static final int edgeColor = R.color.edgeColor;
    public static final int emptyText = R.color.emptyText;
    public static final int filter_text_checked = R.color.filter_text_checked;
    public static final int filter_text_normal = R.color.filter_text_normal;
    public static final int header_text = R.color.header_text;
    public static final int highlightBackground = R.color.highlightBackground;
    public static final int highlightText = R.color.highlightText;
    /**
     * hint_color, HINT_TEXT, text_hint and hintColor each read a different R.color field, so
     * changing one resource leaves the others as they are.
     */
    public static final int hint_color = R.color.hint_color;
    public static final int HINT_TEXT = R.color.HINT_TEXT;
    public static final int homepage_background = R.color.homepage_background;
    public static final int icon_color = R.color.icon_color;
    /**
     * ICON_TINT, icon_tint, iconTint, icon_color and tintColor are separate R.color fields, so
     * editing one colour does not recolour views that read another.
     */
    public static final int ICON_TINT = R.color.ICON_TINT;
    public static final int icon_tint = R.color.icon_tint;
    public static final int iconOnDark = R.color.iconOnDark;
    public static final int iconTint = R.color.iconTint;
    /**
     * ACTIVE_DOT and INACTIVE_DOT are distinct fields, each a separate resource in R.color.
     */
    public static final int INACTIVE_DOT = R.color.INACTIVE_DOT;
    public static final int indicator = R.color.indicator;
    public static final int menu_icon_tint = R.color.menu_icon_tint;
    public static final int menu_item_checked = R.color.menu_item_checked;
    public static final int menu_text = R.color.menu_text;
    public static final int normal = R.color.normal;
    public static final int paused_text_color = R.color.paused_text_color;
    public static final int placeholderText = R.color.placeholderText;
    /**
     * PRIMARY_TEXT, primaryText, text_primary, TEXT_PRIMARY and textPrimary are five distinct ids,
     * and the same holds for the secondary-text and text-colour names below.
     */
    public static final int PRIMARY_TEXT = R.color.PRIMARY_TEXT;
    public static final int primaryText = R.color.primaryText;
    public static final int ripple_color = R.color.ripple_color;
    public static final int SECONDARY_TEXT = R.color.SECONDARY_TEXT;
    public static final int secondaryText = R.color.secondaryText;
    public static final int section_header = R.color.section_header;
    public static final int sectionHeaderBackground = R.color.sectionHeaderBackground;
    public static final int sectionHeaderText = R.color.sectionHeaderText;
    public static final int selected = R.color.selected;
    public static final int tabTextColor = R.color.tabTextColor;
    public static final int text_color = R.color.text_color;
    public static final int TEXT_HEADER = R.color.TEXT_HEADER;
    public static final int text_hint = R.color.text_hint;
    public static final int TEXT_PRIMARY = R.color.TEXT_PRIMARY;
    public static final int text_primary = R.color.text_primary;
    public static final int TEXT_SECONDARY = R.color.TEXT_SECONDARY;
    public static final int textColor = R.color.textColor;
    public static final int textOnDark = R.color.textOnDark;
    public static final int textPrimary = R.color.textPrimary;
    public static final int textSecondary = R.color.textSecondary;
    public static final int tintColor = R.color.tintColor;
    public static final int TITLE_COLOR = R.color.TITLE_COLOR;
    public static final int torch_on = R.color.torch_on;
    public static final int transparent_background = R.color.transparent_background;
    /**
     * Sits after the alphabetical run, which has no effect, because each constant is set
     * independently from R.
     */
    public static final int hintColor = R.color.hintColor;
    public static final int sectionHeaderColor = R.color.sectionHeaderColor;
    public static final int selectedBackground = R.color.selectedBackground;
}
