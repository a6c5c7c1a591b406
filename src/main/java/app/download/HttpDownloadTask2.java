/*
 * Downloads one HTTP task in two stages. First, call probes the URL, retrying referer and
 * user-agent pairs until a response passes applyResponseHeaders, which records size, resumability,
 * mime type, headers and chunk count on the task. Then it splits the file into chunks, sizes the
 * target file and runs one ChunkTask per chunk on the shared executor, retrying retryable chunk
 * failures in up to eight rounds. Each stage reports through updateStatus. pause sets a flag that
 * every stage polls through isStopped and cancels the current chunk tasks, so a paused download
 * ends with USER_CANCEL.
 */
package app.download;

import app.download3.TaskStore;
import core.ExecutorProvider;
import events.DownloadListener2;
import download2.Chunk;
import download2.DownloadStatus;
import filestore.FileSink;
import filestore.FileSinkFactory;
import filestore.OnlineChecker;
import http.HttpFetcher;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Future;
import logging.Logger;
import net.zendezo.DownloadUtils;
import net.zendezo.MimeTypes;

public class HttpDownloadTask2 implements DownloadTask {
    public final download2.DownloadTask task;
    public final TaskStore store;
    public final FileSinkFactory fileStorage;
    public final OnlineChecker networkChecker;
    public final ExecutorProvider executors;
    public final DownloadListener2 dispatcher;
    /**
     * Set only by pause and read through isStopped. Once it is true, the probe listener,
     * downloadTask and each round of downloadChunks stop with USER_CANCEL.
     */
    public boolean paused = false;
    /**
     * The chunk tasks of the current downloadChunks round, kept so pause can cancel them. While it
     * is null, pause sets the paused status itself instead.
     */
    public List<ChunkTask> chunkTasks = null;

    public HttpDownloadTask2(ExecutorProvider executors, download2.DownloadTask task, TaskStore store, FileSinkFactory fileStorage, OnlineChecker networkChecker, DownloadListener2 dispatcher) {
        this.executors = executors;
        this.task = task;
        this.dispatcher = dispatcher;
        this.store = store;
        this.fileStorage = fileStorage;
        this.networkChecker = networkChecker;
    }

    @Override
    public void pause() {
        this.paused = true;

        List<ChunkTask> chunkTasks = this.chunkTasks;
        if (chunkTasks != null) {
            for (ChunkTask chunkTask : chunkTasks) {
                chunkTask.cancel();
            }
        } else {
            // With no chunk tasks to cancel, pause reports status 80 directly, unless the task is
            // already in an informational or successful state.
            if (!DownloadStatus.isInformationalOrSuccessful(this.task.getStatus())) {
                // paused
                this.updateStatus(80);
            }
        }
    }

