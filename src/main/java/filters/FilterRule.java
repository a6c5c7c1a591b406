package filters;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Objects;

/**
 * One ad block filter subscription: the list's url, its title, the local file it is downloaded to,
 * the number of rules in it, when it was last updated, whether it is used, and the list file it is
 * kept in (source) with its load state. Stored as one JSON line; two subscriptions are equal when
 * their urls are.
 */
public class FilterRule {
    public String url;
    public String title;
    public String path;
    public int count;
    public boolean enabled = true;
    public long lastUpdatedAt;
    public String source;
    public int state;

    public FilterRule() {
    }

    public FilterRule(String url) {
        this.url = url;
    }

    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getTitle() { return title; }
    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public int getCount() { return count; }
    public boolean isEnabled() { return enabled; }
    public void setEnabled(boolean enabled) { this.enabled = enabled; }
    /** Checked in the subscription list: the subscription is used. */
    public boolean isChecked() { return enabled; }
    public long getLastUpdatedAt() { return lastUpdatedAt; }
    public String getSource() { return source; }
    public void setSource(String source) { this.source = source; }
    public void setState(int state) { this.state = state; }

    /** The subscription as one JSON line. */
    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("url", url);
            if (title != null) json.put("title", title);
            if (path != null) json.put("path", path);
            json.put("count", count);
            json.put("enabled", enabled);
            json.put("updated", lastUpdatedAt);
            if (source != null) json.put("source", source);
            json.put("state", state);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public String serialize() {
        return toJson();
    }

    /** The subscription of a JSON line; a line that is not JSON throws. */
    public static FilterRule fromJson(String line) throws JSONException {
        JSONObject json = new JSONObject(line);
        FilterRule rule = new FilterRule(json.optString("url", null));
        rule.title = json.optString("title", null);
        rule.path = json.optString("path", null);
        rule.count = json.optInt("count", 0);
        rule.enabled = json.optBoolean("enabled", true);
        rule.lastUpdatedAt = json.optLong("updated", 0L);
        rule.source = json.optString("source", null);
        rule.state = json.optInt("state", 0);
        return rule;
    }

    /** A JSON line, or a line holding only the list's url; null for an empty line. */
    public static FilterRule parse(String line) {
        if (line == null || line.trim().isEmpty()) return null;
        String s = line.trim();
        FilterRule rule = null;
        if (s.startsWith("{")) {
            try {
                rule = fromJson(s);
            } catch (JSONException e) {
                rule = null;
            }
        }
        return rule != null ? rule : s.contains("://") ? new FilterRule(s) : null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof FilterRule)) return false;
        return Objects.equals(url, ((FilterRule) o).url);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(url);
    }
}
