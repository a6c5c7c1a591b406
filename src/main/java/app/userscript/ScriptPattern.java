/*
 * Turns a stored ScriptContent into a form ready for URL matching. fromContent merges the match
 * and include lists into includes and the two exclude lists into excludes, and unpacks requires
 * and resources from their text. It also packs the enabled state, run timing and extra bits into
 * one int. matchesUrl then tests exclusions before inclusions with WildcardMatcher. Each setter
 * that writes flags preserves the other packed fields, so they may be called in any order.
 */
package app.userscript;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import app.util3.JsonUtils;
import app.util3.WildcardMatcher;

public class ScriptPattern {
    public String[] includes, excludes, requires;
    public String[][] resources;
    public String content, scriptId;
    /**
     * grant holds the ScriptContent bits value unchanged.
     */
    public int id, grant;
    public int flags;

    public static ScriptPattern fromContent(ScriptContent content) {
        if (content == null) {
            return null;
        }

        ScriptPattern pattern = new ScriptPattern();
        pattern.setId(content.getId());
        pattern.setScriptId(content.getScriptId());
        pattern.setEnabled(content.isEnabled());
        pattern.setRunAt(content.getRunAt());
        pattern.setGrant(content.getBits());
        pattern.setBits(content.getFlags());

        ArrayList<String> arr = new ArrayList<>();
        List<String> parsed = JsonUtils.parseList(content.getMatches());

        if (parsed != null && !parsed.isEmpty()) {
            arr.addAll(parsed);
        }

        parsed = JsonUtils.parseList(content.getIncludes());

        if (parsed != null && !parsed.isEmpty()) {
            arr.addAll(parsed);
        }

        // An empty merged list is stored as null, which matchesUrl treats as matching every URL.
        pattern.setIncludes(arr.isEmpty() ? null : arr.toArray(new String[0]));
        // The same list is reused for the exclude lists, so it must be emptied first.
        arr.clear();
        parsed = JsonUtils.parseList(content.getExcludeMatches());

        if (parsed != null && !parsed.isEmpty()) {
            arr.addAll(parsed);
        }

        parsed = JsonUtils.parseList(content.getExcludes());

        if (parsed != null && !parsed.isEmpty()) {
            arr.addAll(parsed);
        }

        pattern.setExcludes(arr.isEmpty() ? null : arr.toArray(new String[0]));
        parsed = JsonUtils.parseList(content.getRequires());
        pattern.setRequires(parsed == null || parsed.isEmpty() ? null : parsed.toArray(new String[0]));
        HashMap<String, String> map = JsonUtils.parseMap(content.getResources());

        if (map != null && !map.isEmpty()) {
            // Each row holds a name then its value; row order follows HashMap iteration and is
            // unspecified.
            String[][] resources = new String[map.size()][2];
            int index = 0;

            for (HashMap.Entry<String, String> entry : map.entrySet()) {
                resources[index][0] = entry.getKey();
                resources[index++][1] = entry.getValue();
            }

            pattern.setResources(resources);
        }

        // Null script text becomes an empty string, so fromContent never stores null content.
        pattern.setContent(content.getContent() == null ? "" : content.getContent());

        return pattern;
    }

    public boolean matchesUrl(String url) {
        // Null or empty URLs never match.
        if (url == null || url.isEmpty()) {
            return false;
        }

        // Exclusions are checked first, so a URL matching both lists is rejected.
        if (excludes != null) {
            for (String exclude : excludes) {
                if (WildcardMatcher.matchesIgnoreCase(exclude, url)) {
                    return false;
                }
            }
        }

        // Without includes, every URL that is not excluded matches.
        if (includes == null || includes.length == 0) {
            return true;
        }

        for (String include : includes) {
            if (WildcardMatcher.matchesIgnoreCase(include, url)) {
                return true;
            }
        }

        return false;
    }

    public void setScriptId(String scriptId) {
        this.scriptId = scriptId;
    }

    // Bit 0: enabled, bits 1-3: run-at, bits 4 and up: extra bits.
    public void setRunAt(int runAt) {
        // For example, runAt 2 on flags 1 gives (2 << 1) | 1 = 5, and getRunAt reads 5 >> 1 & 7 =
        // 2. A runAt of 9 is stored as 1.
        flags = (runAt & 7) << 1 | flags & ~0xe;
    }

    public void setResources(String[][] resources) {
        this.resources = resources;
    }

    public void setRequires(String[] requires) {
        this.requires = requires;
    }

    public void setIncludes(String[] includes) {
        this.includes = includes;
    }

    public void setGrant(int grant) {
        this.grant = grant;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setBits(int bits) {
        // Keeps the low four bits; for example, bits 3 on flags 5 gives 48 | 5 = 53. Argument bits
        // at positions 28 and up are shifted out of the int.
        this.flags = bits << 4 | this.flags & 0xf;
    }

    public void setExcludes(String[] excludes) {
        this.excludes = excludes;
    }

    public void setEnabled(boolean enabled) {
        this.flags = enabled ? this.flags | 1 : this.flags & ~1;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isEnabled() {
        return (this.flags & 1) == 1;
    }

    public String getScriptId() {
        return scriptId;
    }

    public int getRunAt() {
        // Masked after shifting so the extra bits above bit 3 do not leak in.
        return this.flags >> 1 & 7;
    }

    public String[][] getResources() {
        return resources;
    }

    public String[] getRequires() {
        return requires;
    }

    public int getId() {
        return id;
    }

    public int getGrant() {
        return grant;
    }

    public int getBits() {
        // Arithmetic shift, so a set top bit of flags yields a negative result.
        return this.flags >> 4;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        // Unlike ScriptContent's text form, this prints the full script text.
        return "ScriptPattern{" +
            "id=" + id +
            ", scriptId='" + scriptId + '\'' +
            ", includes=" + Arrays.toString(includes) +
            ", excludes=" + Arrays.toString(excludes) +
            ", requires=" + Arrays.toString(requires) +
            ", resources=" + Arrays.toString(resources) +
            ", content='" + content + '\'' +
            ", flags=" + flags +
            ", grant=" + grant +
            '}';
    }
}
