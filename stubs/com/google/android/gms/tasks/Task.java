// Stand-in for com.google.android.gms.tasks.Task, the result of an asynchronous Google Play
// services call (here the Firebase stand-ins, which talk to no server). A task is complete when
// it is made; listeners are called on the main thread, as the real API calls them.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

import tasks.FailureListener;
import tasks.SuccessListener;

public final class Task<T> {

    private final T result;
    private final Exception exception;

    private Task(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    /**
     * Task makes finished tasks itself here; the library puts forResult and forException on Tasks,
     * and its Task is abstract.
     */
    public static <T> Task<T> forResult(T result) {
        return new Task<>(result, null);
    }

    public static <T> Task<T> forException(Exception exception) {
        return new Task<>(null, exception);
    }

    public Task<T> addOnSuccessListener(SuccessListener<? super T> listener) {
        if (exception == null && listener != null) {
            post(() -> listener.onSuccess(result));
        }
        return this;
    }

    public Task<T> addOnFailureListener(FailureListener listener) {
        if (exception != null && listener != null) {
            post(() -> listener.onFailure(exception));
        }
        return this;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
