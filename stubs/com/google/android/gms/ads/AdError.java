// Stand-in for the Google Mobile Ads SDK's AdError (c() is the app's obfuscated name of getMessage()).
package com.google.android.gms.ads;

public class AdError {
    final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String c() {
        return message;
    }
}
