/*
 * The two interaction modes passed to GestureListener callbacks.
 */
package view.gesture;

public enum InteractionMode
{
    GESTURE,

    METHOD
}
