/*
 * Enum with three constants; the code here declares the values and nothing else.
 */
package lock;

public enum LockMode {
    LOCK,
    UNLOCK,
    NORMAL
}
