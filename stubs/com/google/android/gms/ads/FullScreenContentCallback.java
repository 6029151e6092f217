// Stand-in for the Google Mobile Ads SDK's FullScreenContentCallback, under the app's obfuscated
// names: b = onAdDismissedFullScreenContent, e = onAdShowedFullScreenContent.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void b() {
    }

    public void e() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }
}
