/*
 * Adds no members; every name is a static inherited from StyleableAttrs.
 */
package res;

/**
 * The styleable attribute resources that StyleableAttrs holds, read under this name.
 */
public final class StyleableIds extends StyleableAttrs {
    private StyleableIds() {
    }
}
