// Stand-in for androidx.activity.result.ActivityResultRegistry: keeps the launchers of one activity
// by request code (above the 16 bits the app's own requests use), starts their intents (or asks
// for permissions) and hands the results back.
package androidx.activity.result;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public final class ActivityResultRegistry {
    private static final int FIRST_CODE = 0x10000;

    private final Activity activity;
    private final Map<Integer, Entry<?, ?>> pending = new HashMap<>();
    private final Random random = new Random();

    public ActivityResultRegistry(Activity activity) {
        this.activity = activity;
    }

    /**
     * AndroidX's registry is abstract and registers each launcher under a string key; this one
     * takes no key and starts intents or permission requests itself.
     */
    public <I, O> ActivityResultLauncher<I> register(ActivityResultContract<I, O> contract,
            ActivityResultCallback<O> callback) {
        Entry<I, O> entry = new Entry<>(contract, callback);
        return new ActivityResultLauncher<I>() {
            @Override
            public void launch(I input) {
                ActivityResultRegistry.this.launch(entry, input);
            }
        };
    }

    /** Starts the contract's intent for input; a synchronous result is handed over at once. */
    public <I, O> void launch(ActivityResultContract<I, O> contract, ActivityResultCallback<O> callback, I input) {
        launch(new Entry<>(contract, callback), input);
    }

    private <I, O> void launch(Entry<I, O> entry, I input) {
        ActivityResultContract.SynchronousResult<O> sync = entry.contract.getSynchronousResult(activity, input);
        if (sync != null) {
            entry.callback.onActivityResult(sync.getValue());
            return;
        }
        Intent intent = entry.contract.createIntent(activity, input);
        // Codes above the 16 bits apps use for their own requests, so the two never meet.
        int code;
        do {
            code = random.nextInt(Integer.MAX_VALUE - FIRST_CODE) + FIRST_CODE;
        } while (pending.containsKey(code));
        pending.put(code, entry);
        if (ActivityResultContracts.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
            String[] permissions = intent.getStringArrayExtra(ActivityResultContracts.EXTRA_PERMISSIONS);
            activity.requestPermissions(permissions == null ? new String[0] : permissions, code);
        } else {
            activity.startActivityForResult(intent, code);
        }
    }

    public boolean dispatchResult(int requestCode, int resultCode, Intent data) {
        Entry<?, ?> entry = pending.remove(requestCode);
        if (entry == null) {
            return false;
        }
        entry.deliver(resultCode, data);
        return true;
    }

    public boolean dispatchPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        Entry<?, ?> entry = pending.get(requestCode);
        if (entry == null) {
            return false;
        }
        Intent data = new Intent()
                .putExtra(ActivityResultContracts.EXTRA_PERMISSIONS, permissions)
                .putExtra(ActivityResultContracts.EXTRA_PERMISSION_GRANT_RESULTS, grantResults);
        return dispatchResult(requestCode, Activity.RESULT_OK, data);
    }

    private static final class Entry<I, O> {
        final ActivityResultContract<I, O> contract;
        final ActivityResultCallback<O> callback;

        Entry(ActivityResultContract<I, O> contract, ActivityResultCallback<O> callback) {
            this.contract = contract;
            this.callback = callback;
        }

        void deliver(int resultCode, Intent data) {
            callback.onActivityResult(contract.parseResult(resultCode, data));
        }
    }
}
