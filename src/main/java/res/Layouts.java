/*
 * Fields copy R.layout ids under the names callers use, so LayoutIds and Layouts give the same
 * value for a name. An id works wherever a layout resource is taken, such as
 * LayoutInflater.inflate, setContentView or ItemLayout.of. Renaming or deleting a layout file
 * breaks the build here, because the matching R field goes away.
 */
package res;

import com.zennolix.fingerprint.protector.master.R;

/**
 * The app's layout resources under the names the code reads them by.
 * Other holders of the same kind extend this class, so every name resolves to one resource.
 */
public class Layouts {
    protected Layouts() {
    }

    /**
     * Camel-case names stand for snake-case files: actionPanel reads action_panel, and
     * bookmarkEditPage reads bookmark_edit_page.
     */
    public static final int actionPanel = R.layout.action_panel;
    public static final int activity_permission_guide = R.layout.activity_permission_guide;
    public static final int activity_permission_request = R.layout.activity_permission_request;
    public static final int activity_scan_trash = R.layout.activity_scan_trash;
    public static final int bookmarkEditPage = R.layout.bookmark_edit_page;
    public static final int bookmarkFolderPage = R.layout.bookmark_folder_page;
    public static final int bookmarkItem = R.layout.bookmark_item;
    public static final int cleanTrash = R.layout.clean_trash;
    public static final int dialog_download = R.layout.dialog_download;
    public static final int dialog_login = R.layout.dialog_login;
    public static final int dialog_usage_access = R.layout.dialog_usage_access;
    public static final int dialogEditFavorite = R.layout.dialog_edit_favorite;
    public static final int download_item = R.layout.download_item;
    public static final int folderPickerDialog = R.layout.folder_picker_dialog;
    public static final int fragment_homepage_design = R.layout.fragment_homepage_design;
    public static final int fragment_scanner = R.layout.fragment_scanner;
    public static final int fragment_translate = R.layout.fragment_translate;
    public static final int fragment_webview_error = R.layout.fragment_webview_error;
    public static final int fragmentItemGrid = R.layout.fragment_item_grid;
    public static final int fragmentNewFavorite = R.layout.fragment_new_favorite;
    public static final int guideDialogLayout = R.layout.guide_dialog_layout;
    public static final int itemFavorite = R.layout.item_favorite;
    /**
     * list_item and list_item_text are different layout files, as are trashChildItem and
     * trashGroupItem, so rows built from one do not pick up edits to the other.
     */
    public static final int list_item = R.layout.list_item;
    public static final int permissionRequestLayout = R.layout.permission_request_layout;
    public static final int placeholderLayout = R.layout.placeholder_layout;
    public static final int preScanTrash = R.layout.pre_scan_trash;
    public static final int scanItem = R.layout.scan_item;
    public static final int search_widget = R.layout.search_widget;
    public static final int suggestionRow = R.layout.suggestion_row;
    public static final int trashChildItem = R.layout.trash_child_item;
    public static final int trashGroupItem = R.layout.trash_group_item;
    public static final int video_loading_progress = R.layout.video_loading_progress;
    public static final int view_permission_guide = R.layout.view_permission_guide;
    /**
     * When read with ItemLayout.of, a file is inflated into the parent with attachToRoot false, so
     * the layout_ attributes on its root are kept.
     */
    public static final int list_item_text = R.layout.list_item_text;
}
