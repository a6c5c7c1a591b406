package app.addon;

import java.util.ArrayList;
import java.util.List;

import app.scripts.ScriptStore;
import app.userscript.ScriptRecord;
import model2.AddonItem;

/**
 * Brings scripts from a backup into the script store, including the add-ons of old backups (code
 * and the pages it runs on, without a user script header).
 */
public final class ScriptImporter {

    private ScriptImporter() {
    }

    /** The scripts of old add-ons; add-ons whose code gives no script are left out. */
    public static List<ScriptRecord> fromAddons(List<AddonItem> addons) {
        List<ScriptRecord> records = new ArrayList<>();
        if (addons == null) {
            return records;
        }
        for (AddonItem addon : addons) {
            if (addon == null || addon.isIncomplete()) {
                continue;
            }
            ScriptRecord record = ScriptRecord.parse(addon.code, null);
            if (record == null) {
                record = ScriptRecord.parse(withHeader(addon), null);
            }
            if (record != null) {
                records.add(record);
            }
        }
        return records;
    }

    /** The add-on's code under a user script header naming it and its pages. */
    public static String withHeader(AddonItem addon) {
        StringBuilder sb = new StringBuilder();
        sb.append("// ==UserScript==\n");
        String name = addon.name != null && !addon.name.isEmpty() ? addon.name : "Add-on " + addon.id;
        sb.append("// @name ").append(name).append('\n');
        sb.append("// @namespace addon-").append(addon.oid != 0 ? addon.oid : addon.id).append('\n');
        if (addon.author != null && !addon.author.isEmpty()) {
            sb.append("// @author ").append(addon.author).append('\n');
        }
        for (String tag : addon.getTags()) {
            String page = tag.trim();
            if (!page.isEmpty()) {
                sb.append("// @include ").append(page.contains("*") || page.contains("/") ? page : "*" + page + "*").append('\n');
            }
        }
        sb.append("// ==/UserScript==\n");
        sb.append(addon.code);
        return sb.toString();
    }

    /** Installs each script (new ones added, known ones updated) with its @require files. */
    public static int importScripts(ScriptStore store, List<ScriptRecord> records) {
        int count = 0;
        for (ScriptRecord record : records) {
            store.downloadDependencies(record.getDependencies());
            if (store.addScript(record) > 0) {
                count++;
            }
        }
        return count;
    }
}
