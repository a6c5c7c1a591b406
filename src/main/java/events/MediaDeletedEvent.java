package events;

/**
 * Posted when hidden media files were deleted, so open lists reload.
 */
public class MediaDeletedEvent {
}
