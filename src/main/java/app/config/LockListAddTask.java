/*
 * Locks a batch of apps. Every AppInfo is flagged locked, appended to the shared
 * AppConfig.lockedApps list and saved through AppLockDatabase.saveApps. When notifyChange is set,
 * a RefreshEvent is posted on the default EventBus after the save returns.
 */
package app.config;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import model.AppInfo;
import org.greenrobot.eventbus.EventBus;
import events.RefreshEvent;
import database.AppLockDatabase;

public class LockListAddTask implements Runnable {

    public final AppConfig manager;
    public final List<AppInfo> apps;
    public final Context context;
    /**
     * When true, subscribers get a RefreshEvent once the batch is saved; when false, no event is
     * posted.
     */
    public final boolean notifyChange;

    @Override
    public void run() {
        Iterator iterator = apps.iterator();

        while(iterator.hasNext()) {
            AppInfo info = (AppInfo)iterator.next();
            // The flags are set first, so both the in-memory list and saveApps receive objects
            // already marked locked.
            info.locked = true;
        }

        AppConfig manager = this.manager;
        List<AppInfo> apps = this.apps;
        if (manager.lockedApps == null) {
            manager.lockedApps = new ArrayList();
        }

        if (apps != null) {
            manager.lockedApps.addAll(apps);
        }

        AppLockDatabase.getInstance().saveApps(context, this.apps);
        if (notifyChange) {
            EventBus.getDefault().post(new RefreshEvent());
        }
    }

    public LockListAddTask(AppConfig appConfig, List list, Context context, boolean z) {
        manager = appConfig;
        apps = list;
        this.context = context;
        notifyChange = z;
    }
}
