package app.events;

/**
 * Posted on the event bus to close every open screen of the gallery and the vault (e.g. when the
 * vault must be locked again).
 */
public class FinishEvent {
}