    @Override
    public DownloadResult call() {
        // A task already in an informational status is reported successful without any request.
        if (DownloadStatus.isInformational(this.task.getStatus())) {
            return DownloadResult.success();
        }

        DownloadError error = null;

        // The wifi-only flag works as a "probed" marker here. applyResponseHeaders sets it after
        // an accepted response, so a later call skips the probe, and DownloadQueue.restartTask
        // clears it to force a new probe.
        if (!this.task.isWifiOnly()) {
            // probing
            this.updateStatus(91);
            error = this.probeUrl();
        }

        if (error == null) {
            // downloading
            this.updateStatus(92);
            error = this.downloadTask();

            if (error != null) {
                boolean needReset = false;

                // 416, Range Not Satisfiable
                if (error.getCode() == DownloadError.NON_RESUMABLE || error.getCode() == 416) {
                    // Fall back once to a single non-resumable chunk; if the task is already in
                    // that state, the error stands. For example, a task with 8 resumable chunks
                    // that gets NON_RESUMABLE or HTTP 416 becomes 1 non-resumable chunk and is
                    // downloaded again.
                    if (!(!this.task.isResumable() && this.task.getChunks() == 1)) {
                        this.task.setResumable(false);
                        this.task.setChunks(1);
                        needReset = true;
                    }
                } else if (error.getCode() >= 400 && error.getCode() < 500) {
                    // Other 4xx statuses, which arrive as codes through DownloadError.httpError,
                    // are retried as one chunk only if the task was split; the resumable flag is
                    // kept.
                    if (this.task.getChunks() != 1) {
                        this.task.setChunks(1);
                        needReset = true;
                    }
                }

                if (needReset) {
                    // Stored chunks are dropped so getChunks rebuilds them from the new chunk
                    // count. Only one such retry is made, and its error replaces the first.
                    this.store.deleteChunks(this.task.getId());
                    error = this.downloadTask();
                }
            }
        }

        if (error != null) {
            // failed
            int status = 200;
            // Status 200 is the default failure state. USER_CANCEL maps to 80, which resumeAll in
            // DownloadQueue moves back to the queue. NO_NETWORK maps to 95, one of the states
            // DownloadQueue.startTasks picks up again.
            if (error.getCode() == DownloadError.USER_CANCEL) {
                // paused
                status = 80;
            } else if (error.getCode() == DownloadError.NO_NETWORK) {
                // waiting for network
                status = 95;
            } else {
                // For any other error, the error's message is stored through setEtag before the
                // failed status is dispatched.
                this.task.setEtag(error.getMessage());
            }
            this.updateStatus(status);
            return DownloadResult.failure(error);
        }

        // finished
        this.updateStatus(100);
        return DownloadResult.success();
    }

    /**
     * Listener for one probe attempt. It shares the errors and retryCounts arrays with probeUrl,
     * which reads them after each run to decide whether to try another referer and user-agent
     * pair. errors[0] holds the attempt's outcome, retryCounts[0] indexes urls and retryCounts[1]
     * indexes the user agents.
     */
    public class HttpResponseListener implements HttpFetcher.HttpRequestListener {
        public final DownloadError[] errors;
        public final String referer;
        public final String userAgent;
        public final int[] retryCounts;
        public final String[] urls;

        public HttpResponseListener(DownloadError[] errors, String referer, String userAgent, int[] retryCounts, String[] urls) {
            this.errors = errors;
            this.referer = referer;
            this.userAgent = userAgent;
            this.retryCounts = retryCounts;
            this.urls = urls;
        }

        @Override
        public void onConnected(HttpURLConnection connection) {
            // clear the error of the previous attempt
            this.errors[0] = null;
            applyRequestHeaders(connection, this.referer, this.userAgent);
        }

        @Override
        public void onResponse(HttpURLConnection connection, int responseCode, String responseMessage) {
            // A stop turns the attempt into USER_CANCEL and drives both indexes negative, so
            // probeUrl's loop ends at once.
            if (isStopped()) {
                this.errors[0] = new DownloadError(DownloadError.USER_CANCEL);
                this.retryCounts[0] = -1;
                this.retryCounts[1] = -1;
                return;
            }

            // Step to the previous referer. When the referers run out, step to the previous user
            // agent and wrap the referer index back to the end. With three referers and two
            // agents, the indexes go (2,1), (1,1), (0,1), (2,0), (1,0), (0,0); then the second
            // index reaches -1 and the loop ends. Because the step happens before the response is
            // judged, a failing last pair leaves its own error as the result.
            this.retryCounts[0]--;

            if (this.retryCounts[0] < 0) {
                this.retryCounts[1]--;

                if (this.retryCounts[1] >= 0) {
                    this.retryCounts[0] = this.urls.length - 1;
                }
            }

            // 200, 206 is OK result
            if (responseCode != HttpURLConnection.HTTP_OK && responseCode != HttpURLConnection.HTTP_PARTIAL) {
                // For a non-2xx response, the HTTP status itself becomes the error code, and the
                // already stepped counters select the next pair.
                this.errors[0] = DownloadError.httpError(responseCode, responseMessage);
            } else {
                // A false result, meaning the HTML check did not match, sets a data error and
                // leaves the counters as they are, so the next pair is tried.
                boolean success = applyResponseHeaders(connection, this.referer, this.userAgent);
                // Success forces retryCounts[0] negative, which alone ends probeUrl's loop
                // whatever retryCounts[1] holds.
                if (success) {
                    this.retryCounts[0] = -1;
                } else {
                    this.errors[0] = new DownloadError(DownloadError.HTTP_DATA_ERROR);
                }
            }
        }

