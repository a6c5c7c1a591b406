/*
 * Worker whose only job is asking LockServiceController to start the lock service, passing the
 * reason "serviceProtectWorker", then reporting success.
 */
package com.zennolix.fingerprint.protector.master.service;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.lock.misc.LockServiceController;

public class ServiceProtectWorker extends Worker {

    public ServiceProtectWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @SuppressLint("RestrictedApi")
    @NonNull
    @Override
    public Result doWork() {
        // Success is returned right after the call, so a run never reports failure or asks for a
        // retry.
        LockServiceController.getInstance().startServiceAsync(getApplicationContext(), false, "serviceProtectWorker");
        return new Result.Success();
    }
}
