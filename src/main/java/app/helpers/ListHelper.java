package app.helpers;

/**
 * Helper an album's file list may hold while it lists its files (none is needed for the vault's
 * own albums, so the field stays empty).
 */
public class ListHelper {
}
