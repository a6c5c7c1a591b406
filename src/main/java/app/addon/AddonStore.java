/*
 * Stores addons in the SQLite table addons through the given database provider. Reading returns
 * one AddonItem per row, newest id first, after widening the cursor window for long code, and
 * fills a missing name from the decoded script. The static createTable and upgrade set up the
 * schema, and upgrades also move flagged ids out of the settings.
 */
package app.addon;

import android.content.ContentValues;
import android.database.AbstractWindowedCursor;
import android.database.Cursor;
import android.database.CursorWindow;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import app.database.DatabaseProvider;
import app.files.TextEncoding;
import app.files.UrlCursorUtils;
import app.files.UserScriptParser;
import app.inject.ComponentLocator;
import app.settings2.PreferenceStore;
import model2.AddonItem;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class AddonStore implements AddonRepository {
    public final DatabaseProvider dbHelper;

    public AddonStore(DatabaseProvider databaseProvider) {
        this.dbHelper = databaseProvider;
    }

    @Override // app.addon.AddonRepository
    public List<AddonItem> loadAddons() {
        ArrayList<AddonItem> arrayList = new ArrayList<>();
        try {
            SQLiteDatabase db = dbHelper.getDatabase();
            // Column order fixes the indexes read below: 0 id, 1 oid, 2 url, 3 name, 4 flag, 5
            // code.
            Cursor query = db.query("addons", new String[]{"id", "oid", "url", "name", "flag", "code"}, null, null, null, null, "id desc");
            // Runs before the first moveToNext so the larger window is in place before any row is
            // read.
            enlargeWindow(query);
            while (query.moveToNext()) {
                String string = query.getString(3);
                String string2 = query.getString(5);
                AddonItem addonItem = new AddonItem();
                addonItem.setUrl(query.getString(2));
                addonItem.setCode(string2);
                // A null or empty name falls back to the name parsed from the base64-decoded code;
                // the stored code itself stays encoded.
                if (string == null || string.isEmpty()) {
                    string = UserScriptParser.parseScriptName(TextEncoding.base64Decode(string2));
                }
                addonItem.setName(string);
                addonItem.setId(query.getInt(0));
                addonItem.setOid(query.getInt(1));
                addonItem.setFlag(query.getInt(4));
                arrayList.add(addonItem);
            }
            query.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    // Gives the cursor a larger window so that long code rows can be read.
    public final void enlargeWindow(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            // Below API 28, or for a cursor that is not an AbstractWindowedCursor, reflection
            // raises the static default size of new windows to 5 MiB; otherwise this cursor gets
            // its own 10 MiB window.
            if (Build.VERSION.SDK_INT < 28 || !(cursor instanceof AbstractWindowedCursor)) {
                try {
                    Field declaredField = CursorWindow.class.getDeclaredField("sCursorWindowSize");
                    declaredField.setAccessible(true);
                    declaredField.set(null, 5242880);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
            ((AbstractWindowedCursor) cursor).setWindow(new CursorWindow("largeWindow", 10485760L));
        }
    }

    public static void createTable(SQLiteDatabase sQLiteDatabase) {
        sQLiteDatabase.execSQL("CREATE TABLE addons(id INTEGER PRIMARY KEY,oid INTEGER,name TEXT,author TEXT,url TEXT,info TEXT,code LONGTEXT,flag INTEGER DEFAULT 0)");
    }

    @Override // app.addon.AddonRepository
    public void clearAll() {
       dbHelper.getDatabase().delete("addons", null, null);
    }

    public static void upgrade(SQLiteDatabase sQLiteDatabase, int i, int i2) {
        // i is the old version. From version 1 both steps run, ending at the createTable schema;
        // from versions 2 to 5 only the flag column is added.
        if (i <= 1) {
            sQLiteDatabase.execSQL("CREATE TABLE addons(id INTEGER PRIMARY KEY,oid INTEGER,name TEXT,author TEXT,url TEXT,info TEXT,code LONGTEXT)");
        }
        if (i <= 5) {
            sQLiteDatabase.execSQL("ALTER TABLE addons ADD COLUMN flag INTEGER DEFAULT 0");
            // Move the flagged addon ids kept in the settings into the new column.
            PreferenceStore settings = ComponentLocator.getSettings();
            int[] ids = settings == null ? new int[0] : settings.getFlaggedAddonIds();
            if (ids.length > 0) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("flag", 1);
                String[] strArr = new String[ids.length];
                for (int i3 = 0; i3 < ids.length; i3++) {
                    strArr[i3] = String.valueOf(ids[i3]);
                }
                // There is one bound argument per id, so stored ids 3 and 7 bind "3" and "7" and
                // those two rows get flag 1.
                sQLiteDatabase.update("addons", contentValues, "id in " + UrlCursorUtils.placeholders(ids.length), strArr);
                // The stored ids are emptied after the update so the settings no longer hold them.
                settings.setFlaggedAddonIds(new int[0]);
            }
        }
    }
}
