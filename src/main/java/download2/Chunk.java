/*
 * Mutable record of one byte range within a download task, tracking how much of it has been
 * fetched and how often it was retried; the derived positions come from offset, length and
 * downloaded.
 */
package download2;

public class Chunk {
    public long id;
    public long taskId;
    public long offset;
    public long length;
    /**
     * Bytes of this range already fetched, counted from offset.
     */
    public long downloaded;
    public long retries = 0;



    public Chunk() {
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public void setRetries(long retries) {
        this.retries = retries;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setDownloaded(long downloaded) {
        this.downloaded = downloaded;
    }

    public long getTaskId() {
        return taskId;
    }

    public long getRetries() {
        return retries;
    }

    public long getOffset() {
        return offset;
    }

    public long getLength() {
        return length;
    }

    public long getId() {
        return id;
    }


    // Last byte position covered by this chunk (inclusive)
    public long getEndOffset() {
        // Example: offset 100 and length 50 give 149, so the range is 100 through 149.
        return offset + length - 1;
    }

    public long getDownloaded() {
        return downloaded;
    }

    // Position of the next byte to download
    public long getCurrentPosition() {
        // Example: offset 100 with 20 bytes downloaded resumes at 120.
        return offset + downloaded;
    }


    @Override
    public String toString() {
        // Prints the derived current position and end offset alongside the raw fields.
        return "Chunk{" +
                "id=" + id +
                ", taskId=" + taskId +
                ", offset=" + offset +
                ", length=" + length +
                ", begin=" + getCurrentPosition() +
                ", end=" + getEndOffset() +
                ", downloaded=" + downloaded +
                '}';
    }
}