        /**
         * probeUrl resets the task URL to the original before each attempt, so only a redirect
         * seen in the final attempt stays on the task.
         */
        @Override
        public void onFileName(String redirectedUrl, @SuppressWarnings("unused") boolean isContentDisposition) {
            // follow the redirected url
            task.setUrl(redirectedUrl);
        }

        @Override
        public void onTooManyRedirects() {
            // Sets only the error; the retry counters are moved solely by onResponse.
            this.errors[0] = new DownloadError(DownloadError.TOO_MANY_REDIRECT);
        }
    }

    /**
     * Requests the url with each combination of referer and user agent until one of them succeeds.
     *
     * @return <code>null</code> if success, otherwise return error object
     */
    public final DownloadError probeUrl() {
        // When offline, probing fails with NO_NETWORK before any request, and call turns that into
        // status 95.
        if (!this.networkChecker.isOnline()) {
            return new DownloadError(DownloadError.NO_NETWORK);
        }

        final DownloadError[] errors = new DownloadError[1];
        final String originUrl = this.task.getUrl();
        HttpFetcher.HttpRequestListener listener;

        final String referer = this.task.getReferer();
        final String[] urls;
        // Referer candidates are tried from the last entry to the first. With a referer distinct
        // from the URL, the order is the referer, then the URL itself, then none. A referer equal
        // to the URL gives the referer, then none. Without a referer, it is none, then the URL.
        if (referer != null && !referer.isEmpty()) {
            if (referer.equals(this.task.getUrl())) {
                urls = new String[]{null, referer};
            } else {
                urls = new String[]{null, this.task.getUrl(), referer};
            }
        } else {
            urls = new String[]{this.task.getUrl(), null};
        }

        final String userAgent = this.task.getHeaders() == null ? null : this.task.getHeaders().get("User-Agent");
        final String[] userAgents;
        if (userAgent == null) {
            // Agents are also tried from the end: the task's stored User-Agent first, then no
            // explicit agent.
            userAgents = new String[]{null};
        } else {
            userAgents = new String[]{null, userAgent};
        }

        final int[] retryCounts = new int[]{urls.length - 1, userAgents.length - 1};

        try {
            do {
                final String finalUrl = urls[retryCounts[0]];
                final String finalUserAgent = userAgents[retryCounts[1]];
                String finalOriginUrl = originUrl;

                // Each attempt restarts from the original URL, undoing any redirect that
                // onFileName recorded in an earlier attempt.
                this.task.setUrl(finalOriginUrl);

                HttpFetcher httpRequest = new HttpFetcher(this.task.getUrl());
                httpRequest.setFollowRedirects(false);
                listener = new HttpResponseListener(errors, finalUrl, finalUserAgent, retryCounts, urls);
                httpRequest.setListener(listener);
                httpRequest.run();
            } while ((retryCounts[0] >= 0 && retryCounts[1] >= 0));
        } catch (MalformedURLException e) {
            // A malformed URL ends probing with HTTP_BAD_REQUEST, carrying the exception as its
            // cause.
            errors[0] = new DownloadError(DownloadError.HTTP_BAD_REQUEST, e);
        }

        // Null only when the last attempt was accepted, because onConnected clears the slot on
        // every attempt.
        return errors[0];
    }

