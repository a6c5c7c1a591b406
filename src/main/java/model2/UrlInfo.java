/*
 * Keeps a URL together with a character range from UrlUtils.getExtensionRange, the time the URL
 * was set, and bit flags: 1 for flagged and 2 for trusted. Bits are only ever added, so
 * setFlagged(false) and a later setUrl leave existing bits set.
 */
package model2;

import app.util2.UrlUtils;

import java.util.Locale;

public class UrlInfo {
    public String url;
    public int[] range = null;

    public int flags = 0;
    public long timestamp = 0;

    public UrlInfo(String url, boolean flagged, boolean trusted) {
        this.setUrl(url);
        this.setFlagged(flagged);
        if (trusted) this.flags |= 2;
    }

    public void setUrl(String url) {
        this.url = url;
        this.range = UrlUtils.getExtensionRange(url);
        this.timestamp = System.currentTimeMillis();

        // Bit 2 is also set when UrlUtils.isMediaExtension accepts the text that getHost cuts out.
        this.flags |= UrlUtils.isMediaExtension(this.getHost()) ? 2 : 0;
    }

    public String getHost() {
        // Returns the lowercased part of url from range[0] up to range[1], or "" when the range is
        // missing, too short or reversed.
        return this.range != null && this.range.length >= 2 && range[1] >= range[0] && range[0] >= 0 ?
                this.url.substring(range[0], range[1]).toLowerCase(Locale.ROOT) : "";
    }

    public final void setFlagged(boolean flagged) {
        this.flags = flags | (flagged ? 1 : 0);
    }

    public boolean isTrusted() {
        return (this.flags & 2) == 2;
    }

    public boolean isFlagged() {
        return (this.flags & 1) == 1;
    }

    public String getUrl() {
        return url;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
