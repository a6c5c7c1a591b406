/*
 * Adds no members; every name is a static inherited from DrawableRes.
 */
package res;

/**
 * The drawable resources that DrawableRes holds, read under this name.
 */
public final class DrawableIds extends DrawableRes {
    private DrawableIds() {
    }
}
