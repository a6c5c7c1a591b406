/*
 * Holds static folder lists and scratch lists shared across the process, and sends every
 * background task, whatever its form, through BackgroundExecutor.execute.
 */
package app.prefs;

import java.util.ArrayList;
import java.util.Arrays;

import app.config.BackgroundExecutor;

/**
 * Process-wide lists of the media scan (the WhatsApp media folders that may be shown, relative to
 * the storage root) and the runner of the gallery's background tasks.
 */
public final class AppState {
    /** The five WhatsApp media folders. */
    public static final ArrayList<String> whatAppFolders = new ArrayList<>(Arrays.asList(
            "/WhatsApp/Media/WhatsApp Images",
            "/WhatsApp/Media/WhatsApp Video",
            "/WhatsApp/Media/WhatsApp Animated Gifs",
            "/WhatsApp/Media/WhatsApp Documents",
            "/WhatsApp/Media/WhatsApp Stickers"));
    /** Only the images and videos folders. */
    public static final ArrayList<String> whatAppTwoFolders = new ArrayList<>(whatAppFolders.subList(0, 2));
    /** Paths noted by the running screens. */
    public static final ArrayList<String> entries = new ArrayList<>();
    public static final ArrayList<Object> storedValues = new ArrayList<>();

    /** Whether the SD card's document tree is still granted for writing (needed below Android 11). */
    public static boolean isStorageAccessGranted() {
        // Checked on every call with the application context from AppContextHolder; nothing is
        // cached.
        return app.files.actions.PathUtils.hasTreeUriPermission(app.AppContextHolder.getAppContext(), false);
    }

    /** Runs the task off the main thread. */
    public static void execute(Runnable task) {
        BackgroundExecutor.execute(task);
    }

    /** Same as execute. */
    public static void runInBackground(Runnable task) {
        execute(task);
    }

    /** Runs the supplier off the main thread, its result dropped. */
    public static void runInBackground(functional.Supplier<?> task) {
        // The method reference wraps the supplier in a Runnable, so get runs on the background
        // thread and its value is discarded.
        execute(task::get);
    }
}
