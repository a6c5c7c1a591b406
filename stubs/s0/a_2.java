// Stand-in for androidx.localbroadcastmanager's LocalBroadcastManager under its short name: b() the
// process-wide instance, c() registers a receiver for a filter, e() unregisters it, d() sends an intent
// to the matching receivers of this process; they get it on the main looper.
package s0;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public final class a_2 {

    private static final Object LOCK = new Object();
    private static a_2 instance;

    private final Context appContext;
    private final Handler handler;
    private final HashMap<BroadcastReceiver, List<IntentFilter>> receivers = new HashMap<>();

    private a_2(Context context) {
        this.appContext = context;
        this.handler = new Handler(Looper.getMainLooper());
    }

    public static a_2 b(Context context) {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new a_2(context.getApplicationContext() != null ? context.getApplicationContext() : context);
            }
            return instance;
        }
    }

    public void c(BroadcastReceiver receiver, IntentFilter filter) {
        synchronized (receivers) {
            List<IntentFilter> filters = receivers.get(receiver);
            if (filters == null) {
                filters = new ArrayList<>(1);
                receivers.put(receiver, filters);
            }
            filters.add(filter);
        }
    }

    public void e(BroadcastReceiver receiver) {
        synchronized (receivers) {
            receivers.remove(receiver);
        }
    }

    /** True if at least one receiver matched; each gets the intent later on the main looper. */
    public boolean d(Intent intent) {
        final List<BroadcastReceiver> matched = new ArrayList<>();
        String type = intent.resolveTypeIfNeeded(appContext.getContentResolver());
        Set<String> categories = intent.getCategories();
        synchronized (receivers) {
            for (java.util.Map.Entry<BroadcastReceiver, List<IntentFilter>> entry : receivers.entrySet()) {
                for (IntentFilter filter : entry.getValue()) {
                    int match = filter.match(intent.getAction(), type, intent.getScheme(), intent.getData(),
                            categories, "LocalBroadcastManager");
                    if (match >= 0) {
                        matched.add(entry.getKey());
                        // Each receiver gets the intent at most once, however many of its filters
                        // match; LocalBroadcastManager keeps one record per registerReceiver call,
                        // so a receiver registered twice can get it twice.
                        break;
                    }
                }
            }
        }
        if (matched.isEmpty()) {
            return false;
        }
        // Receivers get a copy of the intent, while LocalBroadcastManager hands them the same
        // Intent object.
        final Intent delivered = new Intent(intent);
        handler.post(() -> {
            for (BroadcastReceiver receiver : matched) {
                boolean stillRegistered;
                synchronized (receivers) {
                    stillRegistered = receivers.containsKey(receiver);
                }
                if (stillRegistered) {
                    receiver.onReceive(appContext, delivered);
                }
            }
        });
        return true;
    }
}
