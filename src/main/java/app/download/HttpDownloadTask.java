/*
 * Downloads one chunk of a request over HTTP into a file sink and reports how it went as a
 * DownloadError, or null on success. call() returns early for a finished chunk, reads from a
 * connection already stored in the connection field, or goes through fetchHttp. fetchHttp runs an
 * HttpFetcher whose HttpResponseHandler applies headers on connect and turns the status code into
 * either readResponse or an error. readResponse checks Content-Length against the chunk, then
 * copyStream writes the body from the chunk's current position, updating the chunk and calling
 * reportProgress for throttled speed and listener updates. cancel() and thread interruption are
 * both checked between reads.
 */
package app.download;

import android.os.SystemClock;

import download2.Chunk;
import download2.DownloadTask;
import events.DownloadListener2;
import filestore.FileSink;
import filestore.FileSinkFactory;
import filestore.OnlineChecker;
import http.HttpFetcher;
import logging.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.util.Map;

public class HttpDownloadTask implements ChunkTask {
    /**
     * Set by cancel() and polled by isCancelled, so a cancel takes effect at the next read in
     * copyStream rather than immediately.
     */
    public boolean cancelled = false;
    /**
     * If set before call(), this connection is read once and then cleared, so a later call() opens
     * a new request.
     */
    public HttpURLConnection connection = null;
    public final DownloadListener2 listener;
    /**
     * lastBytes and lastNotifyTime throttle listener notifications, while lastSpeedBytes and
     * lastSpeedTime mark the last speed sample.
     */
    public long lastBytes = 0;
    public long lastNotifyTime = 0;
    public long lastSpeedBytes;
    public long lastSpeedTime;
    public final OnlineChecker network;
    public final Chunk progress;
    public final DownloadTask request;
    public final FileSinkFactory storage;

    /**
     * Receives the HttpFetcher callbacks and writes the outcome into results[0], a one-element
     * array that acts as an out-parameter because fetcher.run() returns nothing.
     */
    public class HttpResponseHandler implements HttpFetcher.HttpRequestListener {
        public final boolean resume;
        public final DownloadError[] results;

        public HttpResponseHandler(boolean resume2, DownloadError[] results2) {
            this.resume = resume2;
            this.results = results2;
        }

        @Override
        public void onConnected(HttpURLConnection connection) {
            // Request headers, including Range and If-Match, are applied here, once the connection
            // exists.
            HttpDownloadTask.this.applyHeaders(connection, this.resume);
        }

        @Override
        public void onFileName(String name, boolean deliveryStatus) {
        }

        @Override
        public void onResponse(HttpURLConnection connection, int httpCode, String httpMessage) {
            switch (httpCode) {
                case 200:
                    // A plain 200 while resuming means the server ignored the Range and sent the
                    // whole body, which would be written at the wrong position, so it is rejected
                    // with error 24.
                    if (!this.resume) {
                        this.results[0] = HttpDownloadTask.this.readResponse(connection);
                        return;
                    }
                    Logger.verbose("d", "Can not resume");
                    this.results[0] = new DownloadError(24);
                    return;
                case 206:
                    // 206 Partial Content answers the Range request and is read normally.
                    this.results[0] = HttpDownloadTask.this.readResponse(connection);
                    return;
                default:
                    this.results[0] = DownloadError.httpError(httpCode, httpMessage);
                    return;
            }
        }

        @Override
        public void onTooManyRedirects() {
            this.results[0] = new DownloadError(25);
        }
    }

    public HttpDownloadTask(DownloadTask task, Chunk chunk, FileSinkFactory storage2, OnlineChecker checker, DownloadListener2 listener2) {
        this.request = task;
        this.progress = chunk;
        this.storage = storage2;
        this.network = checker;
        this.listener = listener2;
    }

    @Override
    public DownloadChunkResult call() {
        // A chunk with a known length that is fully downloaded succeeds without touching the
        // network.
        if (this.progress.getLength() > 0 && this.progress.getDownloaded() == this.progress.getLength()) {
            return DownloadChunkResult.success(this.progress);
        }
        // Only resumable requests keep earlier progress. Others restart the chunk from zero, so
        // fetchHttp will not ask to resume.
        if (!this.request.isResumable()) {
            this.progress.setDownloaded(0);
        }
        DownloadError error = null;
        if (this.connection != null) {
            // The stored connection is consumed and then cleared, so the next call() fetches
            // instead of rereading it.
            error = readResponse(this.connection);
            this.connection = null;
        } else {
            error = fetchHttp();
        }
        return error != null ? DownloadChunkResult.failure(this.progress, error) : DownloadChunkResult.success(this.progress);
    }

