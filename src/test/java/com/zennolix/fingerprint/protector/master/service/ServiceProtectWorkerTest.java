/*
 * Checks that ServiceProtectWorker.doWork starts LockService only when the shadow ActivityManager
 * does not list it among running services. The first run sees LockService in the running list and
 * must start nothing; the second run sees an empty list and must leave a start intent for
 * LockService. BackgroundExecutor.executor is replaced by a direct executor during the test and
 * put back in tearDown from the value captured when the test instance was created.
 */
package com.zennolix.fingerprint.protector.master.service;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import androidx.work.WorkerParameters;

import com.google.common.util.concurrent.MoreExecutors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.ExecutorService;

import app.config.BackgroundExecutor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The periodic protect work brings the lock service back when it is not running. */
@RunWith(RobolectricTestRunner.class)
public class ServiceProtectWorkerTest {
    /**
     * Read when the test instance is built, before the test body replaces the static field, so
     * tearDown can restore the shared pool for later tests in the same process.
     */
    final ExecutorService pool = BackgroundExecutor.executor;

    @After
    public void tearDown() {
        BackgroundExecutor.executor = pool;
    }

    @Test
    public void startsTheServiceOnlyWhenItIsDown() {
        // A direct executor runs each task on the thread that submits it, so no pool thread is
        // still working when the asserts run.
        BackgroundExecutor.executor = MoreExecutors.newDirectExecutorService();
        Application app = RuntimeEnvironment.getApplication();
        // The permissions the start needs: usage access and drawing over other apps.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        ShadowSettings.setCanDrawOverlays(true);
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, LockService.class);
        shadowOf(am).setServices(Collections.singletonList(running));
        // The same parameters, with a random id, serve both worker runs below.
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), 0, BackgroundExecutor.INSTANCE);

        new ServiceProtectWorker(app, params).doWork();
        // getNextStartedService returns null when no service start was recorded since the last
        // call.
        assertNull("a running service was started again", shadowOf(app).getNextStartedService());

        // An empty running list makes the service look down for the second run.
        shadowOf(am).setServices(Collections.emptyList());
        new ServiceProtectWorker(app, params).doWork();
        // getNextStartedService also removes the intent it returns from the recorded starts.
        Intent start = shadowOf(app).getNextStartedService();
        assertNotNull("the worker did not restart the service", start);
        assertEquals(LockService.class.getName(), start.getComponent().getClassName());
    }
}
