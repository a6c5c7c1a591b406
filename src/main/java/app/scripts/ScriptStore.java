/*
 * Keeps user scripts on disk and serves them to readers and to the page injector. The index loads
 * lazily into a list of Entry pairs, and every change rewrites the whole index after the code file
 * is written. nextId follows from the highest stored id. Readers get detached copies of script
 * details, while getScriptsFor and getPageScript put together the code for a page. Updates are
 * fetched from a script's download URL, checked against its key and version, and installed only
 * after their @require files are present. Access to the list goes through methods synchronized on
 * this object.
 */
package app.scripts;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.userscript.ScriptContent;
import app.userscript.ScriptMeta;
import app.userscript.ScriptPattern;
import app.userscript.ScriptRecord;
import app.util3.IoUtils;

/**
 * Where the user scripts that the WebView handler runs are kept: one folder under the app's files.
 * The folder holds the list of installed scripts (scripts.json: each script's id, key, details,
 * enabled state and the pages it runs on), each script's code (id.user.js) and the downloaded
 * @require files (require/). Scripts are told apart by their key (namespace and name).
 */
public class ScriptStore {
    public static final String INDEX = "scripts.json";

    /**
     * Every path below resolves against this folder; write creates it when missing.
     */
    public final File dir;
    /** The installed scripts, read on first use. */
    public List<Entry> entries;
    /**
     * The id the next new script gets; entries() sets it to one past the highest stored id, so
     * stored ids 2 and 5 give 6.
     */
    public int nextId = 1;

    /** One installed script. */
    public static final class Entry {
        public final ScriptMeta meta;
        public final ScriptContent content;

        public Entry(ScriptMeta meta, ScriptContent content) {
            this.meta = meta;
            this.content = content;
        }
    }

    public ScriptStore(File dir) {
        this.dir = dir;
    }

    public File getDir() {
        return dir;
    }

    // Storage

