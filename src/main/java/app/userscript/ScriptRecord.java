/*
 * Parses user-script source into a ScriptMeta, which holds the descriptive fields, and a
 * ScriptContent, which holds the matching rules, the grants and the source. parse finds the first
 * header block, reads each "// @key value" line inside it, collects the values, and then fills
 * both objects. find and create are the same parse under other names. getMeta and getInfo return
 * the same object, and setEnabled keeps the enabled flag in step on both halves.
 */
package app.userscript;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A user script read from its source: the "// ==UserScript==" header block gives its name,
 * namespace, version, links, the pages it runs on (@match, @include, @exclude, @exclude-match),
 * when it runs (@run-at), the files it needs (@require, @resource) and the APIs it asks for
 * (@grant). The key that tells scripts apart is namespace and name.
 */
public class ScriptRecord {
    public static final String HEADER_START = "==UserScript==";
    public static final String HEADER_END = "==/UserScript==";

    public static final int RUN_AT_START = 0;
    public static final int RUN_AT_END = 1;
    public static final int RUN_AT_IDLE = 2;

    /**
     * A name's index here is its bit in the grant mask: GM_addStyle at index 5 sets 1 << 5 = 32.
     * Reordering the array changes what stored masks mean.
     */
    public static final String[] GRANTS = {
            "GM_getValue", "GM_setValue", "GM_deleteValue", "GM_listValues", "GM_xmlhttpRequest",
            "GM_addStyle", "GM_openInTab", "GM_setClipboard", "GM_notification", "GM_getResourceText",
            "GM_getResourceURL", "GM_info", "unsafeWindow", "window.close", "window.focus",
    };

    public final String code;
    public final ScriptMeta meta;
    public final ScriptContent metadata;
    public final List<String> dependencies;

    public ScriptRecord(String code, ScriptMeta meta, ScriptContent metadata, List<String> dependencies) {
        this.code = code;
        this.meta = meta;
        this.metadata = metadata;
        this.dependencies = dependencies;
    }

