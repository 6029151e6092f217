/*
 * Loads and shows AdMob banners, interstitials and rewarded ads from ordered lists of ad unit ids,
 * and moves on to the next id in a list when a load fails. init reads the id lists from platform
 * config, sets the test devices and starts MobileAds; once that reports back, each list is built
 * into unit objects and loading starts at index 0. The load listeners store the loaded ad on its
 * unit and attach a full-screen listener that clears the ad when it is shown and reloads the same
 * unit when it is dismissed. Rewarded results reach the caller through the shared resultCallback
 * field, which show sets and which the reward or the dismissal clears, whichever comes first.
 */
package teldalia.ads;

import android.app.Activity;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.badlogic.gdx.utils.Timer;
import com.almevo.sdk.extend.protocols.IPlat;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.Arrays;

public class AdmobMediation implements AdsMediator {

    /**
     * Each pair holds a built-in list and a live list. init resets the live list to the built-in
     * one, then replaces it with the comma-split config value unless that value is "default". The
     * entries are not trimmed, and the fields are static, so every instance sees the lists from
     * the last init.
     */
    private static final String[] defaultBannerIds = new String[]{"YOUR_BANNER_AD_UNIT_ID"};
    private static String[] bannerIds = new String[]{};

    private static final String[] defaultInterIds = new String[]{"YOUR_INTERSTITIAL_AD_UNIT_ID"};
    private static String[] interIds = new String[]{};

    private static final String[] defaultVideoIds = new String[]{"YOUR_REWARDED_AD_UNIT_ID"};
    private static String[] videoIds = new String[]{};

    // region Banner
    FrameLayout bannerContainer;

    /**
     * One banner slot: each load builds a fresh AdView inside its own RelativeLayout added to
     * bannerContainer, and destroy removes that layout again.
     */
    public class BannerAd {

        public BannerAd(String unitId) {
            adUnitId = unitId;
            adView = null;
        }

        /**
         * The callback runs only when the load fails; a successful load reports nothing back and
         * only applies the current visibility.
         */
        public void load(FailureCallback callback) {

            Log.d("ZenAds AdmobMediation", "(Banner)" + adUnitId + " request");

            adView = new AdView(activity);
            adView.setAdUnitId(adUnitId);

            // The size is cached on the outer class, so every banner in the list reuses the one
            // computed at the first load.
            if (adSize == null) {
                adSize = createAdSize();
            }

            adView.setAdSize(adSize);
            adView.setBackgroundColor(Color.BLACK);

            this.layout = new RelativeLayout(activity);
            bannerContainer.addView(this.layout);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The banner is pinned to the bottom and centred, and its height is set in pixels from
            // the adaptive size, computed the same way as AdManager.getBannerHeight.
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            params.height = adSize.getHeightInPixels(activity);

            this.layout.addView(adView, params);

            adView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    Log.d("ZenAds AdmobMediation", "(Banner)" + adUnitId + " Error " + loadAdError.getMessage());
                    super.onAdFailedToLoad(loadAdError);
                    if (callback != null) {
                        callback.onFailure();
                    }
                }

                @Override
                public void onAdLoaded() {
                    Log.d("ZenAds AdmobMediation", "(Banner)" + adUnitId + " loaded");
                    super.onAdLoaded();
                    // The banner is hidden first, and updateVisibility shows it only if
                    // bannerVisible is set, so a banner that loads while banners are off stays
                    // hidden.
                    adView.setVisibility(View.GONE);
                    updateVisibility();
                }

                @Override
                public void onAdOpened() {
                }

