/*
 * Adds no members; every name is a static inherited from StringRes.
 */
package res;

/**
 * The string resources that StringRes holds, read under this name.
 */
public final class Strings extends StringRes {
    private Strings() {
    }
}
