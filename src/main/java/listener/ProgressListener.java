/*
 * Callbacks for a task's start, its current-out-of-total progress and its finish.
 */
package listener;

public interface ProgressListener {
    void onProgress(int total, int current);

    void onStart();

    void onFinish();
}
