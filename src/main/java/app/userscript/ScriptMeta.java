/*
 * Holds descriptive metadata for one user script as plain fields with accessors: name, version,
 * related links, creation and update times, and enabled and locked switches. Its only logic is a
 * second setter for the update time and a text form.
 */
package app.userscript;

public class ScriptMeta {
    public int id;
    public String name;
    public String version;
    public String iconUrl;
    public String homepageUrl;
    public String supportUrl;
    public String downloadUrl;
    /**
     * Written by both setLastUpdatedAt and setUpdatedAt.
     */
    public long lastUpdatedAt;
    public long createdAt;
    public boolean enabled;
    public boolean locked;

    public void setVersion(String version) {
        this.version = version;
    }

    public void setSupportUrl(String supportUrl) {
        this.supportUrl = supportUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLastUpdatedAt(long lastUpdatedAt) {
        this.lastUpdatedAt = lastUpdatedAt;
    }

    /**
     * Writes the same field as setLastUpdatedAt, so the two setters are interchangeable.
     */
    public void setUpdatedAt(long updatedAt) {
        setLastUpdatedAt(updatedAt);
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setHomepageUrl(String homepageUrl) {
        this.homepageUrl = homepageUrl;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getVersion() {
        return version;
    }

    public String getName() {
        return name;
    }

    public long getLastUpdatedAt() {
        return lastUpdatedAt;
    }

    public int getId() {
        return id;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getHomepageUrl() {
        return homepageUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    @Override
    public String toString() {
        // Text form for logging; it covers every field except locked.
        return "ScriptMeta{" +
            "id=" + id +
            ", name='" + name + '\'' +
            ", version='" + version + '\'' +
            ", iconUrl='" + iconUrl + '\'' +
            ", homepageUrl='" + homepageUrl + '\'' +
            ", supportUrl='" + supportUrl + '\'' +
            ", downloadUrl='" + downloadUrl + '\'' +
            ", lastUpdatedAt=" + lastUpdatedAt +
            ", createdAt=" + createdAt +
            ", enabled=" + enabled +
            '}';
    }
}
