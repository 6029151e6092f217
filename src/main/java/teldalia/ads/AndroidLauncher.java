/*
 * Android activity that starts the game and the ads. onCreate builds analytics and remote-config
 * access, puts the game view in a FrameLayout, then hands the layout to AdManager. onPause and
 * onResume forward to the ad manager.
 */
package teldalia.ads;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import app.game.GameLoadingScreen;

/**
 * Android start: the game view and the banner container share one FrameLayout. The ad manager is
 * set only after init, once remote config can be read, because PlatformBridge treats a null ad
 * manager as "no ads".
 */
public class AndroidLauncher extends AndroidApplication {
    AdManager adManager;
    FirebaseAnalytics analytics;
    RemoteConfig remoteConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        analytics = FirebaseAnalytics.getInstance(this);
        // The method reference adapts FirebaseRemoteConfig.getString to the one-method
        // RemoteConfig interface.
        remoteConfig = FirebaseRemoteConfig.getInstance()::getString;

        PlatformBridge platform = new PlatformBridge(this);
        // BaseGame takes (minW, minH, maxW, maxH, syncKey, yDown), the same as the desktop start.
        FrameLayout layout = new FrameLayout(this);
        // The game view is added first, so any view added to the layout later draws above it.
        layout.addView(initializeForView(new GameLoadingScreen(platform, 720, 1280, 720, 1600,
                "com.leaf.teldalia", false), new AndroidApplicationConfiguration()));
        setContentView(layout);

        AdManager ads = new AdManager();
        ads.init(this, platform, layout);
        adManager = ads;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // adManager is set by the end of onCreate, which Android runs before onPause and onResume.
        adManager.pauseAds();
    }

    @Override
    protected void onResume() {
        super.onResume();
        adManager.resumeAds();
    }

    /**
     * Remote config as PlatformBridge reads it: a key's value as text.
     */
    interface RemoteConfig {
        String getValue(String key);
    }
}