                @Override
                public void onAdClicked() {
                }
            });

            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }

        public void destroy() {
            bannerContainer.removeView(layout);
        }

        public void updateVisibility() {
            if (adView != null) {
                // The change is posted to the UI thread, and bannerVisible is read there when it
                // runs, so the latest ShowBanner value wins.
                activity.runOnUiThread(() -> {
                    if (bannerVisible) {
                        adView.setVisibility(View.VISIBLE);
                    } else {
                        adView.setVisibility(View.GONE);
                    }
                });
            }
        }

        String adUnitId;
        AdView adView;
        RelativeLayout layout = null;
    }

    @Override
    public void ShowBanner(boolean visible) {
        // The flag is stored even before banners exist, so a banner that loads later still follows
        // it. Only the slot at bannerIndex, the one the waterfall last tried, is updated.
        bannerVisible = visible;
        if (banners == null) {
            return;
        }
        BannerAd bannerAd = banners[bannerIndex];
        if (bannerAd != null) {
            bannerAd.updateVisibility();
        }
    }

    // endregion

    // region FullScreen
    public interface FailureCallback {
        /**
         * Reports that a unit failed to load; the lambdas in loadBanner, loadInterstitial and
         * loadRewarded use it to move on to the next id.
         */
        void onFailure();
    }

    /**
     * Holds at most one loaded interstitial for one ad unit id. Only the last unit in the list
     * gets autoRetry; earlier units pass their failures on to the next id instead.
     */
    public class InterstitialAdUnit {
        public InterstitialAdUnit(String adUnitId, boolean autoRetry) {
            this.adUnitId = adUnitId;
            this.autoRetry = autoRetry;
            this.interstitialAd = null;
        }

        public boolean isLoaded() {
            return this.interstitialAd != null;
        }

        public void load(FailureCallback callback) {
            Log.d("ZenAds AdmobMediation", "(Inter)" + adUnitId + " request");
            AdRequest adRequest = new AdRequest.Builder().build();
            // Each request gets a new listener carrying the same failure callback, so reloads
            // after a dismissal or a retry report to the same waterfall step.
            InterstitialAd.load(activity, adUnitId, adRequest, new InterstitialLoadListener(this, callback));
        }

        /**
         * Does nothing when no ad is held. The show itself is posted to the UI thread, where the ad
         * is checked again because a show posted just before may have cleared it.
         */
        public void show() {
            if (this.interstitialAd != null) {
                activity.runOnUiThread(() -> {
                    if (interstitialAd == null) return;
                    interstitialAd.show(activity);
                    Log.d("ZenAds AdmobMediation", "(Inter)" + adUnitId + " show");
                });
            }
        }

        String adUnitId;
        InterstitialAd interstitialAd;
        boolean autoRetry;
        int retries = 10;
    }

    class InterstitialLoadListener extends InterstitialAdLoadCallback {
        InterstitialLoadListener(InterstitialAdUnit owner, FailureCallback callback) {
            this.owner = owner;
            this.callback = callback;
        }

        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError) {
            Log.d("ZenAds AdmobMediation", "(Inter)" + owner.adUnitId + " Error " + " " + loadAdError.getMessage());
            owner.interstitialAd = null;
            if (callback != null) {
                callback.onFailure();
            }

            // retries starts at 10 and is decremented before the test, so failures one to nine
            // each schedule a reload 10 seconds later and the tenth stops the retries: ten
            // attempts in all. Nothing in this class restores the count after a successful load.
            if (owner.autoRetry)
                if (--owner.retries > 0) {
                    // schedule again
                    Timer.schedule(new InterstitialRetryTask(this), 10f);
                }
        }

        @Override
        public void onAdLoaded(InterstitialAd interstitialAd) {
            Log.d("ZenAds AdmobMediation", "(Inter)" + owner.adUnitId + " loaded");
            owner.interstitialAd = interstitialAd;
            // The full-screen listener keeps this load listener so that a dismissal can reload the
            // same unit with the same failure callback.
            interstitialAd.setFullScreenContentCallback(new InterstitialFullScreenListener(this));
        }

        final InterstitialAdUnit owner;
        final FailureCallback callback;
    }

    class InterstitialFullScreenListener extends FullScreenContentCallback {

        InterstitialFullScreenListener(InterstitialLoadListener loadListener) {
            this.loadListener = loadListener;
        }

        @Override
        public void onAdDismissedFullScreenContent() {
            // Called when fullscreen content is dismissed.
            Log.d("ZenAds AdmobMediation", "(Inter)" + loadListener.owner.adUnitId + " onAdDismissedFullScreenContent");
            // Reloads the unit that was just shown. If that reload fails, the failure callback
            // runs again and may move interIndex on to the next id.
            loadListener.owner.load(loadListener.callback);
        }

        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            // Called when fullscreen content failed to show.
            Log.d("ZenAds AdmobMediation", "(Inter)" + loadListener.owner.adUnitId + " onAdFailedToShowFullScreenContent");
            // An ad that failed to show can't be shown again: it is dropped and the unit reloaded.
            loadListener.owner.interstitialAd = null;
            onAdDismissedFullScreenContent();
        }

        @Override
        public void onAdShowedFullScreenContent() {
            // Called when fullscreen content is shown.
            Log.d("ZenAds AdmobMediation", "(Inter)" + loadListener.owner.adUnitId + " onAdShowedFullScreenContent");
            // Clearing here makes isLoaded false, so showInterstitial cannot pick this ad again. A
            // new ad comes only from the reload in onAdDismissedFullScreenContent().
            loadListener.owner.interstitialAd = null;
        }

        final InterstitialLoadListener loadListener;
    }


    class InterstitialRetryTask extends Timer.Task {

        InterstitialRetryTask(InterstitialLoadListener loadListener) {
            this.loadListener = loadListener;
        }

        @Override
        public void run() {
            // The timer fires after the 10-second delay, and the load is posted to the activity's
            // UI thread.
            activity.runOnUiThread(() -> loadListener.owner.load(loadListener.callback));
        }

        final InterstitialLoadListener loadListener;
    }

    private static final String ZenAdmobTestDeviceA = "YOUR_TEST_DEVICE_ID_1";
    private static final String ZenAdmobTestDeviceB = "YOUR_TEST_DEVICE_ID_2";

    @Override
    public void init(Activity activity, IPlat platform, FrameLayout container, boolean initBannerAds) {

        this.activity = activity;
        this.bannerContainer = container;

        bannerIds = defaultBannerIds;
        interIds = defaultInterIds;
        videoIds = defaultVideoIds;

        String bannerConfig = platform.GetConfigStringValue("ADMOB_BANNER_IDS", "default");
        if (!bannerConfig.equals("default")) {
            Log.d("ZenAds AdmobMediation", "New Banners Config" + bannerConfig);
            bannerIds = bannerConfig.split(",");
        }

        String interConfig = platform.GetConfigStringValue("ADMOB_FULLSCREEN_IDS", "default");
        if (!interConfig.equals("default")) {
            Log.d("ZenAds AdmobMediation", "New Inter Config" + interConfig);
            interIds = interConfig.split(",");
        }

        String videoConfig = platform.GetConfigStringValue("ADMOB_VIDEO_IDS", "default");
        if (!videoConfig.equals("default")) {
            Log.d("ZenAds AdmobMediation", "New Video Config" + videoConfig);
            videoIds = videoConfig.split(",");
        }

        RequestConfiguration.Builder configBuilder = new RequestConfiguration.Builder();
        // AdMob serves test ads to these device ids.
        configBuilder.setTestDeviceIds(Arrays.asList(ZenAdmobTestDeviceA, ZenAdmobTestDeviceB));
        RequestConfiguration requestConfiguration = configBuilder.build();
        MobileAds.setRequestConfiguration(requestConfiguration);

        // Units are built only after the SDK reports that it is initialised. Until then the unit
        // arrays are null, so the ready checks return false and the show calls answer (false,
        // false).
        MobileAds.initialize(activity, initializationStatus -> {
            if (initBannerAds) {
                initBanners();
            }
            initInterstitials();
            initRewarded();
        });
    }

    void initBanners() {
        Log.d("ZenAds AdmobMediation", "InitBanner");

        // One BannerAd is made per configured id, in config order; loading starts at index 0 and
        // walks forward on failure.
        this.banners = new BannerAd[bannerIds.length];
        for (int i = 0; i < bannerIds.length; i++) {
            banners[i] = new BannerAd(bannerIds[i]);
        }
        bannerIndex = 0;
        loadBanner();
    }

    void initInterstitials() {
        Log.d("ZenAds AdmobMediation", "InitInterstitial");

        this.interstitials = new InterstitialAdUnit[interIds.length];
        for (int i = 0; i < interIds.length; i++) {
            // The test i == length - 1 gives autoRetry only to the last id: with three ids, units
            // 0 and 1 pass failures on and unit 2 retries itself.
            interstitials[i] = new InterstitialAdUnit(interIds[i], i == interIds.length - 1);
        }
        interIndex = 0;
        loadInterstitial();
    }

    void loadBanner() {
        BannerAd bannerAd = banners[bannerIndex];
        if (bannerAd != null) {
            bannerAd.load(() -> {
                // Earlier slots remove their layout before the index moves on. At the last slot
                // the layout stays in place and no further load is made.
                if (bannerIndex >= banners.length - 1) {
                    Log.d("ZenAds AdmobMediation", "No banner ad to load. Try to reload previous banner ad id");
                } else {
                    bannerAd.destroy();
                    bannerIndex += 1;
                    loadBanner();
                }
            });
        }
    }

    void loadInterstitial() {
        InterstitialAdUnit interstitial = interstitials[interIndex];
        if (interstitial != null) {
            interstitial.load(() -> {
                // The index only moves forward; at the last id, the retry in
                // InterstitialLoadListener takes over. A failed reload of a unit that was already
                // shown can also move it forward.
                if (interIndex >= interstitials.length - 1) {
                    Log.d("ZenAds AdmobMediation", "No inter ad to load. Try to reload previous inter ad id");
                } else {
                    interIndex += 1;
                    loadInterstitial();
                }
            });
        }
    }

    @Override
    public boolean isInterstitialReady() {
        if (interstitials == null) {
            return false;
        }

        // Every unit is checked, not only the one at interIndex, because a unit reloaded after a
        // dismissal may hold an ad after the index has moved on.
        for (InterstitialAdUnit interstitial : interstitials) {
            if (interstitial != null && interstitial.isLoaded()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void showInterstitial(ResultCallback callback) {
        if (interstitials == null) {
            callback.onResult(false, false);
            return;
        }

        // The first loaded unit in list order is shown. The callback gets (true, false) as soon as
        // the show is posted, before the ad appears or closes.
        for (InterstitialAdUnit interstitial : interstitials) {
            if (interstitial != null && interstitial.isLoaded()) {
                interstitial.show();
                callback.onResult(true, false);
                return;
            }
        }

        callback.onResult(false, false);
    }
    // endregion

    // region Rewarded
    public class RewardedAdUnit {
        /**
         * Rewarded counterpart of InterstitialAdUnit, with the same autoRetry and retries rules.
         */
        public RewardedAdUnit(String adUnitId, boolean autoRetry) {
            this.adUnitId = adUnitId;
            this.autoRetry = autoRetry;
            this.rewardedAd = null;
        }

        public boolean isLoaded() {
            return this.rewardedAd != null;
        }

        public void load(FailureCallback callback) {
            Log.d("ZenAds AdmobMediation", "(Rewarded)" + adUnitId + " request");
            AdRequest adRequest = new AdRequest.Builder().build();
            RewardedAd.load(activity, adUnitId, adRequest, new RewardedLoadListener(this, callback));
        }

        public void show(ResultCallback callback) {
            // The loaded check runs on the UI thread, so if a show posted just before has already
            // cleared the ad, this caller gets the not-ready answer.
            activity.runOnUiThread(() -> {
                if (this.rewardedAd != null) {
                    Log.d("ZenAds AdmobMediation", "(Rewarded)" + adUnitId + " show");
                    // The caller waits in the shared field. The reward listener answers (true,
                    // false) and clears the field, so the later dismissal finds it null and sends
                    // nothing more; a close without a reward leaves it set for the dismissal to
                    // answer.
                    resultCallback = callback;

                    this.rewardedAd.show(activity, reward -> {
                        Log.d("ZenAds AdmobMediation", "(Rewarded)" + adUnitId + " onReward");
                        if (resultCallback != null) {
                            resultCallback.onResult(true, false);
                            resultCallback = null;
                        }
                    });

                } else {
                    Log.d("ZenAds AdmobMediation", "(Rewarded)" + adUnitId + " not ready");
                    // Answers this caller only; resultCallback may belong to an ad still on screen.
                    callback.onResult(false, false);
                }
            });
        }

        String adUnitId;
        RewardedAd rewardedAd;
        boolean autoRetry;
        int retries = 10;
    }

    class RewardedLoadListener extends RewardedAdLoadCallback {
        RewardedLoadListener(RewardedAdUnit owner, FailureCallback callback) {
            this.owner = owner;
            this.callback = callback;
        }

        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError) {
            Log.d("ZenAds AdmobMediation", "(Rewarded)" + owner.adUnitId + " Error " + loadAdError.getMessage());
            owner.rewardedAd = null;
            if (callback != null) {
                callback.onFailure();
            }

            // Same count as for interstitials: retries starting at 10 gives nine scheduled
            // reloads, 10 seconds apart.
            if (owner.autoRetry)
                if (--owner.retries > 0) {
                    // schedule again
                    Timer.schedule(new RewardedRetryTask(this), 10f);
                }
        }

        @Override
        public void onAdLoaded(RewardedAd rewardedAd) {
            Log.d("ZenAds AdmobMediation", "(Rewarded)" + owner.adUnitId + " loaded");
            owner.rewardedAd = rewardedAd;
            rewardedAd.setFullScreenContentCallback(new RewardedFullScreenListener(this));
        }

        final RewardedAdUnit owner;
        final FailureCallback callback;
    }

    class RewardedFullScreenListener extends FullScreenContentCallback {

        RewardedFullScreenListener(RewardedLoadListener loadListener) {
            this.loadListener = loadListener;
        }

        @Override
        public void onAdDismissedFullScreenContent() {
            // Called when fullscreen content is dismissed.
            Log.d("ZenAds AdmobMediation", "(Rewarded)" + loadListener.owner.adUnitId + " onAdDismissedFullScreenContent");
            // A non-null field here means the reward listener never ran, e.g. the video was closed
            // before the reward, so the caller hears not completed.
            if (resultCallback != null) {
                resultCallback.onResult(false, false);
                resultCallback = null;
            }
            loadListener.owner.load(loadListener.callback);
        }

        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            // Called when fullscreen content failed to show.
            Log.d("ZenAds AdmobMediation", "(Rewarded)" + loadListener.owner.adUnitId + " onAdFailedToShowFullScreenContent");
            // An ad that failed to show can't be shown again: it is dropped, and as at a dismissal
            // the caller is told not completed and the unit reloaded.
            loadListener.owner.rewardedAd = null;
            onAdDismissedFullScreenContent();
        }

        @Override
        public void onAdShowedFullScreenContent() {
            // Called when fullscreen content is shown.
            Log.d("ZenAds AdmobMediation", "(Rewarded)" + loadListener.owner.adUnitId + " onAdShowedFullScreenContent");
            // After this, isLoaded is false until the reload in onAdDismissedFullScreenContent()
            // succeeds.
            loadListener.owner.rewardedAd = null;
        }

        final RewardedLoadListener loadListener;
    }

    class RewardedRetryTask extends Timer.Task {

        RewardedRetryTask(RewardedLoadListener loadListener) {
            this.loadListener = loadListener;
        }

        @Override
        public void run() {
            activity.runOnUiThread(() -> loadListener.owner.load(loadListener.callback));
        }

        final RewardedLoadListener loadListener;
    }

    void initRewarded() {
        Log.d("ZenAds AdmobMediation", "InitVideoReward");

        // Built like the interstitial list: the last id retries itself and the others pass
        // failures on.
        this.rewardeds = new RewardedAdUnit[videoIds.length];
        for (int i = 0; i < videoIds.length; i++) {
            rewardeds[i] = new RewardedAdUnit(videoIds[i], i == videoIds.length - 1);
        }
        rewardIndex = 0;
        loadRewarded();
    }

    void loadRewarded() {
        RewardedAdUnit rewarded = rewardeds[rewardIndex];
        if (rewarded != null) {
            rewarded.load(() -> {
                // Same forward-only walk as loadInterstitial.
                if (rewardIndex >= rewardeds.length - 1) {
                    Log.d("ZenAds AdmobMediation", "No reward ad to load. Try to reload previous reward ad id");
                } else {
                    rewardIndex += 1;
                    loadRewarded();
                }
            });
        }
    }

    @Override
    public boolean isRewardedReady() {
        if (rewardeds == null) {
            return false;
        }

        for (RewardedAdUnit rewarded : rewardeds) {
            if (rewarded != null && rewarded.isLoaded()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void showRewarded(ResultCallback callback) {
        if (rewardeds == null) {
            callback.onResult(false, false);
            return;
        }

        // Unlike showInterstitial, the answer comes later from show: on the reward, on a dismissal
        // without reward, or at once if the ad was gone by the time the UI thread ran.
        for (RewardedAdUnit rewarded : rewardeds) {
            if (rewarded != null && rewarded.isLoaded()) {
                rewarded.show(callback);
                return;
            }
        }

        callback.onResult(false, false);
    }

    // endregion

    @Override
    public boolean IsNativeAdvancedReady() {
        // Native ads are not served here; ShowNative, ShowAdsTestSuit, onPause and onResume do
        // nothing.
        return false;
    }

    /**
     * Same dp conversion as AdManager.createAdSize; BannerAd.load caches the result in adSize.
     */
    AdSize createAdSize () {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }

    @Override
    public void ShowNative(boolean visible) {
    }

    @Override
    public void ShowAdsTestSuit() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    Activity activity;
    AdSize adSize;


    // Banners
    boolean bannerVisible = false;
    /**
     * The unit arrays are null until MobileAds finishes initialising; the ready and show methods
     * treat null as nothing loaded.
     */
    BannerAd[] banners;
    /**
     * Only one rewarded caller can wait at a time; a second show before the first resolves
     * overwrites it.
     */
    ResultCallback resultCallback = null;
    InterstitialAdUnit[] interstitials;
    RewardedAdUnit[] rewardeds;

    /**
     * Each index marks the unit its waterfall last tried. Only init sets them back to 0; otherwise
     * they only increase.
     */
    int bannerIndex = 0;
    int interIndex = 0;
    int rewardIndex = 0;
}
