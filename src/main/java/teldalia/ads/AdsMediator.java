/*
 * Contract an ad backend fulfils for AdManager: setup, readiness checks, rewarded and interstitial
 * shows, banner and native toggles, and lifecycle hooks.
 */
package teldalia.ads;

import android.app.Activity;
import android.widget.FrameLayout;

import com.almevo.sdk.extend.protocols.IPlat;

public interface AdsMediator {
    void init(Activity activity, IPlat platform, FrameLayout container, boolean initBanner);

    boolean isRewardedReady();
    boolean isInterstitialReady();

    void showRewarded(ResultCallback callback);
    void showInterstitial(ResultCallback callback);

    void ShowBanner(boolean visible);

    void ShowNative(boolean visible);
    boolean IsNativeAdvancedReady();
    void ShowAdsTestSuit();

    void onPause();
    void onResume();

    /**
     * AdmobMediation passes false for skipped on every call; only completed varies.
     */
    public interface ResultCallback{
        void onResult(boolean completed, boolean skipped);
    }
}
