/*
 * Desktop entry point: configures an LWJGL3 window and runs GameLoadingScreen with a
 * DesktopPlatform and the world size range.
 */
package teldalia.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

import app.game.GameLoadingScreen;

/**
 * Desktop start: the game in a portrait window, with the desktop platform.
 */
public class DesktopLauncher {
    /**
     * Width is fixed at 720, while height may range from 1280 to 1600.
     */
    public static final float WORLD_WIDTH = 720, WORLD_HEIGHT = 1280, MAX_WORLD_HEIGHT = 1600;

    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Eggs");
        // 450 by 800 is 720 by 1280 scaled by 0.625, keeping the 9:16 world shape.
        config.setWindowedMode(450, 800);
        // The board moves a fixed step each frame, so frames are held at the 60 a second it is
        // tuned for, also where vsync does not hold them (as under Xvfb).
        config.setForegroundFPS(60);
        // BaseGame takes (minW, minH, maxW, maxH, syncKey, yDown).
        new Lwjgl3Application(new GameLoadingScreen(new DesktopPlatform(), WORLD_WIDTH, WORLD_HEIGHT,
                WORLD_WIDTH, MAX_WORLD_HEIGHT, DesktopPlatform.SESSION_KEY, false), config);
    }
}
