// Stand-in for androidx.localbroadcastmanager's LocalBroadcastManager under the name the code imports
// (broadcast.LocalBroadcaster): the process-wide instance, receivers registered for filters, and
// intents sent to the matching receivers of this process. Hands on to s0.a_2, the same stand-in
// under its short name, so both names share one set of receivers.
package broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public final class LocalBroadcaster {

    private final s0.a_2 manager;

    private LocalBroadcaster(s0.a_2 manager) {
        this.manager = manager;
    }

    public static LocalBroadcaster getInstance(Context context) {
        return new LocalBroadcaster(s0.a_2.b(context));
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        manager.c(receiver, filter);
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        manager.e(receiver);
    }

    public boolean sendBroadcast(Intent intent) {
        return manager.d(intent);
    }
}
