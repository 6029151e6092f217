// Stand-in for the Google Mobile Ads SDK's banner AdView: a plain view that answers each load as
// loaded on the main looper, or failed when the unit id is empty.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View {
    String adUnitId;
    AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * The size is discarded here, while the SDK keeps it and needs it set before loadAd.
     */
    public void setAdSize(AdSize adSize) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId.isEmpty())
                adListener.onAdFailedToLoad(new LoadAdError("Invalid ad unit id"));
            else
                adListener.onAdLoaded();
        });
    }
}
