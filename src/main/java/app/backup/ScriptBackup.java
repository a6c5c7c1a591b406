/*
 * Backs up user scripts under "other" as Base64 of newline-separated JSON lines. Export writes one
 * line per script holding its script id, enabled state, download URL and code under "codeV2", or
 * returns "" when skipScripts is set. Import accepts three line shapes, turns them all into
 * ScriptRecords, stamps new creation and update times, stores them with
 * ScriptImporter.importScripts and then refreshes the ScriptStore on a background thread. The two
 * older shapes pass through AddonItem and ScriptImporter.fromAddons before being added to the
 * records parsed directly.
 */
package app.backup;

import android.text.TextUtils;
import android.util.Base64;

import app.addon.ScriptImporter;
import app.script.AppConstants;
import app.files.ThreadUtils;
import app.log.Log2;
import app.scripts.ScriptStore;
import app.userscript.ScriptMeta;
import app.userscript.ScriptRecord;
import model2.AddonItem;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * Script backup.
 */

public class ScriptBackup implements BackupSection {

    public final ScriptStore scripts;
    /**
     * Set by BackupManager for share exports; import ignores it.
     */
    public final boolean skipScripts;

    public ScriptBackup(ScriptStore scripts, boolean skipScripts) {
        this.scripts = scripts;
        this.skipScripts = skipScripts;
    }

    @Override
    public String exportData() {
        if (this.skipScripts) {
            return "";
        }
        StringBuilder result = new StringBuilder();
        try {
            List<ScriptMeta> scriptMetas = scripts.getAllScripts();
            // Reverses the list from getAllScripts in place, so the lines come out in the reverse
            // of that list's order.
            Collections.reverse(scriptMetas);
            for (ScriptMeta meta : scriptMetas) {
                JSONObject scriptJson = scriptToJson(meta);
                if (scriptJson != null) {
                    // scriptToJson never returns null for a non-null meta, so every script is
                    // written, including one whose fields failed to fill.
                    Log2.logTrace("append script: %s", scriptJson);
                    result.append(scriptJson);
                    result.append("\n");
                }
            }
            String scriptData = result.toString().trim();
            return new String(Base64.encode(scriptData.getBytes(AppConstants.UTF8_CHARSET), Base64.DEFAULT), AppConstants.UTF8_CHARSET);
        } catch (Exception e) {
            Log2.logInfo(e);
        }

        return "";
    }

    @Override
    public boolean importData(String base64Value) {
        try {
            String jsonValue = new String(Base64.decode(base64Value, Base64.DEFAULT), AppConstants.UTF8_NAME);
            if (jsonValue.isEmpty()) {
                return false;
            }

            List<AddonItem> addons = new ArrayList<>();

            List<ScriptRecord> sources = new ArrayList<>();
            BufferedReader reader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(jsonValue.getBytes(AppConstants.UTF8_CHARSET)), AppConstants.UTF8_CHARSET));
            // Once any line without "codeV2" has a "code" field, every later line of that kind is
            // read as AddonItem JSON.
            boolean oldData = false;
            while (true) {
                String line = reader.readLine();
                if (TextUtils.isEmpty(line))
                    break;
                JSONObject object = new JSONObject(line);
                // A line with "codeV2" is parsed into a ScriptRecord directly, whatever oldData
                // holds.
                if (object.has("codeV2")) {
                    ScriptRecord srcData = parseScript(object);
                    if (srcData != null) {
                        sources.add(srcData);
                    }
                } else {
                    if (!oldData) {
                        oldData = object.has("code");
                    }
                    if (oldData) {
                        AddonItem item = AddonItem.fromJson(object);
                        if (item.isComplete()) {
                            addons.add(item);
                        }
                    } else {
                        //老版本的数据
                        Iterator<String> iter = object.keys();
                        while (iter.hasNext()) {
                            AddonItem item = new AddonItem();
                            item.setUrl(iter.next());
                            // Each field name is taken as a script URL and its value as the code;
                            // the String cast throws on a value that is not a string, which aborts
                            // the whole import.
                            item.setCode((String) object.get(item.getUrl()));
                            addons.add(item);
                        }
                    }
                }
            }
            reader.close();

            List<ScriptRecord> srcRecords = ScriptImporter.fromAddons(addons);
            if (srcRecords != null) {
                sources.addAll(srcRecords);
            }
            if (sources.size() > 0) {
                // 设置时间
                long time = System.currentTimeMillis();
                // Times are in milliseconds and 8 apart in list order: with now at 5000, three
                // records get 5000, 5008 and 5016 as both created and updated time.
                for (ScriptRecord srcData : sources) {
                    srcData.getInfo().setCreatedAt(time);
                    srcData.getInfo().setUpdatedAt(time);
                    time += 8;
                }
                ScriptImporter.importScripts(scripts, sources);

                // The refresh starts after importScripts returns and runs off the calling thread,
                // so this method can return before the store shows the new scripts.
                ThreadUtils.runInBackgroundSafely(new Runnable() {
                    @Override
                    public void run() {
                        scripts.refresh();
                    }
                });
            }
            // Returns true once every line has parsed, even if no scripts were found; a JSON error
            // on any line throws and gives false, and the lines already read are not stored.
            return true;
        } catch (Exception e) {
            Log2.logInfo(e);
        }

        return false;
    }

    public final JSONObject scriptToJson(ScriptMeta meta) {
        if (meta == null) {
            return null;
        }

        JSONObject scriptJson = new JSONObject();
        try {
            // If any put fails, the error is printed and the partly filled object is still
            // returned.
            scriptJson.put("scriptId", scripts.getScriptId(meta.getId()));
            scriptJson.put("enabled", meta.isEnabled());
            scriptJson.put("url", meta.getDownloadUrl());
            scriptJson.put("codeV2", scripts.getCode(meta.getId()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return scriptJson;
    }

    public final ScriptRecord parseScript(JSONObject scriptData) {
        if (scriptData == null || scriptData.length() == 0) {
            return null;
        }

        boolean enabled = scriptData.optBoolean("enabled");
        String url = scriptData.optString("url");
        String code = scriptData.optString("codeV2");

        String scriptId = scriptData.optString("scriptId");
        // When ScriptRecord.parse returns null, the id and enabled state are not applied and null
        // is returned, which importData skips.
        ScriptRecord srcRecord = ScriptRecord.parse(code, url);
        if (srcRecord != null) {
            // optString never returns null, so only the empty check matters; an empty id keeps
            // whatever id parse produced.
            if (scriptId != null && !scriptId.isEmpty()) {
                srcRecord.getMetadata().setScriptId(scriptId);
            }
            srcRecord.setEnabled(enabled);
        }
        return srcRecord;
    }

    @Override
    public String getKey() {
        return "other";
    }
}
