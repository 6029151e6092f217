/*
 * Starts the Android launcher under Robolectric and exercises the IPlat it handed to BaseGame:
 * rewarded video, the interstitial gap, the banner, ad-id failover, config parsing, analytics
 * logging and opening the store. Each test builds a new activity and idles the main looper so
 * queued loads finish before the platform is called. After an ad is shown, another idle is needed
 * before the next ad is ready. System properties serve as config values and ad ids, and each test
 * clears the ones it sets.
 */
package teldalia.ads;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.almevo.sdk.extend.BaseGame;
import com.almevo.sdk.extend.protocols.IPlat;
import com.badlogic.gdx.utils.ObjectMap;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardedAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import app.gameplay.GameController;

/**
 * The launcher as it starts on a phone, with the ad, analytics and config stand-ins. Robolectric
 * has no EGL, so libGDX's GL check is answered yes; the GL surface never comes up, so the game's
 * create() does not run here. The platform is the one the launcher gave the game.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.badlogic.gdx.backends.android", shadows = AndroidLauncherTest.ShadowGraphics.class)
public class AndroidLauncherTest {
    /**
     * Replaces only AndroidGraphics.checkGL20, inside the instrumented libGDX Android backend
     * package.
     */
    @Implements(className = "com.badlogic.gdx.backends.android.AndroidGraphics", isInAndroidSdk = false)
    public static class ShadowGraphics {
        @Implementation
        protected boolean checkGL20() {
            return true;
        }
    }

    AndroidLauncher launcher;
    IPlat platform;

    @Before
    public void start() {
        // setup takes the activity through create, start and resume. The platform is read only
        // after the looper has run.
        launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
        idle();
        platform = BaseGame.platform();
    }

    static void idle() {
        // Runs every task queued on the main looper; ad loads and their callbacks finish only when
        // this is called.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rewardedVideoReportsCompletion() {
        assertTrue(platform.isVideoRewardReady());
        // Slot 0 is filled by the game-level call through BaseGame, and slot 1 by a direct
        // platform call right after it, before the looper runs.
        Boolean[] done = new Boolean[2];
        BaseGame.showVideoReward(status -> done[0] = status);
        // The next ad is still loading.
        platform.ShowVideoReward(status -> done[1] = status);
        // The first show reports true. The second reports false at once, because the used ad has
        // not been reloaded yet.
        assertArrayEquals(new Boolean[]{true, false}, done);
        idle();
        assertTrue(platform.isVideoRewardReady());
    }

    @Test
    public void aRewardedAdThatFailsToShowIsReportedAndReloaded() {
        // Reaches the first rewarded unit inside the launcher's AdMob mediator.
        AdmobMediation.RewardedAdUnit unit = ((AdmobMediation) launcher.adManager.mediator).rewardeds[0];
        RewardedAd failing = new RewardedAd() {
            @Override
            public void show(Activity activity, OnUserEarnedRewardListener rewardListener) {
                getFullScreenContentCallback().onAdFailedToShowFullScreenContent(new AdError("cannot show"));
            }
        };
        // The replacement keeps the unit's own full-screen callback, so its failure goes through
        // the launcher's real handling.
        failing.setFullScreenContentCallback(unit.rewardedAd.getFullScreenContentCallback());
        unit.rewardedAd = failing;
        Boolean[] done = new Boolean[1];
        platform.ShowVideoReward(status -> done[0] = status);
        assertArrayEquals(new Boolean[]{false}, done);
        idle();
        // The failure reaches the caller as false. After idling, the unit holds a newly loaded ad
        // rather than the failing one.
        assertTrue(unit.isLoaded() && unit.rewardedAd != failing);
    }

    @Test
    public void interstitialsKeepTheGap() {
        Boolean[] shown = new Boolean[3];
        platform.ShowFullscreen(status -> {}, status -> shown[0] = status);
        idle();
        assertTrue(platform.isFullScreenReady());
        // Straight after a show, the gap since lastFullscreenTime is too short, so the second show
        // reports false.
        platform.ShowFullscreen(status -> {}, status -> shown[1] = status);
        // Moves the recorded show time back by 80001 ms, which makes the gap long enough for the
        // third show to go through.
        launcher.adManager.lastFullscreenTime -= 80001;
        platform.ShowFullscreen(status -> {}, status -> shown[2] = status);
        assertArrayEquals(new Boolean[]{true, false, true}, shown);
    }

    @Test
    public void bannerShowsAndHides() {
        AdView banner = ((AdmobMediation) launcher.adManager.mediator).banners[0].adView;
        platform.ShowBanner(true);
        assertTrue(banner.isShown());
        platform.ShowBanner(false);
        assertFalse(banner.isShown());
        // The banner reports a positive height even after it has been hidden.
        assertTrue(platform.GetBannerHeight() > 0);
    }

    @Test
    public void videoIdThatFailsFallsOverToTheNext() {
        // The first entry of this id list cannot load, so the mediator must move to index 1 and
        // still end up ready.
        System.setProperty("ADMOB_VIDEO_IDS", ",video2");
        try {
            AndroidLauncher other = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
            idle();
            assertEquals(1, ((AdmobMediation) other.adManager.mediator).rewardIndex);
            assertTrue(other.adManager.isRewardedReady());
        } finally {
            System.clearProperty("ADMOB_VIDEO_IDS");
        }
    }

    @Test
    public void configFallsBackToDefaultsAndParsesInts() {
        System.setProperty("price_wheel", "250");
        System.setProperty("money_ads", "lots");
        try {
            // "250" parses as an int. "lots" does not, so the default 30 comes back, and unset
            // keys also return the given default, for strings as well.
            assertEquals(250, platform.GetConfigIntValue("price_wheel", 100));
            assertEquals(30, platform.GetConfigIntValue("money_ads", 30));
            assertEquals(80000, platform.GetConfigIntValue("fullscreenTime", 80000));
            assertEquals("default", platform.GetConfigStringValue("ADMOB_VIDEO_IDS", "default"));
        } finally {
            System.clearProperty("price_wheel");
            System.clearProperty("money_ads");
        }
    }

    @Test
    public void analyticsEventsCarryTheirValues() {
        ObjectMap<String, Object> props = new ObjectMap<>();
        props.put("difficult", GameController.Difficulty.HARD);
        props.put("num_shoot", 12);
        platform.TrackLevelInfo("endless_failed", props);
        // Events are read back from Robolectric's log under the FirebaseAnalytics tag. The last
        // entry is the event just tracked: its name, a space, then key=value pairs, with enums
        // written by name.
        List<ShadowLog.LogItem> events = ShadowLog.getLogsForTag("FirebaseAnalytics");
        String event = events.get(events.size() - 1).msg;
        assertTrue(event, event.startsWith("endless_failed ") && event.contains("difficult=HARD") && event.contains("num_shoot=12"));
    }

    @Test
    public void openStoreStartsAViewIntent() {
        platform.OpenStore();
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The data URI must be the Play store details page for the launcher's own package name.
        assertEquals("https://play.google.com/store/apps/details?id=" + launcher.getPackageName(), intent.getDataString());
    }
}
