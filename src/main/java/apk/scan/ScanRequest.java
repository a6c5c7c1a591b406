/*
 * Bundles one scan request's context with a results list presized for 100 entries and a listener
 * slot that starts out null.
 */
package apk.scan;

import android.content.Context;

import java.util.ArrayList;
import java.util.Set;

public final class ScanRequest
{
    public final Context context;

    public final ArrayList results = new ArrayList<>(100);

    public interface ScanListener
    {
    }

    public ScanListener callback;

    public ScanRequest(Context context, Set<?> items)
    {
        this.context = context;
    }
}
