/*
 * Template AsyncTask whose final lifecycle methods register the task in TaskRegistry under a
 * random id before work starts. They call the subclass hooks onPrepare, runInBackground and
 * onResult in that order, and remove the registration when the result is delivered.
 */
package app.junk;

import android.os.AsyncTask;
import android.os.Handler;

import java.lang.ref.WeakReference;
import java.util.UUID;

public abstract class BaseAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    public final String taskId = UUID.randomUUID().toString();
    public Handler handler;

    public abstract void onPrepare();

    public abstract Result runInBackground(Params[] params);

    public abstract void onResult(Result result);

    @Override
    public final void onPreExecute() {
        TaskRegistry.getInstance().tasks.put(taskId, new WeakReference(this));
        // Created in onPreExecute so it binds to the thread that executes the task, where the
        // result is later posted.
        handler = new Handler();
        onPrepare();
    }

    @Override
    public final Result doInBackground(Params[] params) {
        Result result = runInBackground(params);
        // AsyncTask skips onPostExecute for a cancelled task, so the result is posted by hand;
        // onResult still runs and the registry entry is removed.
        if (isCancelled()) {
            handler.post(() -> deliverResult(result));
        }
        return result;
    }

    private void deliverResult(Result result) {
        onPostExecute(result);
    }

    @Override
    public final void onPostExecute(Result result) {
        TaskRegistry.getInstance().tasks.remove(taskId);
        onResult(result);
    }
}