    public final DownloadError reportProgress(FileSink stream, boolean forceNotification) {
        long currentTime = SystemClock.elapsedRealtime();
        long downloaded = this.progress.getDownloaded();
        long deltaTime = currentTime - this.lastSpeedTime;
        // Weighted average of the bytes-per-second rate, updated at most every 500 ms
        if (deltaTime > 500) {
            // Example: 600000 bytes over 600 ms gives 1000000 B/s; with a stored value of 800000
            // the new value is (3 × 800000 + 1000000) / 4 = 850000, while a stored 0 takes the
            // sample directly.
            long deltaBytes = downloaded - this.lastSpeedBytes;
            long downloadSpeed = (1000 * deltaBytes) / deltaTime;
            this.progress.setRetries(this.progress.getRetries() == 0 ? downloadSpeed : ((this.progress.getRetries() * 3) + downloadSpeed) / 4);
            this.lastSpeedTime = currentTime;
            this.lastSpeedBytes = downloaded;
        }
        // Without forceNotification the listener hears at most once per second; this method
        // returns null on every path.
        if (currentTime - this.lastNotifyTime <= 1000 && !forceNotification) {
            return null;
        }
        if (downloaded != this.lastBytes) {
            // The sink is flushed only if bytes arrived since the last notification, so the
            // reported progress matches what was flushed.
            stream.flush();
        }
        this.lastBytes = downloaded;
        this.lastNotifyTime = currentTime;
        this.listener.onProgress(this.request, this.progress, this.progress.getDownloaded(), this.progress.getLength());
        return null;
    }

    public final DownloadError readResponse(HttpURLConnection connection2) {
        if (isCancelled()) {
            return new DownloadError(1);
        }
        // A Content-Length is required unless the chunk length is known or the body is close-delimited or chunked
        boolean hasLength = false;
        // hasLength really means a length is required: the chunk length is unknown and the
        // response is neither close-delimited nor chunked.
        if (this.progress.getLength() <= 0 && !"close".equalsIgnoreCase(connection2.getHeaderField("Connection")) && !"chunked".equalsIgnoreCase(connection2.getHeaderField("Transfer-Encoding"))) {
            hasLength = true;
        }
        try {
            // A missing header makes parseLong throw NumberFormatException, which fails only when
            // a length is required.
            long len = Long.parseLong(connection2.getHeaderField("Content-Length"));
            // A body longer than the known chunk length would overrun the chunk, so it is
            // rejected.
            if (this.progress.getLength() > 0 && len > this.progress.getLength()) {
                return new DownloadError(24);
            }
            // Only a first chunk (offset 0) with a required, positive length adopts it: length 0,
            // offset 0 and Content-Length 5000 set the chunk length to 5000, while a nonzero
            // offset or a length ≤ 0 gives error 24.
            if (!hasLength || len <= 0 || this.progress.getOffset() != 0) {
                if (hasLength) {
                    return new DownloadError(24);
                }
            } else {
                this.progress.setLength(len);
            }
        } catch (NumberFormatException e) {
            if (hasLength) {
                return new DownloadError(24);
            }
        }
        InputStream responseStream = null;
        DownloadError result;
        try {
            responseStream = connection2.getInputStream();
            FileSink stream = this.storage.open(this.request.getUriString());
            result = copyStream(responseStream, stream);
        } catch (SocketTimeoutException e3) {
            try {
                if (responseStream != null) {
                    responseStream.close();
                }
            } catch (IOException e4) {
                throw new RuntimeException(e4);
            }
            return new DownloadError(23);
        } catch (IOException e5) {
            DownloadError downloadError2 = new DownloadError(20, e5);
            try {
                if (responseStream != null) {
                    responseStream.close();
                }
                return downloadError2;
            } catch (IOException e6) {
                throw new RuntimeException(e6);
            }
        } catch (Throwable th) {
            try {
                if (responseStream != null) {
                    responseStream.close();
                }
            } catch (IOException e7) {
                throw new RuntimeException(e7);
            }
            throw th;
        }
        try {
            // On success the response stream is closed here, and a failing close becomes a
            // RuntimeException.
            responseStream.close();
            return result;
        } catch (IOException e2) {
            throw new RuntimeException(e2);
        }
    }

