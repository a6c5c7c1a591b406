/*
 * Walks the shared ResultCache map from package name to path list. For each package that
 * DeviceUtils says is not installed, it sums the sizes of that package's paths with
 * FileUtils.sizeOf and reports one selected item. It checks for cancellation and the config's
 * exclusions along the way.
 */
package app.cleaner;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

import junk.ResidueJunk;
import mireria.scan.TrashCategoryGroup;
import res.StringIds;
import apk.scan.NameResolver;
import apk.scan.ResultCache;
import apk.scan.ScanSession;
import util.DeviceUtils;
import util.FileUtils;
import util.IntentHelper;

/**
 * Reports the cached path lists from ResultCache whose package is no longer installed, one
 * ResidueJunk per package.
 */
public final class CacheEntryScanner extends BaseScanner {
    
    /**
     * Resolves display names for package keys and is built on the application context held by
     * BaseScanner.
     */
    public final NameResolver labeler;
    
    public CacheEntryScanner(Context context, TrashCategoryGroup config, Set<String> excludedPaths) {
        super(context, config, excludedPaths);
        labeler = new NameResolver(this.context);
    }
    
    @Override
    public void scan(ScanSession.Worker.SessionListener tracker) {
        Set<Map.Entry<String, List<String>>> entries = ResultCache.cache.entrySet();
        
        // Nothing is reported when the cache has no entries.
        if (IntentHelper.isEmpty(entries)) {
            return;
        }
        
        for (Map.Entry<String, List<String>> entry : entries) {
            // Cancellation is checked once per package, so a package already being measured is
            // finished first.
            if (tracker.isCancelled()) {
                break;
            }
            
            String pkg = entry.getKey();
            
            if (!DeviceUtils.isInstalled(context, pkg)) {
                List<String> paths = entry.getValue();
                long total = 0;
                
                // A package with no paths keeps total 0 and is skipped, so any reported item has
                // at least one path.
                if (!IntentHelper.isEmpty(paths)) {
                    for (String path : paths) {
                        total += FileUtils.sizeOf(new File(path));
                    }
                }
                
                if (total > 0) {
                    ResidueJunk item = new ResidueJunk(pkg);
                    // Falls back to the package name when no label can be resolved.
                    String name = labeler.resolveName(pkg);
                    
                    if (!TextUtils.isEmpty(name)) {
                        item.title = name;
                    } else {
                        item.title = pkg;
                    }
                    
                    item.summary = context.getString(StringIds.junkSummary);
                    item.paths.addAll(paths);
                    item.selected = true;
                    AtomicLong bytes = item.size;
                    bytes.set(total);
                    
                    // Excluded items are skipped before their bytes reach the tracker.
                    if (!IntentHelper.isEmpty(config.excluded) && config.excluded.contains(item)) {
                        continue;
                    }
                    
                    tracker.addBytes(bytes.get());
                    tracker.addItem(item);
                }
            }
        }
    }
}
