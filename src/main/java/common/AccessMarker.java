/*
 * A type with a private constructor whose only use is to mark one constructor overload.
 */
package common;

/**
 * Tells apart the constructor that callers reach through a generated helper; always passed as null.
 */
public final class AccessMarker {
    private AccessMarker() {
    }
}
