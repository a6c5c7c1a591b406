/*
 * Bit flags for openNewTab; setting bit 1 passes no referer.
 */
package app.tabs;

public class TabFlags {

    public static int FLAG_KEEP_REFERER = 1;
}
