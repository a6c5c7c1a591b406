package event;

/**
 * Posted on the event bus when AppConfig has refreshed its lists of apps and locked apps.
 */
public class AppListUpdatedEvent {
}