    /** The script of source code, downloaded from url (may be null); null when it has no header or name. */
    public static ScriptRecord parse(String code, String url) {
        if (code == null) {
            return null;
        }
        int start = code.indexOf(HEADER_START);
        if (start < 0) {
            return null;
        }
        // The end marker is searched for only after the start marker, so an end marker earlier in
        // the file is ignored; without one there is no script.
        int end = code.indexOf(HEADER_END, start);
        if (end < 0) {
            return null;
        }
        String name = null;
        // Namespace defaults to empty, so a script without one gets an id such as "/Tool".
        String namespace = "";
        String version = null;
        String icon = null;
        String homepage = null;
        String support = null;
        String download = null;
        // Scripts run at document end unless @run-at names start or idle; unknown values also fall
        // back to end.
        int runAt = RUN_AT_END;
        int grant = 0;
        List<String> matches = new ArrayList<>();
        List<String> includes = new ArrayList<>();
        List<String> excludes = new ArrayList<>();
        List<String> excludeMatches = new ArrayList<>();
        List<String> requires = new ArrayList<>();
        JSONObject resources = new JSONObject();

        // Splitting on \n leaves a \r at the end of CRLF lines, and trim removes it.
        for (String raw : code.substring(start + HEADER_START.length(), end).split("\n")) {
            String line = raw.trim();
            if (!line.startsWith("//")) {
                continue;
            }
            line = line.substring(2).trim();
            if (!line.startsWith("@")) {
                continue;
            }
            int space = indexOfWhitespace(line);
            // Keys match case-insensitively. A bare key such as "// @noframes" gets an empty
            // value.
            String key = (space < 0 ? line.substring(1) : line.substring(1, space)).toLowerCase(Locale.ROOT);
            String value = space < 0 ? "" : line.substring(space).trim();
            switch (key) {
                // The first @name wins, while the other single-valued keys keep the last value
                // seen.
                case "name": if (name == null) name = value; break;
                case "namespace": namespace = value; break;
                case "version": version = value; break;
                case "icon": case "iconurl": case "defaulticon": icon = value; break;
                case "homepage": case "homepageurl": case "website": case "source": homepage = value; break;
                case "supporturl": support = value; break;
                case "downloadurl": download = value; break;
                // @updateURL is only a fallback for @downloadURL: if it comes first, a later
                // @downloadURL still replaces it.
                case "updateurl": if (download == null) download = value; break;
                // add drops empty and repeated values and keeps them in the order first seen.
                case "match": add(matches, value); break;
                case "include": add(includes, value); break;
                case "exclude": add(excludes, value); break;
                case "exclude-match": add(excludeMatches, value); break;
                case "require": add(requires, value); break;
                case "resource": {
                    int sep = indexOfWhitespace(value);
                    // A resource needs a name and a value separated by whitespace, so "css
                    // style.css" stores css mapped to style.css; a line holding only a name is
                    // skipped.
                    if (sep > 0) {
                        try {
                            resources.put(value.substring(0, sep), value.substring(sep).trim());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
                case "run-at":
                    runAt = "document-start".equals(value) ? RUN_AT_START
                            : "document-idle".equals(value) ? RUN_AT_IDLE : RUN_AT_END;
                    break;
                case "grant":
                    for (int i = 0; i < GRANTS.length; i++) {
                        // Each @grant line holds one name, matched exactly; names missing from
                        // GRANTS, such as "none", set no bit.
                        if (GRANTS[i].equals(value)) grant |= 1 << i;
                    }
                    break;
                default:
                    break;
            }
        }
        // Checked after the loop, because @name may appear anywhere in the header.
        if (name == null || name.isEmpty()) {
            return null;
        }
        if (download == null || download.isEmpty()) {
            // The url the source was fetched from is used when the header gives no download url.
            download = url;
        }
        // Both timestamps take the same instant, so every parse yields a record dated as new.
        long now = System.currentTimeMillis();
        ScriptMeta meta = new ScriptMeta();
        meta.setName(name);
        meta.setVersion(version);
        meta.setIconUrl(icon);
        meta.setHomepageUrl(homepage);
        meta.setSupportUrl(support);
        meta.setDownloadUrl(download);
        meta.setEnabled(true);
        meta.setCreatedAt(now);
        meta.setLastUpdatedAt(now);

        ScriptContent content = new ScriptContent();
        // The id joins namespace and name with '/', so namespace "me" and name "Tool" give
        // "me/Tool".
        content.setScriptId(namespace + "/" + name);
        // Each empty list is stored as null instead of "[]".
        content.setMatches(toJson(matches));
        content.setIncludes(toJson(includes));
        content.setExcludes(toJson(excludes));
        content.setExcludeMatches(toJson(excludeMatches));
        content.setRequires(toJson(requires));
        // Resources are stored as a JSON object string keyed by resource name, or as null when
        // there are none.
        content.setResources(resources.length() == 0 ? null : resources.toString());
        content.setRunAt(runAt);
        content.setBits(grant);
        content.setEnabled(true);
        content.setContent(code);
        // The same requires list is stored as JSON in the content and returned as the dependency
        // list, in header order.
        return new ScriptRecord(code, meta, content, requires);
    }

    /** The script of code found in a page or file, or null. */
    public static ScriptRecord find(String content, String url) {
        return parse(content, url);
    }

    /** The script of code written in the editor, keeping the stored download url. */
    public static ScriptRecord create(String code, String downloadUrl) {
        return parse(code, downloadUrl);
    }

    public static int indexOfWhitespace(String s) {
        for (int i = 0; i < s.length(); i++) {
            // Any Unicode whitespace counts, so a key followed by a tab splits the same way as one
            // followed by a space.
            if (Character.isWhitespace(s.charAt(i))) return i;
        }
        return -1;
    }

    public static void add(List<String> list, String value) {
        if (!value.isEmpty() && !list.contains(value)) {
            list.add(value);
        }
    }

    public static String toJson(List<String> values) {
        return values.isEmpty() ? null : new JSONArray(values).toString();
    }

    /** The key of the script: namespace and name. */
    public String getId() {
        return metadata.getScriptId();
    }

    public ScriptMeta getMeta() {
        return meta;
    }

    public ScriptMeta getInfo() {
        return meta;
    }

    public ScriptContent getMetadata() {
        return metadata;
    }

    /** The @require urls, in order. */
    public List<String> getDependencies() {
        return dependencies;
    }

    public String getCode() {
        return code;
    }

    /**
     * Both objects carry an enabled flag, and they are set together so they always agree.
     */
    public void setEnabled(boolean enabled) {
        meta.setEnabled(enabled);
        metadata.setEnabled(enabled);
    }
}
