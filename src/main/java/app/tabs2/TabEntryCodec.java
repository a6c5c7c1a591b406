/*
 * Converts tab entries between JSON, in-memory form and restorable tab states, and stores Bundles
 * as raw Parcel bytes in files. toJson and fromJson use the same six keys, and both reject entries
 * that have no id. toTab prefers the bundle saved at the entry's file path. When no path is set or
 * the file can't be read, it falls back to a tab built from the url and title alone.
 */
package app.tabs2;

import android.os.Bundle;
import android.os.Parcel;

import app.log.Log2;
import app.tabs.TabState;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class TabEntryCodec {
    /**
     * Throws NullPointerException for a null entry. Otherwise it always returns a tab: a null,
     * empty or unreadable file path leads to TabWithId.create with the url and title.
     */
    public static TabState toTab(TabEntry entry) {
        Objects.requireNonNull(entry, "entry cannot be null");
        String path = entry.getFilePath();
        if(path != null) {
            if(!path.isEmpty()) {
                Bundle bundle = TabEntryCodec.readBundleFromFile(path);
                if(bundle != null) {
                    return TabWithId.fromBundle(entry.getId(), bundle);
                }
            }
        }
        return TabWithId.create(entry.getId(), entry.getUrl(), entry.getTitle());
    }

    /**
     * Returns null for a null entry or one with no id, and TabStore.flushToFile then skips it. A
     * JSONException is logged, and the object is returned with whatever keys were already put.
     */
    public static JSONObject toJson(TabEntry tabEntry) {
        if(tabEntry == null) {
            return null;
        }
        if (tabEntry.getId() == null || tabEntry.getId().isEmpty()) {
            return null;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("id", tabEntry.getId());
            json.put("url", tabEntry.getUrl());
            json.put("title", tabEntry.getTitle());
            json.put("filePath", tabEntry.getFilePath());
            json.put("flags", tabEntry.getFlags());
            json.put("lastVisitedAt", tabEntry.getLastVisitedAt());
        }
        catch(JSONException e) {
            Log2.logError(e);
        }
        return json;
    }

    /**
     * Returns true only after the marshalled Parcel bytes are written and the stream is closed. A
     * null or empty path, or an IOException, gives false.
     */
    public static boolean writeBundleToFile(Bundle bundle, String filePath) {
        if(filePath != null) {
            if(!filePath.isEmpty()) {
                try {
                    FileOutputStream stream = new FileOutputStream(filePath);
                    Parcel parcel = Parcel.obtain();
                    parcel.writeBundle(bundle);
                    byte[] rawBundle = parcel.marshall();
                    stream.write(rawBundle);
                    stream.flush();
                    parcel.recycle();
                    stream.close();
                    return true;
                }
                catch(IOException e) {
                    Log2.logError(e);
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Reads the whole file into one array sized from the file channel, then unmarshalls it into a
     * Parcel and reads a Bundle with the system class loader. A null or empty path, an IOException
     * or any RuntimeException while decoding yields null.
     */
    public static Bundle readBundleFromFile(String filePath) {
        if(filePath == null) {
            return null;
        }
        if(filePath.isEmpty()) {
            return null;
        }
        try {
            FileInputStream file_stream = new FileInputStream(filePath);
            Parcel parcel = Parcel.obtain();
            int size = (int)file_stream.getChannel().size();
            byte[] raw = new byte[size];
            file_stream.read(raw, 0, size);
            parcel.unmarshall(raw, 0, size);
            // unmarshall leaves the read position at the end of the data, so it must be rewound to
            // 0 before readBundle can read from the start.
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
     * Only the id is required. A missing url, title or filePath comes back from optString as an
     * empty string, and missing flags or time as 0. toTab treats the resulting empty filePath the
     * same as having no file.
     */
    public static TabEntry fromJson(JSONObject jsonObject) {
        if(jsonObject == null) {
            return null;
        }
        String id = jsonObject.optString("id");
        if (id.isEmpty()) {
            return null;
        }
        TabEntry entry = new TabEntry(id);
        entry.setUrl(jsonObject.optString("url"));
        entry.setTitle(jsonObject.optString("title"));
        entry.setFilePath(jsonObject.optString("filePath"));
        entry.setFlags(jsonObject.optInt("flags"));
        entry.setLastVisitedAt(jsonObject.optLong("lastVisitedAt"));
        return entry;
    }

    /**
     * Returns null for null, empty or malformed text and logs the parse error. TabStore.load
     * relies on this to skip bad lines.
     */
    public static TabEntry fromJsonString(String json) {
        if(json == null) {
            return null;
        }
        if(json.isEmpty()) {
            return null;
        }
        try {
            JSONObject obj = new JSONObject(json);
            return TabEntryCodec.fromJson(obj);
        }
        catch(JSONException e) {
            Log2.logError(e);
        }
        return null;
    }
}
