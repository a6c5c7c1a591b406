/*
 * Shows a bottom sheet for choosing a sort field and direction, decodes the current order from
 * SettingsStore, and writes the chosen order back. The order is a bit set: 2 last modified, 4
 * size, 8 date taken, 32 path, 0x4000 random, 0x400 descending and 0x8000 keep-sorted, with name
 * meaning none of the field bits when decoding and 1 when saving. The constructor turns the stored
 * value into radio selections. onClick re-encodes the selection, picks where to save it, runs the
 * callback and dismisses. sortType decides which analytics event names are logged.
 */
package app.dialog3;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zennolix.fingerprint.protector.master.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import gallery.hidepictures.photovault.lockgallery.lib.mm.views.MyAppCompatCheckbox;

import settings.SettingsStore;

import functional.Supplier;

import util3.IntrinsicsKt;

import app.prefs.AppPreferences;

import prefs.Prefs;

import app.result.Unit;

import app.files.actions.ViewExt;

import app.config.Analytics;

public final class SortingDialog implements View.OnClickListener {
    public final Activity activity;
    public final Supplier<Unit> callback;
    public Dialog dialog;
    public final boolean isPrivate;
    public SettingsStore prefs;
    public String path;
    /**
     * Read once in the constructor; onClick builds a fresh value from the radio groups instead of
     * editing this one.
     */
    public int sortOrder;
    public final int sortType;
    /**
     * Taken from bit 0x8000 of the stored order and added back on save, because onClick does not
     * derive it from any view.
     */
    public boolean keepSorted;
    public View view;
    public final boolean global;

