// Stand-in for com.google.firebase.remoteconfig.FirebaseRemoteConfigException, the failure of the
// remote configuration service, which is not rebuilt here (a fetch has no server to reach).
package com.google.firebase.remoteconfig;

/**
 * Extends Exception directly, not FirebaseException as in the library.
 */
public class FirebaseRemoteConfigException extends Exception {

    public FirebaseRemoteConfigException(String message) {
        super(message);
    }
}
