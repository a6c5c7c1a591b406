/*
 * Holds one stored user script as plain fields: its source text, match and exclusion rules,
 * required files and resources as strings, plus run timing, two int bit sets and an enabled
 * switch. ScriptPattern.fromContent reads it, parsing the list strings with JsonUtils.parseList
 * and the resources string with JsonUtils.parseMap.
 */
package app.userscript;

public class ScriptContent {
    public int id;
    public String scriptId;
    public String content;
    /**
     * List text parsed by JsonUtils.parseList; fromContent merges it with includes into the
     * pattern's include array.
     */
    public String matches;
    /**
     * Merged with excludes the same way into the pattern's exclude array.
     */
    public String excludeMatches;
    public String includes;
    public String excludes;
    /**
     * Defaults to 1; ScriptPattern keeps only its low three bits.
     */
    public int runAt = 1;
    public String requires;
    /**
     * Map text parsed by JsonUtils.parseMap into name and value pairs.
     */
    public String resources;
    /**
     * fromContent copies bits into the pattern's grant and flags into the pattern's upper flag
     * bits.
     */
    public int flags, bits;
    public boolean enabled;

    @Override
    public String toString() {
        // Prints the content length, or -1 when the content is null, instead of the script text;
        // bits is not printed.
        return "ScriptContent{" +
            "id=" + id +
            ", scriptId='" + scriptId + '\'' +
            ", contentLength='" + (content == null ? -1 : content.length()) + '\'' +
            ", matches='" + matches + '\'' +
            ", excludeMatches='" + excludeMatches + '\'' +
            ", includes='" + includes + '\'' +
            ", excludes='" + excludes + '\'' +
            ", runAt=" + runAt +
            ", requires='" + requires + '\'' +
            ", resources='" + resources + '\'' +
            ", flags=" + flags +
            ", enabled=" + enabled +
            '}';
    }

    public void setScriptId(String scriptId) {
        this.scriptId = scriptId;
    }

    public void setRunAt(int runAt) {
        this.runAt = runAt;
    }

    public void setResources(String resources) {
        this.resources = resources;
    }

    public void setRequires(String requires) {
        this.requires = requires;
    }

    public void setMatches(String matches) {
        this.matches = matches;
    }

    public void setIncludes(String includes) {
        this.includes = includes;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setBits(int bits) {
        this.bits = bits;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setExcludes(String excludes) {
        this.excludes = excludes;
    }

    public void setExcludeMatches(String excludeMatches) {
        this.excludeMatches = excludeMatches;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getScriptId() {
        return scriptId;
    }

    public int getRunAt() {
        return runAt;
    }

    public String getResources() {
        return resources;
    }

    public String getRequires() {
        return requires;
    }

    public String getMatches() {
        return matches;
    }

    public String getIncludes() {
        return includes;
    }

    public int getId() {
        return id;
    }

    public int getBits() {
        return bits;
    }

    public int getFlags() {
        return flags;
    }

    public String getExcludes() {
        return excludes;
    }

    public String getExcludeMatches() {
        return excludeMatches;
    }

    public String getContent() {
        return content;
    }

    /**
     * Adds bits with OR, so bits already set stay set.
     */
    public void addBits(int bits) {
        this.bits |= bits;
    }
}
