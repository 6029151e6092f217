/*
 * Declares the services shared game code asks of the host platform: ad display and readiness,
 * remote config values, analytics tracking, daily notifications, crash logging, session
 * persistence, restart and store access. Ad methods report back through AdsClose callbacks.
 */
package com.almevo.sdk.extend.protocols;

import com.badlogic.gdx.utils.ObjectMap;
import com.almevo.game.utils.SessionPersister;

public interface IPlat {
    /**
     * Progress hook: update reports a percentage with a done flag, error reports a failure
     * message.
     */
    interface PreloaderCallback {
        void update(float percent, boolean done);

        void error(String error);
    }


    void onShow();

    String getPlatform();

    boolean isVideoRewardReady();

    boolean isFullScreenReady();

    void CancelDailyNotification(int notifyID);

    int GetNotifyId();

    boolean IsNativeAdvancedReady();

    /**
     * Callers pass the fallback value to use with the key.
     */
    String GetConfigStringValue(String key, String defaultValue);

    int GetConfigIntValue(String key, int defaultValue);

    void ShowBanner(boolean show);

    void ShowUIFullscreen();

    void ShowNative(boolean show);

    void ShowVideoReward(AdsClose callback);

    /**
     * Takes two callbacks: one for completion and one for a frequency error.
     */
    void ShowFullscreen(AdsClose onComplete, AdsClose frequencyError);

    void ShowRewardInterstitial(AdsClose callback);

    void ShowAdsTestSuit();

    void TrackScreen(String screenName);

    void TrackGameStart(int level);

    void TrackEvaluate(String type, int rating, String message);

    void TrackCustomEvent(String event_name);

    void TrackNotification(int id, int action_id);

    void TrackPlayerInfo(String name, int level, int coins);

    void TrackPlayerDead(String mode, int level, int kill, int moves, int coins, int eggCount, boolean isRehive);

    void TrackLevelInfo(String levelType, ObjectMap<String, Object> args);

    void TrackVideoReward(String name);

    String getMd5PathName(String pathName);

    void SetDailyNotification(int id, String title, String content, int hour, int minute);

    void TrackPlaneInfo(String planeName, int planeType, int aimTime);

    void log(String error);

    void CrashLog(String error);

    void CrashKey(String key, String value);

    void TrackRating(int star, int count);

    void Restart();

    /**
     * Supplies the persister that loads and saves the session.
     */
    SessionPersister getSessionLoader();

    int dayDiff(long lastTime, long now);

    String GetDefaultLanguage();

    void OpenStore();

    int GetBannerHeight();
}
