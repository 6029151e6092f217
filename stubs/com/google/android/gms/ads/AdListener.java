// Stand-in for the Google Mobile Ads SDK's AdListener, under the app's obfuscated names:
// f = onAdClosed, m = onAdLoaded, r = onAdOpened, y0 = onAdClicked.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void f() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    public void m() {
    }

    public void r() {
    }

    public void y0() {
    }
}
