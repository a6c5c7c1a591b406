/*
 * IllegalStateException subtype whose constructor only hands its message to the superclass.
 */
package errors;

public final class IllegalStateMessageException extends IllegalStateException {
    public IllegalStateMessageException(String s) {
        super(s);
    }
}
