/*
 * Looks a package up in PackageManager, including packages uninstalled with their data kept, and
 * returns its display label.
 */
package apk.scan;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Finds the name to show for a package, also for one that was uninstalled with its data kept.
 */
public final class NameResolver
{
    private final PackageManager packageManager;

    public NameResolver(Context context)
    {
        this.packageManager = context.getPackageManager();
    }

    /**
     * The package's label, or null when the system knows no such package.
     */
    public String resolveName(String packageName)
    {
        try
        {
            ApplicationInfo info = packageManager.getApplicationInfo(packageName, PackageManager.MATCH_UNINSTALLED_PACKAGES);
            CharSequence label = packageManager.getApplicationLabel(info);
            return label == null ? null : label.toString();
        }
        catch (PackageManager.NameNotFoundException | RuntimeException e)
        {
            return null;
        }
    }
}
