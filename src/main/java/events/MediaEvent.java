package events;

/**
 * Posted on the event bus just before the viewer deletes its current medium, with that medium's
 * row id (null when the viewer has none).
 */
public class MediaEvent {
    public Long mediaId;
}
