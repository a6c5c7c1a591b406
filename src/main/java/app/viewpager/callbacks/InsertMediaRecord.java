/*
 * Zero-argument action that makes sure the file at the viewer's current path has a row in the
 * media database. When the DAO finds no row for that path, it classifies the file and gathers its
 * name, MIME type, size and, for videos, duration. It then builds a FileInfo and inserts it; an
 * existing row means nothing is written.
 */
package app.viewpager.callbacks;

import gallery.hidepictures.photovault.lockgallery.p136ss.activities.ViewPagerActivity;

import java.io.File;

import common.AppContextHolder;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import model.FileInfo;
import prefs.Prefs;
import app.common.utils.AppUtils;

public final class InsertMediaRecord extends Lambda<Unit> implements Function0<Unit> {
    public final ViewPagerActivity activity;

    public InsertMediaRecord(ViewPagerActivity activity) {
        super(0);
        this.activity = activity;
    }

    @Override
    public Unit invoke() {
        if (Prefs.getMediaDao(activity).getMediaByPath(activity.currentPath).isEmpty()) {
            // Checks run in order, so a path matching several tests gets the first match: video 2,
            // GIF 4, SVG 16, raw 8, anything else 1.
            int mediaType;
            if (AppContextHolder.isVideo(activity.currentPath)) {
                mediaType = 2;
            } else if (AppContextHolder.isGif(activity.currentPath)) {
                mediaType = 4;
            } else if (AppContextHolder.isSvg(activity.currentPath)) {
                mediaType = 16;
            } else if (AppContextHolder.isRaw(activity.currentPath)) {
                mediaType = 8;
            } else {
                mediaType = 1;
            }
            int duration = mediaType == 2 ? AppUtils.getVideoDuration(activity.currentPath) : 0;
            long now = System.currentTimeMillis();
            String filename = AppContextHolder.getFilename(activity.currentPath);
            String mime = AppContextHolder.getMimeType(activity.currentPath);
            // File.length returns 0 when the file does not exist, so a vanished file is recorded
            // with size 0.
            long size = new File(activity.currentPath).length();
            FileInfo media = new FileInfo(null, filename, "", activity.currentPath, mime, now, now, size, mediaType, duration, false, 0L, false, null, null, null, 61440);
            Prefs.getMediaDao(activity).insert(media);
        }
        return Unit.INSTANCE;
    }
}
