package gesture;

/**
 * A screen a vault task is started from and reports back to (the media viewer); the task's worker
 * is prepared for it.
 */
public interface BackPressListener {
}
