/*
 * Registers a launcher that asks for one permission on behalf of the fragment, and runs onGranted
 * only when the result is a grant. registerForActivityResult has to be called while the fragment
 * is initializing, before it starts; the caller later launches the request with the permission
 * name.
 */
package app.files;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;

/**
 * Asks for one runtime permission for a fragment; the given action runs once the permission is
 * granted, and nothing happens on a refusal.
 */
public final class PermissionHelper {

    private PermissionHelper() {
    }

    public static ActivityResultLauncher<String> registerPermissionLauncher(Fragment fragment, Runnable onGranted) {
        return fragment.registerForActivityResult(new ActivityResultContracts.RequestPermission(), granted -> {
            // Boolean.TRUE.equals treats a null result as a refusal, and a null onGranted is
            // skipped.
            if (Boolean.TRUE.equals(granted) && onGranted != null) {
                onGranted.run();
            }
        });
    }
}
