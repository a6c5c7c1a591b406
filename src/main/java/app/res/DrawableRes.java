/*
 * Makes res.DrawableRes's members reachable from app.res; the private constructor blocks
 * instances.
 */
package app.res;

/**
 * The drawable resources that DrawableRes holds, read under this name.
 */
public final class DrawableRes extends res.DrawableRes {
    private DrawableRes() {
    }
}
