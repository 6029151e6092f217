// Stand-in for Firebase Remote Config: with no Firebase project here, a key's value is the Java
// system property of that name, or "" (as the SDK answers for a key it has no value for).
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfig {
    public static FirebaseRemoteConfig getInstance() {
        // A new object on each call, while the SDK shares one instance.
        return new FirebaseRemoteConfig();
    }

    public String getString(String key) {
        return System.getProperty(key, "");
    }
}
