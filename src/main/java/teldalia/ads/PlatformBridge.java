/*
 * Connects the game's platform interface to the Android launcher, which is the only state the
 * class holds. Tracking calls pack their arguments into a Bundle and pass it to the launcher's
 * analytics logger. Ad calls go to the launcher's ad manager, and each one checks for null so that
 * nothing is shown and the defaults false or 0 are returned when there is no manager. Config
 * lookups read remote config and fall back to the caller's default. Several methods have empty
 * bodies or return constants.
 */
package teldalia.ads;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.badlogic.gdx.utils.ObjectMap;
import com.almevo.game.utils.SessionPersister;
import com.almevo.game.utils.SessionStore;
import com.almevo.sdk.extend.protocols.AdsClose;
import com.almevo.sdk.extend.protocols.IPlat;
import com.almevo.sdk.utils.TimeUtils;

import java.util.Calendar;
import java.util.Locale;

public class PlatformBridge implements IPlat {
    /**
     * Every method reads analytics, adManager and remoteConfig through this reference at call
     * time, so an ad manager assigned after construction still takes effect.
     */
    AndroidLauncher launcher;


    public PlatformBridge(AndroidLauncher launcher) {
        this.launcher= launcher;

    }

    @Override
    public void log(String tag) {
        Log.i("Game",tag);
    }

    @Override
    public String getPlatform() {
        return "ANDROID";
    }

    @Override
    public void TrackScreen(String name) {

    }

    @Override
    public void TrackNotification(int id, int times) {
        // Any exception from building or logging the event is swallowed here, including one caused
        // by a null analytics field, so tracking never throws into game code.
        try
        {
            Bundle p = new Bundle();
            p.putInt("notifyId",id);
            p.putInt("dailyNotificationCount",times);
            launcher.analytics.logEvent("Notifiation", p);
        }catch (Exception ex)
        {

        }
    }

    @Override
    public void TrackCustomEvent(String key) {
        try {
            Bundle p = new Bundle();
            launcher.analytics.logEvent(key, p);
        }catch (Exception ex)
        {
        }
    }

    @Override
    public void TrackVideoReward(String key) {
        try {
            Bundle bundle = new Bundle();
            launcher.analytics.logEvent(key, bundle);
        }catch (Exception ex)
        {
        }
    }

    @Override
    public void TrackGameStart(int id) {
        try {
            Bundle p = new Bundle();
            p.putInt("serverVersion",id);
            launcher.analytics.logEvent("GameStart", p);
        }catch (Exception ex)
        {
        }
    }

    /**
     * Unlike the other tracking methods, this one has no try/catch, so an exception from logEvent
     * reaches the caller.
     */
    @Override
    public void TrackRating(int state, int level) {
        Bundle p = new Bundle();
        p.putInt("rateid", state);
        p.putInt("rateFromLevel", level);
        launcher.analytics.logEvent("Rating", p);
    }

    @Override
    public void TrackLevelInfo(String key, ObjectMap<String, Object> props) {
        try
        {
            Bundle p = new Bundle();
            // Values that are neither Integer nor Boolean are stored as their text, e.g. the
            // endless difficulty enum as "HARD".
            ObjectMap.Entries<String,Object> list= props.iterator();
            // A null value fails both instanceof checks and is stored as the string "null" by
            // String.valueOf(Object).
            while (list.hasNext()) {
                ObjectMap.Entry<String,Object> v=list.next();
                if(v.value instanceof Integer)
                    p.putInt(v.key,(Integer)v.value );
                else if(v.value instanceof Boolean)
                    p.putBoolean(v.key,(Boolean)v.value );
                else
                    p.putString(v.key,String.valueOf(v.value));
            }
            launcher.analytics.logEvent(key, p);
        }catch (Exception ex)
        {
        }
    }

    @Override
    public void TrackPlayerInfo(String key, int mode, int level) {
        try
        {
            Bundle p = new Bundle();
            p.putInt("mode",mode);
            p.putInt("level",level);
            launcher.analytics.logEvent(key, p);
        }catch (Exception ex)
        {
        }
    }
    /**
     * Has an empty body: none of its arguments are logged.
     */
    @Override
    public void TrackPlayerDead(String key, int level, int mode, int time, int damage, int waves, boolean bosskill) {
    }

    @Override
    public void TrackPlaneInfo(String key, int planeid, int level) {
        try
        {
            Bundle p = new Bundle();
            p.putInt("planeid",planeid);
            p.putInt("level",level);
            launcher.analytics.logEvent(key, p);
        }catch (Exception ex)
        {
        }
    }

    @Override
    public void TrackEvaluate(String key, int hitCount, String state) {
        try
        {
            Bundle p = new Bundle();
            p.putInt("hitCount",hitCount);
            p.putString("evaluate",state);
            launcher.analytics.logEvent(key, p);
        }catch (Exception ex)
        {
        }
    }

    /**
     * With no ad manager, the callback is never invoked, so a caller that waits for close gets no
     * event.
     */
    @Override
    public void ShowVideoReward(final AdsClose close) {
        if (launcher.adManager!=null)
            launcher.adManager. showRewarded(close);
    }

