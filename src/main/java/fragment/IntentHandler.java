/*
 * Hands an Intent to an implementer, which answers with a boolean.
 */
package fragment;

import android.content.Intent;

public interface IntentHandler {
    boolean handleIntent(Intent intent);
}
