// Stand-in for com.google.firebase.remoteconfig.FirebaseRemoteConfigValue, one value of the remote
// configuration service, which is not rebuilt here: values come from the defaults the code gives.
package com.google.firebase.remoteconfig;

/**
 * A class with only asString, unlike the library's interface.
 */
public class FirebaseRemoteConfigValue {

    private final String value;

    FirebaseRemoteConfigValue(String value) {
        this.value = value;
    }

    public String asString() {
        return value;
    }
}
