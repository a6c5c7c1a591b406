/*
 * Common base for the scanners: holds the application context rather than the passed one, plus the
 * category config and the excluded path set, for subclasses.
 */
package app.cleaner;

import android.content.Context;

import java.util.Set;

import mireria.scan.TrashCategoryGroup;

public abstract class BaseScanner implements Scanner2 {
    
    public final Context context;
    public final Set<String> excludedPaths;
    public TrashCategoryGroup config;
    
    public BaseScanner(Context context, TrashCategoryGroup config, Set<String> excludedPaths) {
        this.context = context.getApplicationContext();
        this.config = config;
        this.excludedPaths = excludedPaths;
    }
}