    public SortingDialog(Activity activity, boolean useForFolder, boolean showFileCount, String path, boolean hideUseForFolder, boolean isPrivate, int sortType, Supplier<Unit> callback) {
        boolean showDivider;
        this.activity = activity;
        this.global = useForFolder;
        this.isPrivate = isPrivate;
        this.sortType = sortType;
        this.callback = callback;
        SettingsStore settingsStore = Prefs.get(activity);
        this.prefs = settingsStore;
        // A folder dialog with an empty path falls back to the key "show_all"; a global dialog
        // keeps the path as given.
        if (useForFolder || path.length() != 0) {
            this.path = path;
        } else {
            this.path = "show_all";
        }
        // Global dialogs read the private or the directory order according to isPrivate; folder
        // dialogs read the order stored for this.path.
        this.sortOrder = useForFolder ? isPrivate ? settingsStore.getPrivateSortOrder() : settingsStore.getDirectorySortOrder() : settingsStore.getFolderSortOrder(this.path);
        View layoutView = activity.getLayoutInflater().inflate(R.layout.dialog_change_sorting, null);
        View divider = layoutView.findViewById(R.id.use_for_this_folder_divider);
        // Initial divider state: visible when the folder checkbox is shown or the stored order has
        // bit 1 or 32. It is set again after the dialog is shown, from the checkbox state.
        if (showFileCount || (this.sortOrder & 1) != 0 || (this.sortOrder & 32) != 0) {
            showDivider = true;
        } else {
            showDivider = false;
        }
        ViewExt.setVisible(divider, showDivider);
        this.keepSorted = (this.sortOrder & 0x8000) != 0;
        // Random and path are hidden (8 is View.GONE), though decoding can still check them when
        // the stored order carries those bits.
        layoutView.findViewById(R.id.sorting_dialog_radio_random).setVisibility(8);
        layoutView.findViewById(R.id.sorting_dialog_radio_path).setVisibility(8);
        ViewExt.setVisible(layoutView.findViewById(R.id.sorting_dialog_use_for_this_folder), showFileCount);
        SettingsStore appPreferences = this.prefs;
        ((MyAppCompatCheckbox) layoutView.findViewById(R.id.sorting_dialog_use_for_this_folder)).setChecked(appPreferences.preferences.contains("sort_folder_" + this.path.toLowerCase()));
        ((TextView) layoutView.findViewById(R.id.btn_ok)).setOnClickListener(this);
        ((TextView) layoutView.findViewById(R.id.btn_cancel)).setOnClickListener(this);
        this.view = layoutView;
        BottomSheetDialog alertDialog = new BottomSheetDialog(activity, R.style.GalleryBottomSheetDialog);
        alertDialog.setContentView(this.view);
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            public void onShow(DialogInterface dialog) {
                FrameLayout bottomSheet = (FrameLayout) ((BottomSheetDialog) dialog).findViewById(R.id.design_bottom_sheet);
                IntrinsicsKt.checkNotNull(bottomSheet);
                BottomSheetBehavior.from(bottomSheet).P0(3);
            }
        });
        alertDialog.show();
        // sortType 1 logs the vault event name and 2 the file event name; any other value logs
        // nothing.
        if (sortType == 1) {
            Analytics.logSelectContent(activity.getApplicationContext(), "vault_sort_show", "");
        } else if (sortType == 2) {
            Analytics.logSelectContent(activity.getApplicationContext(), "file_sort_show", "");
        }
        this.dialog = alertDialog;
        ViewExt.setVisible(this.view.findViewById(R.id.use_for_this_folder_divider), ViewExt.isChecked((MyAppCompatCheckbox) this.view.findViewById(R.id.sorting_dialog_use_for_this_folder)));
        // Decoding tests bits in the order path, size, last modified, date taken, then random
        // versus name. Stored 0x40A (0x400|8|2) checks last modified, since bit 2 is tested before
        // bit 8, and descending.
        RadioGroup sortingGroup = this.view.findViewById(R.id.sorting_dialog_radio_sorting);
        ((RadioButton) sortingGroup.findViewById((this.sortOrder & 32) != 0 ? R.id.sorting_dialog_radio_path : (this.sortOrder & 4) != 0 ? R.id.sorting_dialog_radio_size : (this.sortOrder & 2) != 0 ? R.id.sorting_dialog_radio_last_modified : (this.sortOrder & 8) != 0 ? R.id.sorting_dialog_radio_date_taken : (this.sortOrder & 0x4000) == 0 ? R.id.sorting_dialog_radio_name : R.id.sorting_dialog_radio_random)).setChecked(true);
        RadioGroup orderGroup = this.view.findViewById(R.id.sorting_dialog_radio_order);
        ((RadioButton) orderGroup.findViewById((this.sortOrder & 0x400) != 0 ? R.id.sorting_dialog_radio_descending : R.id.sorting_dialog_radio_ascending)).setChecked(true);
    }

    /**
     * Only the OK and cancel views act; cancel dismisses without saving, and a null or any other
     * view does nothing.
     */
    public void onClick(View v) {
        boolean isCancel = true;
        if (v == null || v.getId() != R.id.btn_ok) {
            if (v == null || v.getId() != R.id.btn_cancel) {
                isCancel = false;
            }
            if (isCancel) {
                this.dialog.dismiss();
                return;
            }
            return;
        }
        int order = 1;
        // Name encodes as 1; any id not listed, including -1 when nothing is checked, falls to
        // date taken (8).
        switch (((RadioGroup) this.view.findViewById(R.id.sorting_dialog_radio_sorting)).getCheckedRadioButtonId()) {
            case R.id.sorting_dialog_radio_last_modified:
                order = 2;
                logSelection("Last modified");
                break;
            case R.id.sorting_dialog_radio_name:
                logSelection("Name");
                break;
            case R.id.sorting_dialog_radio_path:
                order = 32;
                logSelection("Path");
                break;
            case R.id.sorting_dialog_radio_random:
                order = 0x4000;
                logSelection("Random");
                break;
            case R.id.sorting_dialog_radio_size:
                order = 4;
                logSelection("Size");
                break;
            default:
                order = 8;
                logSelection("Date taken");
                break;
        }
        // Example: size, descending and keepSorted give 4 | 0x400 | 0x8000 = 0x8404.
        if (((RadioGroup) this.view.findViewById(R.id.sorting_dialog_radio_order)).getCheckedRadioButtonId() == R.id.sorting_dialog_radio_descending) {
            order |= 0x400;
            logSelection("Descending");
        } else {
            logSelection("Ascending ");
        }
        if (this.keepSorted) {
            order |= 0x8000;
        }
        // Global dialogs write the private or directory key. Folder dialogs write a per-folder
        // value when the checkbox is checked; otherwise they remove the per-folder key and write
        // the shared sort_order key.
        if (this.global) {
            if (this.isPrivate) {
                this.prefs.saveInt("private_directory_sort_order", order);
            } else {
                this.prefs.saveInt("directory_sort_order", order);
            }
        } else if (((MyAppCompatCheckbox) this.view.findViewById(R.id.sorting_dialog_use_for_this_folder)).isChecked()) {
            this.prefs.saveFolderSortOrder(this.path, order);
        } else {
            SettingsStore settingsStore = this.prefs;
            String str = this.path;
            settingsStore.getClass();
            IntrinsicsKt.checkParameterIsNotNull(str, "path");
            SharedPreferences sharedPreferences = settingsStore.preferences;
            // The per-folder entry is removed before the shared value is written, so unchecking
            // the box clears any earlier override key for this path.
            sharedPreferences.edit().remove(settingsStore.getFolderKey(str)).apply();
            this.prefs.saveInt("sort_order", order);
        }
        // Runs after the new order has been saved, and the dialog is dismissed afterwards.
        this.callback.get();
        this.dialog.dismiss();
    }

    /**
     * Logs the OK event with the chosen label under the vault or file name according to sortType;
     * other values log nothing.
     */
    public final void logSelection(String event) {
        if (this.sortType == 1) {
            Analytics.logSelectContent(this.activity.getApplicationContext(), "vault_sort_ok", event);
        } else if (this.sortType == 2) {
            Analytics.logSelectContent(this.activity.getApplicationContext(), "file_sort_ok", event);
        }
    }
}
