/*
 * Fronts the ad backend for the rest of the app: init builds an AdmobMediation, hands it the
 * activity, platform config and banner container, and the other methods forward to it. Both kinds
 * of interstitial show share one timestamp, so each kind waits for its own configured gap since
 * the last full-screen show. Methods other than showBanner, pauseAds, resumeAds and
 * getBannerHeight use the mediator without a null check, so init must run first.
 */
package teldalia.ads;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.widget.FrameLayout;

import com.almevo.sdk.extend.protocols.AdsClose;
import com.almevo.sdk.extend.protocols.IPlat;
import com.google.android.gms.ads.AdSize;

public class AdManager {

    AdsMediator mediator = null;
    Activity activity;
    FrameLayout container;

    AdSize adSize = null;

    IPlat platform;
    long lastFullscreenTime = 0;

    /**
     * Converts the screen width from pixels to dp for the adaptive banner, e.g. 1080 px at density
     * 2.75 gives 392 dp after truncation.
     */
    private AdSize createAdSize() {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }

    /**
     * Uses the same calculation as AdmobMediation's banner size, cached here on the first call; it
     * returns 0 before init.
     */
    public int getBannerHeight() {
        if (mediator != null) {
            if (adSize == null) {
                adSize = createAdSize();
            }
            return adSize.getHeightInPixels(activity);
        }
        return 0;
    }

    public void init(Activity activity, IPlat platform, FrameLayout container) {
        Log.i("ZenAds", "InitAd");
        this.activity = activity;
        this.platform = platform;
        this.container = container;

        mediator = new AdmobMediation();

        mediator.init(activity, platform, container, true);
    }

    public boolean isInterstitialReady() {
        return mediator.isInterstitialReady();
    }

    public boolean isNativeAdvancedReady() {
        return mediator.IsNativeAdvancedReady();
    }

    public boolean isRewardedReady() {
        return mediator.isRewardedReady();
    }

    public void showAdsTestSuit() {
        mediator.ShowAdsTestSuit();
    }

    public void showBanner(boolean aShow) {
        if (mediator != null) {
            mediator.ShowBanner(aShow);
        }
    }

    public void showInterstitial(AdsClose listener) {
        if (!mediator.isInterstitialReady()) {
            listener.OnEvent(false);
            return;
        }
        // The gap is in milliseconds because it is compared with currentTimeMillis: with the 80000
        // default, a show at 1,000,000 blocks the next until after 1,080,000.
        final long dt = platform.GetConfigIntValue("fullscreenTime", 80000);
        if ((System.currentTimeMillis() - lastFullscreenTime) > dt) {
            // The listener gets true whenever the mediator answers, and it ignores the flags
            // passed.
            mediator.showInterstitial((completed, skipped) -> {
                listener.OnEvent(true);
            });
            // This timestamp is shared with showUiInterstitial, so a show of either kind delays
            // both.
            lastFullscreenTime = System.currentTimeMillis();
        }
        else {
            listener.OnEvent(false);
        }
    }

    public void showNative(boolean aShow) {
        mediator.ShowNative(aShow);
    }

    public void showUiInterstitial()
    {
        if (!mediator.isInterstitialReady()) {
            return;
        }
        final long dt = platform.GetConfigIntValue("uiFullScreenTime", 80000);
        if ((System.currentTimeMillis() - lastFullscreenTime) > dt) {
            mediator.showInterstitial((completed, skipped) -> {});
            lastFullscreenTime = System.currentTimeMillis();
        }
    }

    public void showRewarded(AdsClose listener) {
        // Only completed is forwarded: true once the reward is earned, false if the ad closes
        // first or none was ready.
        mediator.showRewarded((completed, skipped) -> {
            listener.OnEvent(completed);
        });
    }

    public void pauseAds(){
        if (mediator != null) {
            mediator.onPause();
        }
    }

    public void resumeAds(){
        if (mediator != null) {
            mediator.onResume();
        }
    }
};
