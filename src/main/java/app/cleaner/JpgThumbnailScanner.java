/*
 * Lists DCIM/.thumbnails once and gathers every .jpg.hwbk file, and every .jpg the media store
 * lists, into a single unselected CacheJunk. Each file's size is added to both the item and the
 * tracker. Known thumbnails come from ThumbnailScanner.knownThumbnails, so the two scanners split
 * the .jpg files between them. The item is reported only when its total is above zero, and nothing
 * is reported when the folder is missing.
 */
package app.cleaner;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

import junk.CacheJunk;
import mireria.scan.TrashCategoryGroup;
import res.StringIds;
import apk.scan.ScanSession;

/**
 * Reports .jpg and .jpg.hwbk files in DCIM/.thumbnails as one CacheJunk, left unselected; the
 * orphan .jpg files that ThumbnailScanner reports are left out.
 */
public final class JpgThumbnailScanner extends BaseScanner {
    
    public JpgThumbnailScanner(Context context, TrashCategoryGroup config, Set<String> excludedPaths) {
        super(context, config, excludedPaths);
    }
    
    @Override
    public final void scan(ScanSession.Worker.SessionListener tracker) {
        File thumbRoot = new File(
                Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DCIM), ".thumbnails");
        CacheJunk result = new CacheJunk();
        
        if (thumbRoot.exists()) {
            File[] files = thumbRoot.listFiles();
            Set<String> known = ThumbnailScanner.knownThumbnails(context);
            AtomicLong totalBytes = result.size;
            
            if (files != null && files.length > 0) {
                int fromIndex = 0;
                
                while (fromIndex < files.length) {
                    File current = files[fromIndex];
                    // The name is lowercased only for the suffix test. The orphan check below uses
                    // the original name, so a name ending in .JPG passes the suffix test and is
                    // never treated as an orphan.
                    String filename = current.getName().toLowerCase();
                    
                    // A .jpg the media store doesn't list is an orphan: ThumbnailScanner's (log).
                    boolean orphan = current.getName().endsWith(".jpg") && !known.contains(current.getAbsolutePath());
                    // A .jpg.hwbk name never ends in .jpg, so it is included whether or not the
                    // media store lists it.
                    if ((filename.endsWith(".jpg") || filename.endsWith(".jpg.hwbk")) && !orphan) {
                        result.paths.add(current.getAbsolutePath());
                        long elapsed = current.length();
                        totalBytes.addAndGet(elapsed);
                        tracker.addBytes(elapsed);
                    }
                    
                    fromIndex++;
                }
            }
            
            result.selected = false;
            result.title = context.getString(StringIds.thumbnailCacheTitle);
            
            if (totalBytes.get() > 0) {
                tracker.addItem(result);
            }
        }
    }
}
