/*
 * Picks a letter-icon background colour for an address by hashing its host into a fixed palette.
 */
package app.files;

import android.graphics.Color;
import android.net.Uri;

/**
 * Background colours of the letter icons made for sites without an icon of their own.
 */
public final class ArrayOpsImpl {
    /** Dark enough for white letters on top. */
    public static final int[] ICON_COLORS = {
            0xFF1E88E5, 0xFF43A047, 0xFFE53935, 0xFF8E24AA, 0xFFFB8C00,
            0xFF00897B, 0xFF3949AB, 0xFF6D4C41, 0xFFD81B60, 0xFF546E7A
    };

    private ArrayOpsImpl() {
    }

    /** The same host always gets the same colour. */
    public static int getColorForUrl(String url) {
        if (url == null || url.isEmpty()) {
            return Color.GRAY;
        }
        String host = Uri.parse(url).getHost();
        // Addresses in which Uri finds no host, such as bare words, are hashed whole.
        String key = host == null || host.isEmpty() ? url : host;
        // floorMod keeps the index between 0 and 9 even for a negative hashCode: -3 gives 7.
        return ICON_COLORS[Math.floorMod(key.hashCode(), ICON_COLORS.length)];
    }
}
