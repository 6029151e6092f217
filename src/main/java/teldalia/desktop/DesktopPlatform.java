/*
 * Implements every IPlat call with a local answer. Config lookups read system properties, and ad
 * calls either do nothing or call their callbacks straight away. Tracking and crash reports become
 * log lines, and the session is saved through a SessionStore under SESSION_KEY.
 */
package teldalia.desktop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.ObjectMap;
import com.almevo.game.utils.SessionPersister;
import com.almevo.game.utils.SessionStore;
import com.almevo.sdk.extend.protocols.AdsClose;
import com.almevo.sdk.extend.protocols.IPlat;
import com.almevo.sdk.utils.TimeUtils;

import java.util.Locale;

/**
 * Desktop side of IPlat. Remote config values are Java system properties (-Dkey=value), so the
 * leaderboard and log URLs can point at this machine. Ads are a stand-in: a video or a fullscreen
 * ad completes at once and there is no banner. Tracking goes to the log.
 */
public class DesktopPlatform implements IPlat {
    /**
     * Used both as the session storage key and as the store listing id in OpenStore;
     * DesktopLauncher passes it as the sync key.
     */
    public static final String SESSION_KEY = "com.leaf.teldalia";

    @Override
    public void onShow() {
    }

    @Override
    public String getPlatform() {
        return "DESKTOP";
    }

    @Override
    public boolean isVideoRewardReady() {
        // Always ready; because ShowVideoReward answers true at once, a reward flow finishes
        // within the call.
        return true;
    }

    @Override
    public boolean isFullScreenReady() {
        return true;
    }

    @Override
    public void CancelDailyNotification(int notifyID) {
    }

    @Override
    public int GetNotifyId() {
        return 0;
    }

    @Override
    public boolean IsNativeAdvancedReady() {
        // No native ads, matching ShowNative doing nothing.
        return false;
    }

    @Override
    public String GetConfigStringValue(String key, String defaultValue) {
        // An unset property gives defaultValue; -Dname=value on the command line sets one.
        return System.getProperty(key, defaultValue);
    }

    @Override
    public int GetConfigIntValue(String key, int defaultValue) {
        try {
            // The default goes round through text: with no property, "7" parses back to 7. A
            // property such as "abc" or " 7" fails to parse and falls back to the default.
            return Integer.parseInt(GetConfigStringValue(key, defaultValue + ""));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    @Override
    public void ShowBanner(boolean show) {
    }

    @Override
    public void ShowUIFullscreen() {
    }

    @Override
    public void ShowNative(boolean show) {
    }

    @Override
    public void ShowVideoReward(AdsClose callback) {
        log("video reward shown");
        // The callback runs on the calling thread before this method returns.
        callback.OnEvent(true);
    }

    @Override
    public void ShowFullscreen(AdsClose onComplete, AdsClose frequencyError) {
        log("fullscreen shown");
        // PlatformBridge answers the second callback once the ad closes; the first is the ad's end.
        onComplete.OnEvent(true);
        frequencyError.OnEvent(true);
    }

    @Override
    public void ShowRewardInterstitial(AdsClose callback) {
        // Reward interstitials always answer false here, unlike the video reward.
        callback.OnEvent(false);
    }

    @Override
    public void ShowAdsTestSuit() {
    }

    @Override
    public void TrackScreen(String screenName) {
        log("screen " + screenName);
    }

    @Override
    public void TrackGameStart(int level) {
        log("GameStart " + level);
    }

    @Override
    public void TrackEvaluate(String type, int rating, String message) {
        log(type + " " + rating + " " + message);
    }

    @Override
    public void TrackCustomEvent(String event_name) {
        log(event_name);
    }

    @Override
    public void TrackNotification(int id, int action_id) {
    }

    @Override
    public void TrackPlayerInfo(String name, int level, int coins) {
        log(name + " " + level + " " + coins);
    }

    @Override
    public void TrackPlayerDead(String mode, int level, int kill, int moves, int coins, int eggCount, boolean isRehive) {
        // Only mode and level reach the log; the other counts are dropped.
        log(mode + " " + level);
    }

    @Override
    public void TrackLevelInfo(String levelType, ObjectMap<String, Object> args) {
        log(levelType + " " + args);
    }

    @Override
    public void TrackVideoReward(String name) {
        log(name);
    }

    @Override
    public String getMd5PathName(String pathName) {
        return null;
    }

    @Override
    public void SetDailyNotification(int id, String title, String content, int hour, int minute) {
    }

    @Override
    public void TrackPlaneInfo(String planeName, int planeType, int aimTime) {
    }

    @Override
    public void log(String error) {
        // All platform logging goes through Gdx.app.log under the tag "Game".
        Gdx.app.log("Game", error);
    }

    @Override
    public void CrashLog(String error) {
        log(error);
    }

    @Override
    public void CrashKey(String key, String value) {
    }

    @Override
    public void TrackRating(int star, int count) {
        log("Rating " + star + " " + count);
    }

    @Override
    public void Restart() {
        // On desktop this only ends the application.
        Gdx.app.exit();
    }

    @Override
    public SessionPersister getSessionLoader() {
        // A new SessionStore is made on each call, always with the same SESSION_KEY.
        return new SessionStore(SESSION_KEY);
    }

    @Override
    public int dayDiff(long lastTime, long now) {
        return TimeUtils.dayDiff(lastTime, now);
    }

    @Override
    public String GetDefaultLanguage() {
        // Language code of the JVM's default locale, such as "en".
        return Locale.getDefault().getLanguage();
    }

    @Override
    public void OpenStore() {
        // Opens the Play Store listing whose id is SESSION_KEY.
        Gdx.net.openURI("https://play.google.com/store/apps/details?id=" + SESSION_KEY);
    }

    @Override
    public int GetBannerHeight() {
        // Zero, in line with ShowBanner showing nothing here.
        return 0;
    }
}
