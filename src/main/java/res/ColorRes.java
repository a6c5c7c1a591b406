/*
 * Adds no members; every name is a static inherited from ColorIds.
 */
package res;

/**
 * The colour resources that ColorIds holds, read under this name.
 */
public final class ColorRes extends ColorIds {
    private ColorRes() {
    }
}