    @Override
    public void ShowRewardInterstitial(AdsClose close) {
        // Reports false to the callback at once without showing anything.
        close.OnEvent(false);
    }

    @Override
    public boolean isFullScreenReady() {
        if (launcher.adManager==null)
            return false;
        return launcher.adManager.isInterstitialReady();
    }

    @Override
    public boolean isVideoRewardReady() {
        if (launcher.adManager==null)
            return false;

        return launcher.adManager.isRewardedReady();
    }

    @Override
    public void ShowFullscreen(AdsClose beforeClose, final AdsClose afterClose) {
        if (launcher.adManager!=null)
        {
            launcher.adManager.showInterstitial(afterClose);
        }
    }

    @Override
    public void ShowBanner(boolean b) {
        if (launcher.adManager!=null)
        {
            launcher.adManager.showBanner(b);
        }
    }

    @Override
    public void ShowUIFullscreen() {
        if (launcher.adManager!=null)
        {
            launcher.adManager.showUiInterstitial();
        }
    }

    /**
     * Returning 0 without a manager means callers that size their layout from this value reserve
     * no banner space.
     */
    @Override
    public int GetBannerHeight() {
        if (launcher.adManager==null)
          return 0;
        return launcher.adManager.getBannerHeight();
    }

    @Override
    public SessionPersister getSessionLoader() {
        // Builds a new store on each call, always under the same fixed name, so the returned
        // persisters are separate objects.
        return new SessionStore("com.leaf.teldalia");
    }

    @Override
    public int GetNotifyId() {
        // Always returns 0.
        return 0;
    }

    @Override
    public void CancelDailyNotification(int notifyId) {

    }

    /**
     * Terminates the whole process with status 0; nothing in this method starts the app again.
     */
    @Override
    public void Restart() {
        System.exit(0);
    }

    @Override
    public boolean IsNativeAdvancedReady() {
       if (launcher.adManager !=null)
       {
           return launcher.adManager.isNativeAdvancedReady();
       }
        return false;
    }

    @Override
    public void OpenStore() {
        try {
            // The store link is built from the running package name. A failure such as no activity
            // able to handle the view intent is swallowed.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + launcher.getPackageName()));
            launcher.startActivity(intent);
        } catch (Exception e) {

        }
    }

    @Override
    public void SetDailyNotification(int NId, String title, String msg, int hour, int min) {

    }

    @Override
    public void onShow() {

    }

    @Override
    public void CrashKey(String key, String content) {

    }

    @Override
    public void CrashLog(String msg) {

    }

    // Day-of-year difference; across years, TimeUtils.dayDiff counts the calendar days.
    @Override
    public int dayDiff(long old, long timeNow) {
        // A single Calendar in the device's default time zone is reused for both timestamps, so
        // day-of-year and year come from local time.
        Calendar  d= Calendar.getInstance();
        d.setTimeInMillis(old);
        int oldDay= d.get(Calendar.DAY_OF_YEAR);
        int oldYear= d.get(Calendar.YEAR);
        d.setTimeInMillis(timeNow);
        int day=d.get(Calendar.DAY_OF_YEAR);
        int year=d.get(Calendar.YEAR);
        // Across years the calendar days are counted: Dec 31 followed by Jan 5 of the next year
        // gives 5.
        if (year!=oldYear)
            return TimeUtils.dayDiff(old, timeNow);
        // The absolute value makes the order irrelevant within one year: day 10 and day 3 give 7
        // either way.
        return Math.abs(day-oldDay);
    }

    @Override
    public String getMd5PathName(String folder) {
        // Always returns null, so callers must handle a missing path.
        return null;
    }

    @Override
    public String GetConfigStringValue(String tag, String def) {
        try {
            // A null result makes v.equals throw, and the catch below turns that into def, as it
            // does for a null remoteConfig.
            String v=launcher.remoteConfig.getValue(tag);
            // An empty remote value counts as unset. For example, tag "x" with "" configured
            // returns def.
            if (v.equals(""))
                return def;
            return v;
        }
        catch (Exception e)
        {
            return def;
        }
    }
    @Override
    public int GetConfigIntValue(String tag, int def) {
        try
        {
            // def is passed as text so that a missing key round-trips. With def 42 and nothing
            // configured, "42" parses back to 42. A configured "abc" throws NumberFormatException
            // and also yields 42.
            return Integer.parseInt(GetConfigStringValue(tag,def+""));
        }
        catch (Exception e)
        {
            return def;
        }
    }

    @Override
    public void ShowNative(boolean b) {
        if (launcher.adManager!=null)
        {
            launcher.adManager.showNative(b);
        }
    }
    @Override
    public String GetDefaultLanguage() {
        // Returns only the language part of the device locale, such as "en", with no country.
        return Locale.getDefault().getLanguage();
    }

    @Override
    public void ShowAdsTestSuit() {
        // Does nothing when there is no ad manager.
        if (launcher.adManager!=null)
        {
            launcher.adManager.showAdsTestSuit();
        }
    }

}
