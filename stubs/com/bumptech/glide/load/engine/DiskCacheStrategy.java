// Stand-in for Glide's com.bumptech.glide.load.engine.DiskCacheStrategy: which decoded results a load
// keeps on disk. The stand-in keeps nothing on disk, so NONE is what every load does.
package com.bumptech.glide.load.engine;

public final class DiskCacheStrategy {

    /**
     * Only NONE here, of the library's five strategies.
     */
    public static final DiskCacheStrategy NONE = new DiskCacheStrategy("NONE");

    private final String name;

    private DiskCacheStrategy(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