    /**
     * Checks a 2xx response against the task and copies what it learns onto it. It returns false
     * before touching the task when the response's HTML-ness disagrees with the task's mime type.
     * Otherwise it sets the name and mime type (metered tasks only), total size, resumability,
     * ETag, the referer and agent that worked, the probed flag and the chunk count.
     */
    public final boolean applyResponseHeaders(HttpURLConnection conn, String referer, String userAgent) {
        String mimeType = conn.getContentType();
        String subType;

        int index = mimeType == null ? -1 : mimeType.indexOf(';');
        // Parameters after ';' are dropped and the type is lowercased, so "Text/HTML;
        // charset=utf-8" becomes "text/html"; a type without parameters is kept as sent.
        if (index > 0) {
            mimeType = mimeType.substring(0, index).trim().toLowerCase(Locale.ROOT);
        }

        subType = MimeTypes.extensionFor(mimeType);
        // With no type or a generic binary type, the extension is taken from the file name
        // DownloadUtils guesses from the connection URL and Content-Disposition. A mime type is
        // then looked up for that extension, with the current type as fallback.
        if (mimeType == null || mimeType.equals("application/octet-stream")) {
            // guess file name and mime type by file extension
            String contentDisposition = conn.getHeaderField("Content-Disposition");
            String suggestedFilename = DownloadUtils.guessFileName(conn.getURL().toString(), contentDisposition, null);
            int extIndex = suggestedFilename.lastIndexOf('.');

            if (extIndex >= 0) {
                subType = suggestedFilename.substring(extIndex + 1);
                mimeType = MimeTypes.mimeTypeFor(subType, mimeType);
            }
        }

        // An HTML response is accepted only for a task whose mime type is exactly text/html, and a
        // non-HTML one only for any other task. A mismatch makes onResponse record HTTP_DATA_ERROR
        // and try the next pair.
        boolean isHtmlFallbackForSmallPage = DownloadUtils.isHtmlContent(mimeType, subType);

        // Mismatched!
        if (isHtmlFallbackForSmallPage != "text/html".equals(this.task.getMimeType())) {
            return false;
        }


        // Only metered tasks take the server's mime type and rename to its extension: with subtype
        // "mp4", the name "clip.tmp" becomes "clip.mp4" and "clip" becomes "clip.mp4". An empty or
        // "bin" subtype keeps the name.
        if (this.task.isMetered()) {
            if (mimeType != null && !mimeType.equalsIgnoreCase(this.task.getMimeType())) {
                String name = this.task.getName();

                if (subType != null
                        && !subType.isEmpty()
                        && !"bin".equals(subType)) {
                    index = name.lastIndexOf('.');
                    if (index < 0) {
                        name = name + "." + subType;
                    } else {
                        name = name.substring(0, index + 1) + subType;
                    }
                }

                this.task.setName(name);
                this.task.setMimeType(mimeType);
            }
        }

        // HTTP Response Header: Content-Length or Transfer-Encoding
        if (conn.getHeaderField("Transfer-Encoding") == null) {
            try {
                // Without Transfer-Encoding, the size comes from Content-Length. A missing or
                // unparsable header throws NumberFormatException and leaves the size at -1, so the
                // Content-Range fallback below applies.
                long totalBytes = Long.parseLong(conn.getHeaderField("Content-Length"));
                this.task.setTotalSize(totalBytes);
            } catch (NumberFormatException e) {
                this.task.setTotalSize(-1);
            }
        } else {
            this.task.setTotalSize(-1);
        }


        // HTTP Response Header: Content-Range
        if (this.task.getTotalSize() == -1) {
            String contentRange = conn.getHeaderField("Content-Range");

            this.task.setTotalSize(DownloadUtils.parseContentRangeLength(contentRange));
        }

        // Either header means the server serves byte ranges.
        boolean resumable = "bytes".equalsIgnoreCase(conn.getHeaderField("Accept-Ranges"))
                || conn.getHeaderField("Content-Range") != null;

        // Either header means the server serves byte ranges; HTML and unknown sizes override this
        // below.
        this.task.setResumable(resumable);

        // HTML content has no known size and is not resumable
        if (isHtmlFallbackForSmallPage) {
            this.task.setTotalSize(-1);
            this.task.setResumable(false);
        }

        String etag = conn.getHeaderField("ETag");
        if (etag != null && !etag.isEmpty()) {
            this.task.putHeader("ETag", etag);
        }

        // The referer and agent of the accepted attempt are saved, possibly as null.
        // applyRequestHeaders skips these stored entries and sets its own arguments instead.
        this.task.putHeader("Referer", referer);
        this.task.putHeader("User-Agent", userAgent);
        // Marks the task as probed, so call skips probeUrl from now on.
        this.task.setWifiOnly(true);

        if (this.task.getTotalSize() > 0 && this.task.isResumable()) {
            // At most one chunk per started MiB, keeping the current count when it is lower and
            // never going below 1. For 2,621,440 bytes, ceil(2.5) = 3, so a count of 8 becomes 3,
            // a count of 2 stays 2, and a count of 0 becomes 1.
            int maxChunks = (int) Math.ceil((float) this.task.getTotalSize() / (1024 * 1024 * 1.0f));

            this.task.setChunks(Math.min(Math.max(1, this.task.getChunks()), Math.max(1, maxChunks)));
        } else{
            // With an unknown size or no range support, the task gets a single chunk and is marked
            // non-resumable.
            this.task.setChunks(1);
            this.task.setResumable(false);
        }

        return true;
    }

