/*
 * Adds no members; every name is a static inherited from ArrayRes.
 */
package res;

/**
 * The array resources that ArrayRes holds, read under this name.
 */
public final class StringArrays extends ArrayRes {
    private StringArrays() {
    }
}
