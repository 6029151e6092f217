// Stand-in for the Google Mobile Ads SDK's AdSize. The anchored adaptive banner is as wide as asked
// and 50 dp high (90 dp from 728 dp wide).
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    final int heightDp;

    AdSize(int heightDp) {
        this.heightDp = heightDp;
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int widthDp) {
        // The SDK also weighs the screen's height; this stub uses the width alone.
        return new AdSize(widthDp >= 728 ? 90 : 50);
    }

    public int getHeightInPixels(Context context) {
        return Math.round(heightDp * context.getResources().getDisplayMetrics().density);
    }
}
