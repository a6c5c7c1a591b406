/*
 * Adds no members; every name is a static inherited from Layouts.
 */
package res;

/**
 * The layout resources that Layouts holds, read under this name.
 */
public final class LayoutIds extends Layouts {
    private LayoutIds() {
    }
}
