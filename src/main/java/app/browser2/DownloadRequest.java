/*
 * Holds the mutable data of one download: URL, suggested file name, user agent,
 * Content-Disposition, MIME type, referer and content length. The dialog fills in or refines name,
 * type, disposition and length through the four setters, while URL, user agent and referer have
 * only getters. DownloadRequestBuilder gathers the same fields one at a time and passes them to
 * the constructor, whose parameter order differs from the field order.
 */
package app.browser2;

public class DownloadRequest {
    public String url;

    public String userAgent;

    public String contentDisposition;

    public String mimeType;

    /**
     * The download dialog reads a negative value as unknown and probes network URLs only then, so
     * 0 counts as a known length.
     */
    public long contentLength;

    public String fileName;

    public String referer;

    /**
     * Argument order is url, fileName, userAgent, contentDisposition, mimeType, referer,
     * contentLength. Swapping two String arguments still compiles, so callers must keep this
     * order.
     */
    public DownloadRequest(String url, String fileName, String userAgent, String contentDisposition, String mimeType, String referer, long contentLength) {
        this.url = url;
        this.fileName = fileName;
        this.userAgent = userAgent;
        this.contentDisposition = contentDisposition;
        this.mimeType = mimeType;
        this.referer = referer;
        this.contentLength = contentLength;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }

    public void setContentDisposition(String contentDisposition) {
        this.contentDisposition = contentDisposition;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public String getUrl() {
        return url;
    }

    public String getReferer() {
        return referer;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getFileName() {
        return fileName;
    }

    public long getContentLength() {
        return contentLength;
    }

    public String getContentDisposition() {
        return contentDisposition;
    }

    @Override
    public String toString() {
        return "DownloadRequest{" +
                "url='" + url + '\'' +
                ", userAgent='" + userAgent + '\'' +
                ", contentDisposition='" + contentDisposition + '\'' +
                ", mimeType='" + mimeType + '\'' +
                ", contentLength=" + contentLength +
                ", fileName='" + fileName + '\'' +
                ", referer='" + referer + '\'' +
                '}';
    }

    /**
     * Unset strings stay null and an unset contentLength is 0, which the dialog treats as a known
     * size, so it does not probe a network URL.
     */
    public static class DownloadRequestBuilder {
        public String url;

        public String userAgent;

        public String contentDisposition;

        public String mimeType;

        public long contentLength;

        public String fileName;

        public String referer;

        public DownloadRequestBuilder setUserAgent(String userAgent) {
            this.userAgent = userAgent;
            return this;
        }

        public DownloadRequestBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public DownloadRequestBuilder setReferer(String referer) {
            this.referer = referer;
            return this;
        }

        public DownloadRequestBuilder setMimeType(String mimeType) {
            this.mimeType = mimeType;
            return this;
        }

        public DownloadRequestBuilder setFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public DownloadRequestBuilder setContentLength(long contentLength) {
            this.contentLength = contentLength;
            return this;
        }

        public DownloadRequestBuilder setContentDisposition(String contentDisposition) {
            this.contentDisposition = contentDisposition;
            return this;
        }

        /**
         * Each call creates a new request from the current values, so one builder can produce
         * several separate requests.
         */
        public DownloadRequest build() {
            return new DownloadRequest(this.url, this.fileName, this.userAgent, this.contentDisposition, this.mimeType, this.referer, this.contentLength);
        }
    }
}
