/*
 * Adds no members; AnimIds.enter reads the static inherited from AnimRes.
 */
package res;

/**
 * The animation resources that AnimRes holds, read under this name.
 */
public final class AnimIds extends AnimRes {
    private AnimIds() {
    }
}
