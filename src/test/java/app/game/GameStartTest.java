/*
 * Starts the game through GameHarness and checks its boot state: the five named screens are
 * registered, components 1 to 4 can all be queried once onRender runs, a new player is routed to
 * the "play" screen at level 1, and the texture "e1" is loaded.
 */
package app.game;

import com.almevo.sdk.extend.BaseGame;

import org.junit.Test;

import teldalia.desktop.GameHarness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static teldalia.desktop.GameHarness.onRender;

public class GameStartTest {
    @Test
    public void theStartLoadsRegistersTheScreensAndSendsANewPlayerToLevelOne() throws Exception {
        GameHarness.start();
        for (String screen : new String[]{"welcome", "level", "play", "test", "wheel"}) {
            assertNotNull(screen, BaseGame.getScreen(screen));
        }
        assertTrue(onRender(() -> BaseGame.renderer().query(1) != null && BaseGame.renderer().query(2) != null
                && BaseGame.renderer().query(3) != null && BaseGame.renderer().query(4) != null));
        assertEquals("play", GameHarness.startScreen);
        assertEquals(1, GameHarness.startLevel);
        assertNotNull(BaseGame.asset().tg("e1"));
    }
}
