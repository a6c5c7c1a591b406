/*
 * Builds a scrollable properties dialog from a vertical list of label/value rows. Each public
 * constructor reads its figures from the file system, adds them through addProperty and then calls
 * show. show wraps the row list in a ScrollView inside an AlertDialog with one OK button. The row
 * list stays referenced after show, so addProperty keeps working on the open dialog and places
 * rows where asked. Sizes are formatted by Formatter and times by the user's date and time
 * formats.
 */
package app.dialog2;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.BitmapFactory;
import android.text.format.DateFormat;
import android.text.format.Formatter;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zennolix.fingerprint.protector.master.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The properties of files or folders, shown as soon as it is made: for one file its name, path,
 * size, resolution (pictures) and last change; for several files their count and total size; for
 * folders their count, the files in them and their total size. More rows (e.g. where a picture was
 * taken) may be added with addProperty while it shows.
 */
public class PropertyDialog {
    public final Activity activity;
    private final LinearLayout rows;
    private AlertDialog dialog;

    private PropertyDialog(Activity activity) {
        this.activity = activity;
        // The shared row container; every constructor fills it before show places it in the
        // dialog.
        rows = new LinearLayout(activity);
        rows.setOrientation(LinearLayout.VERTICAL);
        int padding = dp(20);
        // 20dp at the sides, 8dp on top and none at the bottom, converted to pixels for this
        // screen by dp.
        rows.setPadding(padding, dp(8), padding, 0);
    }

    /** One file: path is where it is now; name the name it had before it was hidden (may be null or empty). */
    public PropertyDialog(Activity activity, String path, String name, boolean countHidden, int mode) {
        this(activity);
        File file = new File(path);
        // Rows are added in this order: name, path, size, resolution if any, modified time.
        addProperty(R.string.vault_prop_name, name == null || name.isEmpty() ? file.getName() : name, -1);
        addProperty(R.string.vault_prop_path, path, -1);
        // File.length() is 0 for a missing file, so a bad path shows a zero size rather than
        // failing.
        addProperty(R.string.vault_prop_size, Formatter.formatFileSize(activity, file.length()), -1);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds mode reads only the header and fills outWidth and outHeight without decoding
        // pixels. For a file that is not a decodable image they stay non-positive, so no
        // resolution row is added.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth > 0 && options.outHeight > 0) {
            addProperty(R.string.vault_prop_resolution, options.outWidth + " x " + options.outHeight, -1);
        }
        addProperty(R.string.vault_prop_modified, formatTime(file.lastModified()), -1);
        show();
    }

    /** Several files; count is the number of selected entries they came from. */
    public PropertyDialog(Activity activity, ArrayList<String> paths, int count, boolean countHidden, int mode) {
        this(activity, paths, countHidden, mode);
    }

    /** Several files: how many and their total size. */
    public PropertyDialog(Activity activity, ArrayList<String> paths, boolean countHidden, int mode) {
        this(activity);
        // paths.size() counts entries as given, nulls and duplicates included, while totalSize
        // skips nulls.
        addProperty(R.string.vault_prop_files, String.valueOf(paths.size()), -1);
        addProperty(R.string.vault_prop_size, Formatter.formatFileSize(activity, totalSize(paths)), -1);
        show();
    }

    /** Folders under root: how many, the files in them and their total size. */
    public PropertyDialog(Activity activity, ArrayList<String> folderPaths, String root, int mode) {
        this(activity);
        List<String> files = new ArrayList<>();
        for (String folder : folderPaths) {
            // Only each folder's direct files are counted. Subfolders are not descended, and null
            // or unreadable folders add nothing.
            File[] children = folder == null ? null : new File(folder).listFiles();
            if (children != null) {
                for (File child : children) {
                    if (child.isFile()) {
                        files.add(child.getAbsolutePath());
                    }
                }
            }
        }
        addProperty(R.string.vault_prop_folders, String.valueOf(folderPaths.size()), -1);
        // A single folder shows its own path. Several folders show root instead, or no path row
        // when root is null.
        if (folderPaths.size() == 1 && folderPaths.get(0) != null) {
            addProperty(R.string.vault_prop_path, folderPaths.get(0), -1);
        } else if (root != null) {
            addProperty(R.string.vault_prop_path, root, -1);
        }
        addProperty(R.string.vault_prop_files, String.valueOf(files.size()), -1);
        addProperty(R.string.vault_prop_size, Formatter.formatFileSize(activity, totalSize(files)), -1);
        show();
    }

    /** Adds a row (label, value) at position, or at the end for a negative position. */
    public void addProperty(int labelRes, String value, int position) {
        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setPadding(0, dp(6), 0, dp(6));
        TextView label = new TextView(activity);
        label.setText(labelRes);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        TextView text = new TextView(activity);
        text.setText(value);
        text.setTextIsSelectable(true);
        row.addView(label);
        row.addView(text);
        // A position from 0 to the row count inserts at that index, and the count itself appends.
        // Anything else, such as -1 or a position past the end, also appends. With 3 rows,
        // position 1 makes the new row second.
        if (position >= 0 && position <= rows.getChildCount()) {
            rows.addView(row, position);
        } else {
            rows.addView(row);
        }
    }

    private void show() {
        // A finishing activity gets no dialog; the rows are built but never shown.
        if (activity.isFinishing()) {
            return;
        }
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(rows);
        dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.vault_properties)
                .setView(scroll)
                .setPositiveButton(R.string.action_ok, null)
                .create();
        dialog.show();
    }

    private static long totalSize(List<String> paths) {
        long total = 0L;
        for (String path : paths) {
            if (path != null) {
                // Byte lengths are summed as longs, and missing files add 0.
                total += new File(path).length();
            }
        }
        return total;
    }

    private String formatTime(long time) {
        // Date and time in the device's locale and its 12/24-hour setting, joined by a space.
        return DateFormat.getDateFormat(activity).format(time) + " " + DateFormat.getTimeFormat(activity).format(time);
    }

    private int dp(int value) {
        // Scales by the display density and truncates: at density 2.0, dp(20) is 40 px; at 1.5,
        // dp(6) is 9.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                activity.getResources().getDisplayMetrics());
    }
}
