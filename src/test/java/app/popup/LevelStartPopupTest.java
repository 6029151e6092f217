/*
 * Drives the level-start popup from start to finish in the headless game. It sets a fast two-row
 * board for level 7, opens level 7 from the level screen, asks for the ad boost, then starts play
 * and waits for the boost to be used up. Scene work runs on the render thread through
 * GameHarness.onRender, and the waits poll from the test thread.
 */
package app.popup;

import com.almevo.sdk.extend.BaseGame;
import com.almevo.sdk.extend.ScreenContext;
import com.almevo.sdk.utils.component.LogicGroup;

import org.junit.Test;

import app.board.EggBoard;
import app.gameplay.GameController;
import teldalia.desktop.GameHarness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LevelStartPopupTest {
    @Test
    public void boughtBoostRevivesTheBoardOnce() throws Exception {
        GameHarness.start();
        // Fast rows that soon pass the line.
        GameHarness.board(7, "[[1,2,3,1,2,3,1],[2,3,1,2,3,1]]", 5f);
        LevelStartPopup popup = GameHarness.onRender(() -> {
            BaseGame.setScreen(ScreenContext.inst(), "level");
            BaseGame.renderer().query(2).handleEvent(null, "level_select", 7, null);
            LevelStartPopup p = (LevelStartPopup) ((LogicGroup) BaseGame.renderer().query(3)).uiLogic;
            p.rootGroup.handleEvent(null, "show_ads", 0, null);
            return p;
        });
        // The grant is not checked inside the same render call that asked for the ad, so the flag
        // is polled for up to five seconds.
        GameHarness.waitFor(() -> popup.boostGranted, 5);
        GameHarness.onRender(() -> {
            assertEquals(BaseGame.asset().getI18Format(popup.bundle, "goal_desc", 35), popup.goalDescLabel.getText().toString());
            popup.rootGroup.handleEvent(null, "play_lv", 0, null);
        });
        GameHarness.waitFor(() -> GameController.getInstance().state == GameController.GameState.PLAYING, 10);
        GameHarness.onRender(() -> assertTrue(EggBoard.boosted));
        // Past the line for 2 s: the boost slides the board up instead of offering a revive.
        GameHarness.waitFor(() -> !EggBoard.boosted, 8);
        // The group with id 21 carries the RevivePopup, as SettingsTest shows. No stage on it
        // means the board was saved without the revive offer being attached.
        GameHarness.onRender(() -> assertNull(BaseGame.renderer().query(21).getStage()));
        // The property is JVM-wide, so it is cleared so that later tests read level 7 from its
        // level file again.
        System.clearProperty("leveldata_7");
    }
}
