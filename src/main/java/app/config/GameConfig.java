/*
 * Exposes game settings read through the platform config lookup, each call passing a built-in
 * fallback value; worldWidth and crossPanelText are captured once when the class loads, while the
 * getters query the platform on every call.
 */
package app.config;

import com.badlogic.gdx.Gdx;
import com.almevo.sdk.extend.BaseGame;

public class GameConfig {
    public static float scale;
    public static float worldWidth = BaseGame.getWorldWidth();
    public static String crossPanelText;

    static {
        BaseGame.getWorldWidth();
        // The bundled JSON is read eagerly as the fallback argument, so that file is loaded even
        // when the platform supplies cross_panel.
        crossPanelText = BaseGame.platform().GetConfigStringValue("cross_panel", Gdx.files.internal("data/other_games.json").readString());
    }

    public static int fullscreenLevel() {
        return BaseGame.platform().GetConfigIntValue("levelToShowFullscreen", 3);
    }

    public static int unlockEndlessLevel() {
        return BaseGame.platform().GetConfigIntValue("levelUnlockEndless", 10);
    }

    public static int wheelPrice() {
        return BaseGame.platform().GetConfigIntValue("price_wheel", 100);
    }

    public static boolean showAdsBanner() {
        // Only "true", in any case, enables the banner; any other string disables it.
        return Boolean.parseBoolean(BaseGame.platform().GetConfigStringValue("showAdsBanner", "true"));
    }

    public static int vibrateBonus() {
        return BaseGame.platform().GetConfigIntValue("vibrateBonus", 1000);
    }

    public static String logUrl() {
        return BaseGame.platform().GetConfigStringValue("logUrl", "https://log.games.example/");
    }

    public static String leaderboardUrl() {
        return BaseGame.platform().GetConfigStringValue("leaderboardUrl", "https://ldb.games.example/eggs/");
    }

    public static String emptyText() {
        return "";
    }
}