    public final DownloadError copyStream(InputStream in, FileSink stream) {
        byte[] buff = new byte[4096];
        long limit = 0;
        try {
            // Resumes at offset plus bytes already written: offset 1000 with 250 downloaded seeks
            // to 1250.
            stream.seek(this.progress.getOffset() + this.progress.getDownloaded());
        } catch (RuntimeException e4) {
            return new DownloadError(12);
        }
        while (!isCancelled()) {
            int len;
            try {
                len = in.read(buff, 0, 4096);
            } catch (IOException e) {
                return new DownloadError(20, e);
            }
            // -1 is end of stream and goes straight to the final check below.
            if (len != -1) {
                DownloadError downloadError;
                try {
                    stream.write(buff, 0, len);
                    this.progress.setDownloaded(this.progress.getDownloaded() + ((long) len));
                    downloadError = reportProgress(stream, false);
                } catch (Exception e2) {
                    return new DownloadError(12, e2);
                }
                if (downloadError != null) {
                    return downloadError;
                }
                if (this.progress.getLength() > 0) {
                    limit = this.progress.getLength();
                }
                // Once a known length is reached the loop stops, even if the server still has
                // data, and falls through to the final check.
                if (limit <= 0 || this.progress.getDownloaded() < limit) {
                    continue;
                }
            }
            try {
                reportProgress(stream, true);
            } catch (Exception e3) {
                return new DownloadError(12, e3);
            }
            DownloadError result = null;
            // One byte of difference is tolerated: with length 1000, 999 downloaded succeeds but
            // 998 gives error 31.
            if (this.progress.getLength() > 0 && Math.abs(this.progress.getDownloaded() - this.progress.getLength()) > 1) {
                result = new DownloadError(31);
            }
            return result;
        }
        // Reached only when the loop ends because of cancellation or interruption.
        return new DownloadError(1);
    }

    public final boolean isCancelled() {
        // Thread interruption counts as cancellation, so interrupting the worker thread stops the
        // copy loop too.
        return this.cancelled || Thread.currentThread().isInterrupted();
    }

    public final DownloadError fetchHttp() {
        DownloadError result = null;
        // An offline device fails with error 32 before any connection is tried.
        if (this.network.isOnline()) {
            try {
                HttpFetcher fetcher = new HttpFetcher(this.request.getUrl());
                DownloadError[] results = new DownloadError[1];
                boolean resume = false;
                // Any earlier progress makes this a resume, so a 200 reply is rejected and an ETag
                // is sent as If-Match.
                if (this.progress.getDownloaded() > 0) {
                    resume = true;
                }
                fetcher.setListener(new HttpResponseHandler(resume, results));
                fetcher.run();
                // Whatever the handler stored, or null (success) if no callback set it.
                result = results[0];
            } catch (MalformedURLException e) {
                result = new DownloadError(21, e);
            }
        } else {
            result = new DownloadError(32);
        }
        return result;
    }

    public final void applyHeaders(HttpURLConnection connection, boolean resume) {
        String etag = null;
        if (this.request.getHeaders() != null && this.request.getHeaders().size() > 0) {
            for (Map.Entry<String, String> kvp : this.request.getHeaders().entrySet()) {
                // The request's ETag is not sent as a header; it is held back for If-Match below.
                if ("ETag".equalsIgnoreCase(kvp.getKey())) {
                    etag = kvp.getValue();
                } else if ("Referer".equalsIgnoreCase(kvp.getKey()) && kvp.getValue() != null) {
                    // Referer replaces any existing value, while other headers are added and may
                    // repeat.
                    connection.setRequestProperty("Referer", kvp.getValue());
                } else {
                    connection.addRequestProperty(kvp.getKey(), kvp.getValue());
                }
            }
        }
        // Identity encoding keeps the received byte count equal to Content-Length and the
        // requested range; the connection is not reused.
        connection.setRequestProperty("Accept-Encoding", "identity");
        connection.setRequestProperty("Connection", "close");
        if (resume && etag != null) {
            // If-Match makes the server refuse the range if the resource has changed since the
            // ETag was taken, and that refusal reaches the default httpError branch.
            connection.addRequestProperty("If-Match", etag);
        }
        if (this.progress.getLength() > 0) {
            // The range runs from getCurrentPosition to getEndOffset; HTTP byte ranges include
            // both ends.
            connection.addRequestProperty("Range", "bytes=" + this.progress.getCurrentPosition() + "-" + this.progress.getEndOffset());
        }
    }

    @Override
    public void cancel() {
        this.cancelled = true;
    }
}
