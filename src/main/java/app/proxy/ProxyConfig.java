/*
 * Holds one proxy setting set (an on/off flag, a proxy URL, a reverse-bypass flag and a set of
 * bypass rules) and stores it as a plain text file of key=value lines at a fixed path. load()
 * reads the file into the fields through parseEntry and addBypass, and save() writes them back
 * through writeEntry. Both record hashCode() in savedHash, so isChanged() and the early return in
 * save() catch edits made since the last load or save. equals and hashCode cover the same four
 * fields and ignore path and savedHash.
 */
package app.proxy;

import androidx.core.util.Pair;

import app.files.CacheFiles;
import app.hash.ObjectHelper;
import app.log.Log2;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.HashSet;
import java.util.Set;

public class ProxyConfig{

    public final String path;
    public boolean enabled;
    public boolean reverseBypass;
    public String proxyUrl;
    /**
     * Null until the first non-empty rule is added. It is a HashSet, so duplicates collapse and
     * the saved order is not the insertion order.
     */
    public Set<String> bypassRules;

    /**
     * Value of hashCode() as of the last load() or save(), compared against the current hash to
     * tell whether anything changed.
     */
    public int savedHash;

    public ProxyConfig(String path){
        this.path = path;
    }

    /**
     * A null key writes nothing. A null value writes the bare key, which parseEntry reads back
     * with a null value, so a null proxyUrl survives a save and load.
     */
    public static void writeEntry(Writer writer, String key, String val) throws IOException {
        if(key == null){
            return;
        }

        writer.write(key);
        if(val != null){
            writer.write('=');
            writer.write(val);
        }
        writer.write("\n");
    }

    public static Pair<String, String> parseEntry(String source) {
        int i = source.indexOf('=');
        if(i < 0){
            return new Pair<>(source, null);
        }

        return new Pair<>(
                source.substring(0, i),
                source.substring(++i));
    }

    public void removeBypass(String rule){
        // An empty rule is ignored. A null rule throws NullPointerException here once the set
        // exists.
        if(bypassRules == null || rule.isEmpty()){
            return;
        }

        bypassRules.remove(rule);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o){
            return true;
        }

        if (o == null || ProxyConfig.class != o.getClass()){
            return false;
        } else {
            ProxyConfig config = (ProxyConfig) o;

            return enabled == config.enabled
                    && reverseBypass == config.reverseBypass
                    && ObjectHelper.equal(proxyUrl, config.proxyUrl)
                    && ObjectHelper.equal(bypassRules, config.bypassRules);
        }
    }

    /**
     * Merges the file into the current fields rather than resetting them: keys absent from the
     * file keep their values, and bypassRule lines add to any rules already held. Lines are
     * trimmed, blank ones are skipped and unknown keys are ignored. For the two flags, any value
     * other than "1" reads as false.
     */
    public void load(){
        if(path == null || path.isEmpty()){
            return;
        }

        File file = new File(this.path);

        BufferedReader reader = null;
        try {
            if(file.isFile()) {
                reader = new BufferedReader(new FileReader(file));
                String line;
                while((line = reader.readLine()) != null){
                    line = line.trim();
                    if(line.isEmpty()){
                        continue;
                    }
                    Pair<String, String> entry = parseEntry(line);
                    switch (entry.first){
                        case "proxyUrl":
                            proxyUrl = entry.second;
                            break;
                        case "reverseBypassRules":
                            reverseBypass = "1".equals(entry.second);
                            break;
                        case "enabled":
                            enabled = "1".equals(entry.second);
                            break;
                        case "bypassRule":
                            addBypass(entry.second);
                            break;
                    }
                }
                reader.close();
            }
        } catch (IOException e) {
            Log2.logError(e);
        } finally {
            if(reader != null){
                try{
                    reader.close();
                } catch (Throwable ignored) {
                }
            }
            // Runs even when the file is missing or reading failed, so isChanged() reports false
            // right after load().
            savedHash = hashCode();
        }
    }

    public boolean isProxyUrlSet() {
        return proxyUrl != null
                && !proxyUrl.isEmpty();
    }

    public void save() {
        // Nothing hashed has changed since the last load or save, so the file is left as it is.
        if(savedHash == hashCode()) {
            return;
        }

        if(path == null || path.isEmpty()){
            return;
        }

        File file = new File(this.path);
        // A directory at the target path is removed first so the file can be created there. If
        // removal fails, nothing is written.
        if(file.isDirectory()){
            if(!CacheFiles.deleteRecursively(file)){
                return;
            }
        }

        if(!file.exists()){
            File folder = file.getParentFile();
            if(folder != null){
                // Returns only when the parent path is a regular file that cannot be deleted.
                if(!(!folder.isFile() || folder.delete())) {
                    return;
                }
                if(!(folder.exists() || folder.mkdirs())) {
                    return;
                }
            }
        }
        savedHash = hashCode();

        Log2.logTrace("flush config path: %s", path);

        try {
            BufferedWriter writer = new BufferedWriter(new FileWriter(file));
            // Writes enabled, proxyUrl and reverseBypassRules, then one bypassRule line per rule,
            // using the same keys load() recognises.
            writeEntry(writer, "enabled", enabled ? "1" : "0");
            writeEntry(writer, "proxyUrl", proxyUrl);
            writeEntry(writer, "reverseBypassRules", reverseBypass ? "1" : "0");
            if(bypassRules != null){
                for (String rule : bypassRules){
                    writeEntry(writer, "bypassRule", rule);
                }
            }
            writer.close();
        } catch (IOException e) {
            Log2.logError(e);
        }
    }

    public void addBypass(String url) {
        if(url == null || url.isEmpty()){
            return;
        }

        if(bypassRules == null){
            bypassRules = new HashSet<>();
        }

        bypassRules.add(url);
    }


    public void setReverseBypass(boolean overrideReverseBypass) {
        this.reverseBypass = overrideReverseBypass;
    }

    public void setProxyUrl(String proxyUrl) {
        this.proxyUrl = proxyUrl;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isReverseBypass() {
        return reverseBypass;
    }

    @Override
    public int hashCode() {
        return ObjectHelper.hash(
            enabled,
            reverseBypass,
            proxyUrl,
            bypassRules);
    }

    /**
     * True once a setter, addBypass or removeBypass has changed any hashed field since the last
     * load() or save().
     */
    public boolean isChanged() {
        return savedHash != hashCode();
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public String getProxyUrl() {
        return proxyUrl;
    }

    /**
     * Returns the live set, not a copy, so changes made through it affect hashCode() and
     * isChanged(). Null when no rule was ever added.
     */
    public Set<String> getBypassRules() {
        return bypassRules;
    }
}
