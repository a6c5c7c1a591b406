package events;

/** Posted on the event bus when a file was taken out of the vault and is visible again. */
public class UnhideEvent {
}