    public final synchronized List<Entry> entries() {
        if (entries == null) {
            entries = new ArrayList<>();
            // Reset with each load, so a reread after refresh starts again from what the file
            // holds.
            nextId = 1;
            String text = IoUtils.readText(new File(dir, INDEX));
            // A missing or empty index gives an empty list and nextId 1.
            if (text != null && !text.isEmpty()) {
                try {
                    JSONArray array = new JSONArray(text);
                    for (int i = 0; i < array.length(); i++) {
                        Entry entry = fromJson(array.getJSONObject(i));
                        entries.add(entry);
                        nextId = Math.max(nextId, entry.meta.getId() + 1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return entries;
    }

    public final synchronized boolean saveIndex() {
        JSONArray array = new JSONArray();
        for (Entry entry : entries()) {
            array.put(toJson(entry));
        }
        // The whole list is written every time, so callers change entries first and then call
        // this.
        return write(new File(dir, INDEX), array.toString());
    }

    public static boolean write(File file, String text) {
        // Parent folders are made first, so the first write into dir or require/ works.
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        // FileOutputStream truncates an existing file, so the text replaces it; an IOException
        // gives false.
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static JSONObject toJson(Entry entry) {
        JSONObject json = new JSONObject();
        try {
            ScriptMeta m = entry.meta;
            ScriptContent c = entry.content;
            json.put("id", m.getId());
            json.put("key", c.getScriptId());
            json.put("name", m.getName());
            // putOpt leaves out null values, so those fields read back through fromJson's
            // fallbacks.
            json.putOpt("version", m.getVersion());
            json.putOpt("icon", m.getIconUrl());
            json.putOpt("homepage", m.getHomepageUrl());
            json.putOpt("support", m.supportUrl);
            json.putOpt("download", m.getDownloadUrl());
            json.put("created", m.getCreatedAt());
            json.put("updated", m.getLastUpdatedAt());
            json.put("enabled", m.isEnabled());
            json.putOpt("matches", c.getMatches());
            json.putOpt("includes", c.getIncludes());
            json.putOpt("excludes", c.getExcludes());
            json.putOpt("excludeMatches", c.getExcludeMatches());
            json.putOpt("requires", c.getRequires());
            json.putOpt("resources", c.getResources());
            json.put("runAt", c.getRunAt());
            // The grant flags are kept as the single int getBits returns.
            json.put("grant", c.getBits());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static Entry fromJson(JSONObject json) {
        ScriptMeta m = new ScriptMeta();
        m.setId(json.optInt("id"));
        m.setName(json.optString("name", null));
        m.setVersion(json.optString("version", null));
        m.setIconUrl(json.optString("icon", null));
        m.setHomepageUrl(json.optString("homepage", null));
        m.setSupportUrl(json.optString("support", null));
        m.setDownloadUrl(json.optString("download", null));
        m.setCreatedAt(json.optLong("created"));
        m.setLastUpdatedAt(json.optLong("updated"));
        // Missing fields fall back: enabled to true, runAt to ScriptRecord.RUN_AT_END, numbers to
        // 0 and strings to null.
        m.setEnabled(json.optBoolean("enabled", true));
        ScriptContent c = new ScriptContent();
        c.setId(m.getId());
        c.setScriptId(json.optString("key", null));
        c.setMatches(json.optString("matches", null));
        c.setIncludes(json.optString("includes", null));
        c.setExcludes(json.optString("excludes", null));
        c.setExcludeMatches(json.optString("excludeMatches", null));
        c.setRequires(json.optString("requires", null));
        c.setResources(json.optString("resources", null));
        c.setRunAt(json.optInt("runAt", ScriptRecord.RUN_AT_END));
        c.setBits(json.optInt("grant"));
        // content's enabled is copied from meta so both halves agree after loading.
        c.setEnabled(m.isEnabled());
        return new Entry(m, c);
    }

    public final File codeFile(int id) {
        return new File(dir, id + ".user.js");
    }

    public final File requireFile(String url) {
        // The URL's SHA-1 in hex gives a fixed 40-character name, so the same URL always maps to
        // the same cached file.
        return new File(new File(dir, "require"), sha1(url) + ".js");
    }

    public static String sha1(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // %02x keeps leading zeros and prints negative bytes unsigned: byte 10 gives "0a"
                // and byte -1 gives "ff".
                sb.append(String.format(Locale.ROOT, "%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            // If no SHA-1 digest is available, the String hash in hex is used, which gives a
            // shorter name.
            return Integer.toHexString(text.hashCode());
        }
    }

    public final synchronized Entry entry(int id) {
        for (Entry entry : entries()) {
            if (entry.meta.getId() == id) {
                return entry;
            }
        }
        return null;
    }

    public final synchronized Entry entryByKey(String key) {
        // A null key matches nothing, not even an entry whose key is null.
        if (key == null) {
            return null;
        }
        for (Entry entry : entries()) {
            if (key.equals(entry.content.getScriptId())) {
                return entry;
            }
        }
        return null;
    }

    public static ScriptMeta copy(ScriptMeta m) {
        // A round trip through JSON builds a new ScriptMeta, so callers can change the copy
        // without touching the stored entry; only the fields toJson writes are carried over.
        return m == null ? null : fromJson(toJson(new Entry(m, new ScriptContent()))).meta;
    }

    // Reading

    /** The installed scripts, newest first. */
    public synchronized List<ScriptMeta> getAllScripts() {
        List<ScriptMeta> list = new ArrayList<>();
        for (Entry entry : entries()) {
            // Inserting at 0 reverses install order: installs A, B, C are listed as C, B, A.
            list.add(0, copy(entry.meta));
        }
        return list;
    }

    public List<ScriptMeta> getAll() {
        return getAllScripts();
    }

    /** The installed scripts whose name contains query (all for an empty query). */
    public synchronized List<ScriptMeta> queryScripts(String query) {
        List<ScriptMeta> list = new ArrayList<>();
        // Query and names are trimmed or lowercased alike, so " Dark " matches "Dark Mode"; a null
        // name is compared as "".
        String q = query == null ? "" : query.trim().toLowerCase(Locale.ROOT);
        for (ScriptMeta meta : getAllScripts()) {
            String name = meta.getName() == null ? "" : meta.getName().toLowerCase(Locale.ROOT);
            if (q.isEmpty() || name.contains(q)) {
                list.add(meta);
            }
        }
        return list;
    }

    public synchronized ScriptMeta getMeta(int id) {
        Entry entry = entry(id);
        return entry == null ? null : copy(entry.meta);
    }

    /** The installed script with the key, or null. */
    public synchronized ScriptMeta findMeta(String key) {
        Entry entry = entryByKey(key);
        return entry == null ? null : copy(entry.meta);
    }

    public synchronized String getScriptId(int id) {
        Entry entry = entry(id);
        return entry == null ? null : entry.content.getScriptId();
    }

    public String getKey(int id) {
        return getScriptId(id);
    }

    public synchronized String getCode(int id) {
        File file = codeFile(id);
        // null when the code file is missing.
        return file.isFile() ? IoUtils.readText(file) : null;
    }

    /** The script's code is not kept here: it has to be fetched again from its download url. */
    public synchronized boolean isScriptLocked(int id) {
        return entry(id) != null && !codeFile(id).isFile();
    }

    // Writing

    /** Installs the script; its id, or 0 when nothing could be stored. */
    public synchronized int addScript(ScriptRecord record) {
        if (record == null) {
            return 0;
        }
        // A script whose key is already installed is updated in place and keeps its id instead of
        // getting a second entry.
        Entry existing = entryByKey(record.getId());
        if (existing != null) {
            return updateScript(existing.meta.getId(), record) ? existing.meta.getId() : 0;
        }
        int id = nextId++;
        ScriptMeta meta = record.getMeta();
        meta.setId(id);
        record.getMetadata().setId(id);
        // The code file is written before the index, so a failed write leaves the index unchanged.
        if (!write(codeFile(id), record.getCode())) {
            return 0;
        }
        entries().add(new Entry(meta, record.getMetadata()));
        // Also 0 when the index cannot be saved.
        return saveIndex() ? id : 0;
    }

    public int insert(ScriptRecord record) {
        return addScript(record);
    }

    /** Replaces the code and details of script id, keeping its id and creation time. */
    public synchronized boolean updateScript(int id, ScriptRecord record) {
        Entry old = entry(id);
        if (old == null || record == null) {
            return false;
        }
        ScriptMeta meta = record.getMeta();
        meta.setId(id);
        // The creation time is carried over from the old entry, and the update time is set to now.
        meta.setCreatedAt(old.meta.getCreatedAt());
        meta.setLastUpdatedAt(System.currentTimeMillis());
        record.getMetadata().setId(id);
        if (!write(codeFile(id), record.getCode())) {
            return false;
        }
        List<Entry> list = entries();
        // The new Entry takes the old one's slot, so install order, and with it getScriptsFor's
        // order, stays the same.
        list.set(list.indexOf(old), new Entry(meta, record.getMetadata()));
        return saveIndex();
    }

    public boolean update(int id, ScriptRecord record) {
        return updateScript(id, record);
    }

    /** Writes code over the stored code of the installed script it belongs to (by key). */
    public synchronized boolean saveCode(String code) {
        // The code's own header gives its key; a null parse result or an uninstalled key gives
        // false and writes nothing.
        ScriptRecord record = ScriptRecord.parse(code, null);
        Entry entry = record == null ? null : entryByKey(record.getId());
        return entry != null && write(codeFile(entry.meta.getId()), code);
    }

    public synchronized void setScriptEnabled(int id, boolean enabled) {
        Entry entry = entry(id);
        if (entry != null) {
            // Both halves are set so the saved index, which is written from meta, and the content
            // used for matching agree.
            entry.meta.setEnabled(enabled);
            entry.content.setEnabled(enabled);
            saveIndex();
        }
    }

    public void setEnabled(int id, boolean enabled) {
        setScriptEnabled(id, enabled);
    }

    public synchronized void removeScript(int id) {
        Entry entry = entry(id);
        if (entry != null) {
            entries().remove(entry);
            // Only the code file is deleted; @require files are left in place.
            codeFile(id).delete();
            saveIndex();
        }
    }

    /** Reads the folder again (after an import). */
    public synchronized void refresh() {
        // The next entries() call reads the index again and recomputes nextId.
        entries = null;
    }

    public void reload() {
        refresh();
    }

    /** Downloads the @require files not yet here; true when all are here afterwards. */
    public boolean downloadDependencies(List<String> urls) {
        if (urls == null) {
            return true;
        }
        boolean all = true;
        for (String url : urls) {
            File file = requireFile(url);
            file.getParentFile().mkdirs();
            // A file already present is not downloaded again; one failed download does not stop
            // the rest, it only makes the result false.
            if (!file.isFile() && !IoUtils.downloadFile(url, file)) {
                all = false;
            }
        }
        return all;
    }

    // Updates

    /** The newer version of script id from its download url, or null (none, same version, failure). */
    public ScriptRecord getUpdateRecord(int id) {
        ScriptMeta meta = getMeta(id);
        if (meta == null || meta.getDownloadUrl() == null || meta.getDownloadUrl().isEmpty()) {
            return null;
        }
        ScriptRecord record = ScriptRecord.parse(IoUtils.fetchString(meta.getDownloadUrl()), meta.getDownloadUrl());
        // A fetched script with a different key is refused, so the download URL cannot replace
        // this script with another one.
        if (record == null || !record.getId().equals(getScriptId(id))) {
            return null;
        }
        String version = record.getMeta().getVersion();
        // An unchanged version means no update; a fetched script with no version is always
        // offered.
        if (version != null && version.equals(meta.getVersion())) {
            return null;
        }
        // The installed script's enabled state carries over into the update.
        record.setEnabled(meta.isEnabled());
        return record;
    }

    /** Installs an update found by getUpdateRecord, with its @require files; null does nothing. */
    public boolean applyUpdate(ScriptRecord record) {
        // The @require files come first; if any of them fails, nothing installed changes.
        if (record == null || !downloadDependencies(record.getDependencies())) {
            return false;
        }
        ScriptMeta installed = findMeta(record.getId());
        // The installed script is found again by the record's key; false when none has it.
        return installed != null && updateScript(installed.getId(), record);
    }

    // Running

    /** The enabled scripts that run on url, with their code, in install order. */
    public synchronized List<ScriptPattern> getScriptsFor(String url) {
        List<ScriptPattern> list = new ArrayList<>();
        for (Entry entry : entries()) {
            // Disabled scripts are skipped here, and scripts whose code file is missing are
            // skipped below.
            if (!entry.meta.isEnabled()) {
                continue;
            }
            ScriptPattern pattern = ScriptPattern.fromContent(entry.content);
            if (pattern.matchesUrl(url)) {
                String code = getCode(entry.meta.getId());
                if (code != null) {
                    pattern.setContent(code);
                    list.add(pattern);
                }
            }
        }
        return list;
    }

    /**
     * The JavaScript to run on a page at url at the given run-at stage: each matching script's
     * @require files and code, each in its own function scope.
     */
    public String getPageScript(String url, int runAt) {
        StringBuilder sb = new StringBuilder();
        for (ScriptPattern pattern : getScriptsFor(url)) {
            // Only scripts set for this stage are added, so each stage needs its own call.
            if (pattern.getRunAt() != runAt) {
                continue;
            }
            // Each script and its @require text go inside their own function, so top-level
            // declarations in one script do not clash with another's; two scripts give two
            // "(function(){…})();" blocks.
            sb.append("(function(){\n");
            if (pattern.getRequires() != null) {
                for (String require : pattern.getRequires()) {
                    File file = requireFile(require);
                    // A @require file that was never downloaded is skipped without notice.
                    String text = file.isFile() ? IoUtils.readText(file) : null;
                    if (text != null) {
                        sb.append(text).append('\n');
                    }
                }
            }
            sb.append(pattern.getContent()).append("\n})();\n");
        }
        return sb.toString();
    }
}
