/*
 * Recovers tabs from two files in the app files directory: RESTORED_TABS, a Parcel-encoded Bundle,
 * and RESTORED_TABS.json, one JSON object per line. restoreTabs reads the bundle file first and
 * falls back to the JSON file only when the bundle gives no tabs. In both paths it drops
 * unreadable tabs, shifts the selected index so it still points at the same tab, and clamps the
 * index into range. hasRestoredTabs checks for either file, and deleteRestoredFiles removes both.
 */
package app.tabs2;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.text.TextUtils;

import app.log.Log2;
import app.tabs.SavedTabState;
import app.tabs.TabState;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TabRestorer {

    /**
     * Builds one JSONObject per non-empty line. Returns null for a null or missing file, on any
     * read error, and when any single line fails to parse, so one bad line discards the whole file
     * instead of giving a partial list.
     */
    public static List<JSONObject> readJsonLines(File file) {
        if(file == null) {
            return null;
        }
        if(!file.exists()) {
            return null;
        }
        try {
            BufferedReader in = new BufferedReader(new FileReader(file));
            try {
                ArrayList<JSONObject> out = new ArrayList<>();
                String line = in.readLine();
                while(line != null) {
                    if(!line.isEmpty()) {
                        JSONObject obj = new JSONObject(line);
                        out.add(obj);
                    }
                    line = in.readLine();
                }
                in.close();
                return out;
            }
            catch(Throwable e) {
                try {
                    in.close();
                }
                catch(Throwable ignored) {
                }
                throw e;
            }
        }
        catch(IOException | NullPointerException | JSONException e) {
            Log2.logError(e);
            return null;
        }
    }

    /**
     * Same decoding as TabEntryCodec.readBundleFromFile but takes a File. A null or missing file,
     * or any decoding failure, yields null.
     */
    public static Bundle readBundle(File file) {
        if(file == null) {
            return null;
        }
        if(!file.exists()) {
            return null;
        }
        try {
            FileInputStream file_stream = new FileInputStream(file);
            Parcel parcel = Parcel.obtain();
            int size = (int)file_stream.getChannel().size();
            byte[] raw = new byte[size];
            file_stream.read(raw, 0, size);
            parcel.unmarshall(raw, 0, size);
            parcel.setDataPosition(0);
            Bundle b = parcel.readBundle(ClassLoader.getSystemClassLoader());
            if(b != null) {
                b.putAll(b);
            }
            parcel.recycle();
            file_stream.close();
            return b;
        }
        catch(IOException | RuntimeException e) {
            Log2.logError(e);
            return null;
        }
    }

    /**
     * Checks the same two files that restoreTabs reads. Returns true as soon as either is a
     * regular file, even if that file later yields no tabs.
     */
    public static boolean hasRestoredTabs(Context context) {
        File stateFile = new File(context.getFilesDir(), "RESTORED_TABS");
        if(stateFile.isFile()) {
            return true;
        }
        else {
            File jsonFile = new File(context.getFilesDir(), "RESTORED_TABS.json");
            return jsonFile.isFile();
        }
    }

    public static RestoredTabs restoreTabs(Context context) {
        RestoredTabs result = new RestoredTabs();
        File restoredTabState = new File(context.getFilesDir(), "RESTORED_TABS");
        File restoredTabJson = new File(context.getFilesDir(), "RESTORED_TABS.json");
        if(restoredTabState.isFile()) {
            Bundle tabStateBundle = TabRestorer.readBundle(restoredTabState);
            if(tabStateBundle != null) {
                if(!tabStateBundle.isEmpty()) {
                    // "cur" holds the saved selected position; 0 is used when the key is absent.
                    int selectedIndex = tabStateBundle.getInt("cur", 0);
                    // Sized to the whole key count, since there can't be more tab_ keys than keys.
                    // Only the first tabIdsCount slots are filled.
                    int[] tabIds = new int[tabStateBundle.size()];
                    int tabIdsCount = 0;
                    // Bundle key order is not defined, so numeric suffixes are collected and
                    // sorted as numbers. For example tab_10, tab_2 and tab_0 become 0, 2, 10,
                    // whereas string order would put tab_10 before tab_2. Keys like tab_x are
                    // ignored.
                    for(String key: tabStateBundle.keySet()) {
                        if(key.startsWith("tab_")) {
                            String suffix = key.substring(4);
                            if(TextUtils.isDigitsOnly(suffix)) {
                                tabIds[tabIdsCount] = Integer.parseInt(suffix);
                                ++tabIdsCount;
                            }
                        }
                    }
                    int[] sortedIds = Arrays.copyOf(tabIds, tabIdsCount);
                    Arrays.sort(sortedIds);
                    ArrayList<TabState> tabs = new ArrayList<>();
                    for(int i = 0; i < tabIdsCount; ++i) {
                        Bundle b = tabStateBundle.getBundle("tab_" + sortedIds[i]);
                        // getBundle gives null when the value is missing or not a Bundle. Such a
                        // tab is skipped, and if it sat before the selection the index drops by
                        // one. For example, cur 2 with position 0 missing gives index 1, which is
                        // the same tab, now second.
                        if(b != null) {
                            tabs.add(new SavedTabState(b));
                        }
                        else if(i < selectedIndex) {
                            --selectedIndex;
                        }
                    }
                    // When no tab survives, control falls through to the JSON file.
                    if(!tabs.isEmpty()) {
                        result.setTabs(tabs);
                        // Clamps into 0..size-1, so a negative or too-large saved index lands on
                        // the first or last tab.
                        result.setSelectedIndex(Math.min(tabs.size() - 1, Math.max(selectedIndex, 0)));
                        return result;
                    }
                }
            }
        }
        if(restoredTabJson.isFile()) {
            List<JSONObject> jsonLines = TabRestorer.readJsonLines(restoredTabJson);
            if(jsonLines != null) {
                if(!jsonLines.isEmpty()) {
                    ArrayList<TabState> tabs = new ArrayList<>();
                    int tabCount = jsonLines.size();
                    JSONObject lastLine = jsonLines.get(tabCount - 1);
                    int selectedIndex = -1;
                    // the last line may hold the selected index instead of a tab
                    if(lastLine.has("INDEX")) {
                        // A non-numeric INDEX gives -1, which the clamp below turns into 0.
                        selectedIndex = lastLine.optInt("INDEX", -1);
                        // Excludes the index line from the tab loop.
                        --tabCount;
                    }
                    for(int i = 0; i < tabCount; ++i) {
                        JSONObject jsonLine = jsonLines.get(i);
                        TabState tab = TabRestorer.tabFromJson(jsonLine);
                        if(tab != null) {
                            tabs.add(tab);
                        }
                        else if(i < selectedIndex) {
                            --selectedIndex;
                        }
                    }
                    // With no usable line, the result keeps null tabs and index 0, so isEmpty is
                    // true.
                    if(!tabs.isEmpty()) {
                        result.setTabs(tabs);
                        result.setSelectedIndex(Math.min(tabs.size() - 1, Math.max(selectedIndex, 0)));
                    }
                }
            }
        }
        return result;
    }

    /**
     * Lines without a URL give null and are dropped by restoreTabs. TITLE is put only when it is
     * non-empty.
     */
    public static TabState tabFromJson(JSONObject jsonObject) {
        if(jsonObject == null) {
            return null;
        }
        String url = jsonObject.optString("URL");
        if(url.isEmpty()) {
            return null;
        }
        String title = jsonObject.optString("TITLE");
        Bundle b = new Bundle();
        b.putString("URL", url);
        if(!title.isEmpty()) {
            b.putString("TITLE", title);
        }
        return new SavedTabState(b);
    }

    /**
     * Removes whichever restore files exist; the results of delete are ignored.
     */
    public static void deleteRestoredFiles(Context context) {
        File stateFile = new File(context.getFilesDir(), "RESTORED_TABS");
        File jsonFile = new File(context.getFilesDir(), "RESTORED_TABS.json");
        if(stateFile.exists()) {
            stateFile.delete();
        }
        if(jsonFile.exists()) {
            jsonFile.delete();
        }
    }
}
