/*
 * Collects four kinds of junk, each reported as its own selected MiscJunk only when its size is
 * above zero. The first is .thumbdata files in DCIM/.thumbnails. The second is .log files found
 * under external storage through MediaScanner and ScanCallback. The third is two fixed app data
 * folders from pathLabels, one item per folder. The fourth is .jpg files in DCIM/.thumbnails that
 * knownThumbnails does not list. Each file's size also goes to the tracker's running total as it
 * is found. JpgThumbnailScanner uses the same knownThumbnails, so both scanners agree on what
 * counts as an orphan.
 */
package app.cleaner;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

import junk.MiscJunk;
import app.junk.MediaScanner;
import mireria.scan.TrashCategoryGroup;
import res.StringIds;
import apk.scan.ScanSession;
import util.FileUtils;

public final class ThumbnailScanner extends BaseScanner {
    
    /**
     * Maps absolute folder paths to the titles shown for them; it is filled once in the
     * constructor with two fixed paths under external storage.
     */
    public final HashMap<String, String> pathLabels;
    
    public ThumbnailScanner(Context context, TrashCategoryGroup config, Set<String> excludedPaths) {
        super(context, config, excludedPaths);
        pathLabels = new HashMap<String, String>();
        
        String sdcard = Environment.getExternalStorageDirectory().getAbsolutePath();
        pathLabels.put(sdcard + "/Android/data/com.tencent.tim/files/tbslog", context.getString(StringIds.timLogLabel));
        pathLabels.put(sdcard + "/Android/data/com.ebay.lid", context.getString(StringIds.lidDataLabel));
    }
    
    @Override
    public void scan(ScanSession.Worker.SessionListener tracker) {
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File thumbFolder = new File(dcim, ".thumbnails");
        MiscJunk result = new MiscJunk();
        AtomicLong scanSize = result.size;
        
        // scan .thumbdata files
        if (thumbFolder.exists()) {
            File[] files = thumbFolder.listFiles();
            
            if (files != null && files.length > 0) {
                for (File file : files) {
                    // The name is lowercased before the test, so a name containing .THUMBDATA
                    // anywhere also matches.
                    if (file.getName().toLowerCase().contains(".thumbdata")) {
                        long size = file.length();
                        
                        scanSize.addAndGet(size);
                        result.paths.add(file.getAbsolutePath());
                        // Title, summary and selection are set again on each match with the same
                        // values, so only whether any file matched matters.
                        result.selected = true;
                        result.title = context.getString(StringIds.thumbdataTitle);
                        result.summary = context.getString(StringIds.junkSummary);
                        tracker.addBytes(size);
                    }
                }
            }
        }
        
        // The thumbdata item is reported only if some matching file had bytes.
        if (scanSize.get() > 0) {
            tracker.addItem(result);
        }
        
        // scan .log files
        result = new MiscJunk();
        result.selected = true;
        result.title = context.getString(StringIds.logFilesTitle);
        result.summary = context.getString(StringIds.junkSummary);
        
        MediaScanner.scanMatching(
                context, Environment.getExternalStorageDirectory().getAbsolutePath(),
                ".log",
                new ScanCallback(result, tracker));
        
        if (result.size.get() > 0) {
            tracker.addItem(result);
        }
        
        // scan hard-code junk folders
        for (Map.Entry<String, String> entry : pathLabels.entrySet()) {
            File file = new File(entry.getKey());
            
            if (file.exists()) {
                // A folder whose FileUtils.sizeOf is zero is skipped.
                long size = FileUtils.sizeOf(file);
                
                if (size > 0) {
                    result = new MiscJunk();
                    result.size.set(FileUtils.sizeOf(file));
                    result.paths.add(entry.getKey());
                    result.selected = true;
                    result.title = entry.getValue();
                    result.summary = context.getString(StringIds.junkSummary);
                    // Each fixed folder is its own item, counted into the tracker before it is
                    // added.
                    tracker.addBytes(result.size.get());
                    tracker.addItem(result);
                }
            }
        }
        
        // scan thumbnails that the media store no longer knows
        HashSet<String> thumbPaths = knownThumbnails(context);
        
        // The thumbnail folder is resolved again and listed directly; a null or empty listing
        // skips this phase.
        dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File baseDirectory = new File(dcim, ".thumbnails");
        File[] files = baseDirectory.listFiles();
        
        if (files != null && files.length > 0) {
            MiscJunk thResult = new MiscJunk();
            thResult.selected = true;
            thResult.title = context.getString(StringIds.orphanThumbnailsTitle);
            thResult.summary = context.getString(StringIds.junkSummary);
            int length = files.length;
            
            for (int index = 0; index < length; index++) {
                File file = files[index];
                
                // On cancellation the loop keeps running but skips each remaining file, so nothing
                // more is counted.
                if (tracker.isCancelled()) {
                    continue;
                }
                
                // The suffix test is case-sensitive, so a name ending in .JPG is never counted
                // here.
                if (file.getName().endsWith(".jpg")) {
                    // The match is an exact string comparison between the file's absolute path and
                    // the paths from the media store.
                    if (!thumbPaths.contains(file.getAbsolutePath())) {
                        long fileSize = file.length();
                        tracker.addBytes(fileSize);
                        thResult.size.addAndGet(fileSize);
                        thResult.paths.add(file.getAbsolutePath());
                    }
                }
            }
            
            if (thResult.size.get() > 0) {
                tracker.addItem(thResult);
            }
        }
    }
    
    /**
     * The thumbnail paths the media store lists; a .jpg in DCIM/.thumbnails outside them is an
     * orphan, reported here (log) and left out of JpgThumbnailScanner's thumbnail cache (temp).
     */
    public static HashSet<String> knownThumbnails(Context context) {
        HashSet<String> thumbPaths = new HashSet<String>();
        Cursor cursor = null;
        
        // Any query failure leaves thumbPaths empty, so every .jpg is then treated as unknown.
        try {
            // Asks only for the _data column of the external thumbnails table with no selection,
            // so every row is read.
            cursor = context.getApplicationContext().getContentResolver().query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, new String[] {
                "_data"
            }, null, null, null);
            
            // moveToFirst is false for an empty result, which leaves the set empty; duplicate
            // paths collapse into one entry in the set.
            if (cursor != null && cursor.moveToFirst()) {
                int column = cursor.getColumnIndex("_data");
                
                do {
                    thumbPaths.add(cursor.getString(column));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            /* ignore */
        } finally {
            // The cursor is closed whether the loop finished or the query threw.
            if (cursor != null) {
                cursor.close();
            }
        }
        
        return thumbPaths;
    }
}
