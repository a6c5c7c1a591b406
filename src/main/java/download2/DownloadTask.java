/*
 * Mutable record of one download: source url and headers, destination path or content Uri, size
 * and progress counters, status, and a bit field of options. The boolean options live in flags and
 * are read and written by bit masks, so setFlags overwrites them all together while each
 * per-option setter touches one bit. The Uri and its string form are kept together by the two Uri
 * setters, and the header map is created lazily and dropped again when it empties.
 */
package download2;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class DownloadTask {
    public long id;
    public String name;
    public long downloadedSize;
    public long totalSize;
    public long speed;
    public int status = 0x5a;
    public String url;
    public int chunks = 0x1;
    public String path;
    public String mimeType;
    public String uriString;
    public Uri fileUri;
    /**
     * Null when there are no headers; putHeader keeps it that way rather than holding an empty
     * map.
     */
    public Map<String, String> headers;
    public int priority;
    // Bit 0x1: resumable, 0x2: wifi only, 0x4: metered
    public int flags;
    public String etag;
    public long createdAt;
    public long updatedAt;


    public DownloadTask() {

    }

    public void setTotalSize(long totalSize) {
        // A non-positive size clears the resumable bit first, but a later positive size does not
        // set it back.
        if (totalSize <=0) setResumable(false);
        this.totalSize = totalSize;
    }

    public void setUriString(String uriString) {
        this.uriString = uriString;
        // If parsing throws, the error is swallowed and fileUri keeps whatever it held before, so
        // uriString and fileUri can disagree.
        try {
            this.fileUri = Uri.parse(uriString);
        } catch (Exception ignore) {
            
        }
    }

    public void setFileUri(Uri uri) {
        this.fileUri = uri;
        // Null clears both fields; otherwise the string form is taken from the Uri so the pair
        // stays in step.
        this.uriString = uri == null ? null : uri.toString();
    }


    // Adds or replaces a header; a null value removes it. An empty map is dropped.
    public void putHeader(String key, String value) {
        if (key == null || key.isEmpty()) return;
        // Removing from an absent map is a no-op and does not allocate one.
        if (value == null && headers == null) return;

        if (headers == null) {
            headers = new HashMap<>();
        }

        if (value == null) {
            headers.remove(key);
        } else {
            headers.put(key, value);
        }

        // Example: putHeader("Referer", "x") then putHeader("Referer", null) leaves headers null
        // again, not an empty map.
        if (headers.isEmpty()) {
            headers = null;
        }
    }

    public String getReferer() {
        if (headers == null) return null;

        // Only these two exact spellings are tried, since HashMap lookups are case-sensitive; a
        // value under "Referer" wins over "referer".
        String referer = headers.get("Referer");
        if (referer == null) {
            referer = headers.get("referer");
        }
        return referer;
    }

    public boolean isMetered() {
        return (flags & 0x4) == 0x4;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSpeed(long speed) {
        this.speed = speed;
    }

    public void setMetered(boolean metered) {
        // Sets or clears only bit 0x4; e.g. flags 0x3 with metered true becomes 0x7, and with
        // false stays 0x3.
        flags = metered ? flags | 0x4 : flags & ~0x4;
    }

    public void setResumable(boolean resumable) {
        flags = resumable ? flags | 0x1 : flags & ~0x1;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setHeaders(Map<String, String> headers) {
        // Stores the given map reference as is, so unlike putHeader an empty map can be held here.
        this.headers = headers;
    }

    public void setWifiOnly(boolean wifiOnly) {
        flags = wifiOnly ? flags | 0x2 : flags & ~0x2;
    }

    public void setFlags(int flags) {
        // Replaces every flag bit at once, including resumable, wifi-only and metered.
        this.flags = flags;
    }

    public void setEtag(String etag) {
        this.etag = etag;
    }

    public void setDownloadedSize(long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public void setChunks(int chunks) {
        this.chunks = chunks;

    }

    /**
     * Resumable is bit 0x1; setTotalSize with zero or less clears it.
     */
    public boolean isResumable() {
        return (flags & 0x1) == 0x1;
    }

    public boolean isWifiOnly() {
        return (flags & 0x2) == 0x2;
    }

    public String getUrl() {
        return url;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public int getStatus() {
        return status;
    }

    public long getSpeed() {
        return speed;
    }

    public int getPriority() {
        return priority;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public String getMimeType() {
        return mimeType;
    }

    public long getId() {
        return id;
    }

    public Map<String, String> getHeaders() {
        // Returns the live map or null, not a copy; changes through it bypass putHeader's
        // empty-map cleanup.
        return headers;
    }

    public int getFlags() {
        return flags;
    }

    public String getUriString() {
        return uriString;
    }

    public Uri getFileUri() {
        return fileUri;
    }

    public String getEtag() {
        return etag;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public int getChunks() {
        return chunks;
    }


    @Override
    public String toString() {
        return "DownloadTask{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", downloadedSize=" + downloadedSize +
                ", totalSize=" + totalSize +
                ", speed=" + speed +
                ", status=" + status +
                ", url='" + url + '\'' +
                ", chunks=" + chunks +
                ", path='" + path + '\'' +
                ", mimeType='" + mimeType + '\'' +
                ", fileUri=" + fileUri +
                ", headers='" + headers + '\'' +
                ", priority=" + priority +
                ", flags=" + flags +
                ", createdAt=" + createdAt +
                ", updatedAt=" + updatedAt +
                '}';
    }
}
