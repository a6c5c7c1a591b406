/*
 * Only names GestureCallbacks as a session type, adding no members.
 */
package app.gesture;

public interface GestureSession extends GestureCallbacks {
}
