/*
 * Adds no members; every name is a static inherited from Ids.
 */
package res;

/**
 * The view id resources that Ids holds, read under this name.
 */
public final class ViewIds extends Ids {
    private ViewIds() {
    }
}
