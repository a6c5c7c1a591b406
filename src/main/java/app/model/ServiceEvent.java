package app.model;

/**
 * Posted when the lock service started or stopped, so screens showing its state refresh.
 */
public class ServiceEvent {
}
