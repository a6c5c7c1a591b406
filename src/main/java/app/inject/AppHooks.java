/*
 * Offers two static entry points, one taking the Application and one taking an Activity; both
 * method bodies are empty.
 */
package app.inject;

import android.app.Activity;
import android.app.Application;

public class AppHooks {
    public static void init(Application app) {
    }

    public static void attachActivity(Activity activity) {
    }
}