    public final void applyRequestHeaders(HttpURLConnection conn, String referer, String userAgent) {
        Map<String, String> headers = this.task.getHeaders();
        // Stored headers are copied except Referer and User-Agent, matched case-insensitively,
        // which come only from the arguments; a null argument leaves that header unset.
        if (headers != null && headers.size() > 0) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                if (!"Referer".equalsIgnoreCase(entry.getKey()) && !"User-Agent".equalsIgnoreCase(entry.getKey())) {
                    conn.addRequestProperty(entry.getKey(), entry.getValue());
                }
            }
        }

        if (referer != null) {
            conn.setRequestProperty("Referer", referer);
        }
        if (userAgent != null) {
            conn.setRequestProperty("User-Agent", userAgent);
        }
    }

    /**
     * Runs the transfer stages in order: stop check, chunk list, file preparation, chunk
     * downloads. It returns the first error met, or null.
     */
    public final DownloadError downloadTask() {
        if (isStopped()) {
            return new DownloadError(DownloadError.USER_CANCEL);
        }

        List<Chunk> chunks = getChunks(this.task);

        // getChunks yields null only when re-reading the store after an insert returns nothing;
        // this is reported as FILE_CANNOT_WRITE.
        if (chunks == null) {
            return new DownloadError(DownloadError.FILE_CANNOT_WRITE);
        }

        DownloadError error = prepareFile();

        if (error == null) {
            error = downloadChunks(this.task, chunks);
        }

        return error;
    }

    /**
     * <ul>
     * <li>Read chunks from database</li>
     * <li>Generate and insert chunks if there are none</li>
     * </ul>
     *
     * @param task download task
     * @return chunks
     */
    public final List<Chunk> getChunks(download2.DownloadTask task) {
        List<Chunk> chunks = this.store.getChunks(task.getId());

        // Stored chunks are reused, so a resumed download continues them. New ones are inserted
        // and then re-read from the store when the insert succeeds; if it fails, the unsaved list
        // is used.
        if (chunks == null || chunks.isEmpty()) {
            chunks = createChunks(task);
            if (this.store.insertChunks(chunks)) {
                chunks = this.store.getChunks(task.getId());
            }
        }

        return chunks;
    }

    public final List<Chunk> createChunks(download2.DownloadTask task) {
        Logger.info("e", "generate chunks for task: %s", task.toString());

        List<Chunk> chunks = new ArrayList<>();
        long offset;
        long len;

        // With an unknown size or a non-resumable task, there is one chunk at offset 0 with length
        // 0. Otherwise the size is split evenly and the last chunk takes the remainder: 10 bytes
        // in 3 chunks gives offsets 0, 3, 6 and lengths 3, 3, 4. The count must be at least 1
        // here, and applyResponseHeaders always leaves it so.
        if (task.getTotalSize() < 1 || !task.isResumable()) {
            chunks.add(createChunk(task.getId(), 0, 0));
        } else {
            long chunkSize = task.getTotalSize() / task.getChunks();

            for (int i = 0; i < task.getChunks(); i++) {
                offset = chunkSize * i;
                len = i == task.getChunks() - 1 ? task.getTotalSize() - offset : chunkSize;
                chunks.add(createChunk(task.getId(), offset, len));
            }
        }

        return chunks;
    }

    public final Chunk createChunk(long taskId, long offset, long len) {
        Chunk fileChunk = new Chunk();

        fileChunk.setTaskId(taskId);
        fileChunk.setOffset(offset);
        fileChunk.setLength(len);

        return fileChunk;
    }

    /**
     * Runs chunk tasks in up to 8 rounds. A round submits the first maxConnections pending tasks
     * and defers the rest. Each failed chunk lowers maxConnections by one, so later rounds use
     * fewer parallel connections. A retryable failure queues a fresh task for that chunk, while
     * any other failure cancels the round's unread futures and stops. The result is the last
     * failure seen in the last round run, or null if that round had none.
     */
    public final DownloadError downloadChunks(download2.DownloadTask task, List<Chunk> fileChunks) {
        List<ChunkTask> willBeWorkers = createChunkTasks(task, fileChunks);
        DownloadError taskError = null;

        List<ChunkTask> toInsert = new ArrayList<>();
        this.chunkTasks = new ArrayList<>();
        int maxConnections = 0;
        int times = 0;

        while (willBeWorkers.size() > 0 && times++ < 8) {
            if (isStopped()) {
                return new DownloadError(DownloadError.USER_CANCEL);
            }

            toInsert.clear();
            // A maxConnections of 0 (first round, or every chunk failed) or more than the pending
            // count means submit all; otherwise the tail waits. Example: with 4 chunks and 2
            // retryable failures in round 1, round 2 submits both retries with maxConnections 2.
            // If one of those fails again, round 3 runs with 1.
            if (maxConnections <= 0 || maxConnections > willBeWorkers.size()) {
                maxConnections = willBeWorkers.size();
            } else {
                toInsert.addAll(willBeWorkers.subList(maxConnections, willBeWorkers.size()));
            }
            // The list that pause reads is refilled with just this round's tasks.
            this.chunkTasks.clear();

            Logger.info("e", "start downloading, times: %d, max connection: %d", times, maxConnections);
            List<Future<DownloadChunkResult>> taskFutures = new ArrayList<>();
            for (int i = 0; i < maxConnections; i++) {
                this.chunkTasks.add(willBeWorkers.get(i));
                taskFutures.add(this.executors.executor().submit(willBeWorkers.get(i)));
            }

            if (taskFutures.size() <= 0) {
                taskError = new DownloadError(DownloadError.TASK_SUBMIT_FAILED);
                break;
            } else {
                willBeWorkers.clear();
            }

            // Only failures of the current round count toward the returned error.
            taskError = null;
            boolean willCancel = false;

            for (Future<DownloadChunkResult> f : taskFutures) {
                if (willCancel) {
                    f.cancel(true);
                    continue;
                }

                DownloadChunkResult chunkResult = null;
                try {
                    // Results are awaited in submission order. An exception here leaves
                    // chunkResult null, so that chunk counts as neither failed nor retried.
                    chunkResult = f.get();
                } catch (Exception ignored) {
                }

                if (chunkResult != null && chunkResult.isFailed()) {
                    maxConnections--;
                    taskError = chunkResult.getError();

                    Logger.info("e", "chunk download error: %s", taskError);

                    // Retryable means HTTP_DATA_ERROR or codes 500 and 503, as
                    // DownloadError.isRetryable decides; the retry is a new task for the same
                    // chunk record.
                    if (chunkResult.getError() != null && chunkResult.getError().isRetryable()) {
                        Logger.info("e", "retry chunk: %d-%d", chunkResult.getChunk().getTaskId(), chunkResult.getChunk().getId());
                        // retry it
                        willBeWorkers.add(new HttpDownloadTask(task, chunkResult.getChunk(), this.fileStorage, this.networkChecker, this.dispatcher));
                    } else {
                        // FATAL ERROR, try to stop all tasks
                        willCancel = true;
                    }
                }
            }

            Logger.info("e", "canceling: %s", willCancel);

            if (willCancel) {
                break;
            }

            // Deferred tasks rejoin after this round's retries, so the retries are submitted first
            // in the next round.
            willBeWorkers.addAll(toInsert);
        }

        this.chunkTasks = null;

        return taskError;
    }

    /**
     * Builds one HttpDownloadTask per chunk, in list order, which is also the order downloadChunks
     * submits them.
     */
    public final List<ChunkTask> createChunkTasks(download2.DownloadTask task, List<Chunk> chunks) {
        List<ChunkTask> httpBlockTasks = new ArrayList<>();

        for (int i = 0, size  = chunks.size(); i < size; i++) {
            httpBlockTasks.add(new HttpDownloadTask(task, chunks.get(i), this.fileStorage, networkChecker, this.dispatcher));
        }

        return httpBlockTasks;
    }

    /**
     * <ul>
     * <li>Allocate new block</li>
     * <li>Reset block if size changed</li>
     * </ul>
     *
     * @return <code>null</code> if success, otherwise return error object
     */
    public final DownloadError prepareFile() {
        long neededBytes = 0;
        FileSink fileSink = null;

        // Only a resumable task preallocates its full size; a non-resumable one targets length 0.
        if (this.task.isResumable()) {
            neededBytes = this.task.getTotalSize();
        }

        try {
            fileSink = this.fileStorage.open(this.task.getUriString());

            // The file is changed only when its length differs from the target. For a resumable 5
            // MB task with an empty file, the stored chunk progress is reset and 5 MB is
            // allocated. A file that already has some other positive length is resized without
            // resetting progress.
            if (fileSink.getLength() != neededBytes) {
                if (fileSink.getLength() <= 0) {
                    Logger.debug("e", "reset chunks downloaded");
                    this.store.resetChunks(this.task.getId());
                }

                fileSink.allocate(neededBytes);
                fileSink.flush();
            }
        } catch (FileNotFoundException | IllegalArgumentException e) {
            // FileNotFoundException and IllegalArgumentException become FILE_CANNOT_WRITE; any
            // other IOException escapes call as a RuntimeException.
            return new DownloadError(DownloadError.FILE_CANNOT_WRITE, e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            // Once opened, the sink is closed on every path, including the error returns.
            if (fileSink != null) {
                fileSink.close();
            }
        }

        return null;
    }

    /**
     * Changes the in-memory status and notifies the dispatcher only when the status actually
     * changes. This method itself writes nothing to the store.
     */
    public final void updateStatus(int status) {
        if (this.task.getStatus() == status) {
            return;
        }

        int oldStatus = this.task.getStatus();

        this.task.setStatus(status);
        this.dispatcher.onStatusChanged(this.task, oldStatus, status);
    }

    /**
     * Interruption counts as a stop too, so cancelling this task's future with interruption ends
     * it as pause does.
     */
    public final boolean isStopped() {
        return this.paused || Thread.currentThread().isInterrupted();
    }
}
