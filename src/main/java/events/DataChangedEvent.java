package events;

/** Posted on the event bus when the media shown by the open screens changed. */
public class DataChangedEvent {
}
