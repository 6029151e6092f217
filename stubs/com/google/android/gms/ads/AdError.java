// Stand-in for the Google Mobile Ads SDK's AdError: why an ad failed, as a message.
package com.google.android.gms.ads;

public class AdError {
    final String message;

    /**
     * The SDK's AdError also carries a code and a domain; this stub keeps only the message.
     */
    public AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
