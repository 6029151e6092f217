/*
 * Plays adventure levels on hand-built boards and checks the rules of a shot, a win, a loss and
 * the popups around them. GameHarness.board gives a level number a layout of JSON rows, top row
 * first, where -1 is an empty slot, and GameHarness.play then opens that level. The helpers read
 * eggs from EggBoard inside onRender and load the cannon before shooting. Before each test the
 * saved progress is reset to level 5 with the tutorial flag set, so every test starts from the
 * same profile whatever ran before it.
 */
package app.gameplay;

import com.almevo.eggmodel.Session;
import com.almevo.sdk.extend.BaseGame;
import com.almevo.sdk.utils.component.LogicGroup;
import com.badlogic.gdx.math.Vector2;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import app.board.AimOverlay;
import app.board.Egg;
import app.board.EggBoard;
import app.board.EggRow;
import app.geometry.Segment;
import teldalia.desktop.GameHarness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static teldalia.desktop.GameHarness.board;
import static teldalia.desktop.GameHarness.onRender;
import static teldalia.desktop.GameHarness.waitFor;

public class PlayLevelTest {
    @BeforeClass
    public static void startGame() throws Exception {
        GameHarness.start();
    }

    @Before
    public void adventurePlayer() throws Exception {
        onRender(() -> {
            Session session = BaseGame.session();
            // With the tutorial marked as seen, no tutorial popup follows a win;
            // theFirstWinShowsTheTutorialPopup clears the flag to get one.
            session.profile.tutorial = true;
            session.level.curLevel = 5;
        });
    }

    /** The egg in the given data row (0 = top, under the ceiling) and slot. */
    private static Egg egg(int dataRow, int slot) throws Exception {
        return onRender(() -> {
            EggBoard board = EggBoard.getInstance();
            // EggBoard.rows runs from the bottom row up with the ceiling last, so data row 0 sits
            // at size - 2; on a one-row board plus its ceiling, size is 2 and data row 0 is index
            // 0.
            return board.rows.get(board.rows.size - 2 - dataRow).eggs[slot];
        });
    }

    private static int eggsOfType(int type) throws Exception {
        return onRender(() -> {
            int n = 0;
            // Counts non-null eggs of the type over all rows; the ceiling's -1 eggs never match a
            // colour.
            for (EggRow row : EggBoard.getInstance().rows)
                for (Egg egg : row.eggs)
                    if (egg != null && egg.eggType == type) n++;
            return n;
        });
    }

    private static void shootTypeAt(int type, Egg target, float dx) throws Exception {
        Vector2 at = onRender(() -> {
            // Loads the colour into the cannon's current egg and reads the target's stage position
            // in the same call; the shot then goes to that point shifted by dx.
            GameController.shooterEggs[0].setType(type);
            return target.getStageCenter();
        });
        GameHarness.shootAt(at.x + dx, at.y);
    }

    @Test
    public void clearingTheBoardWinsUnlocksTheNextLevelAndKeepsItsStars() throws Exception {
        GameHarness.win(5);
        // Level 5 is the saved level, so the win moves it to 6 and stores at least one star for 5
        // before component 6 reaches the stage.
        waitFor(() -> BaseGame.session().level.curLevel == 6, 10);
        assertTrue(BaseGame.session().level.getStar(5) >= 1);
        waitFor(() -> BaseGame.renderer().query(6).getStage() != null, 5);
    }

    @Test
    public void theHeaderLightsItsThreeStarsAgainOnTheLevelAfterAOneStarWin() throws Exception {
        board(14, "[[1,1,-1,-1,-1,-1,-1]]", 0.01f);
        GameHarness.play(14);
        // Nine eggs at the start, with the ceiling row: after 0.65 × 9 s one star is left.
        onRender(() -> EggBoard.getInstance().adventureTime = 6);
        // The loaded 1 joins the two 1s, popping all three and clearing the board for a one-star
        // win.
        shootTypeAt(1, egg(0, 1), 0);
        waitFor(() -> BaseGame.renderer().query(6).getStage() != null, 10);
        assertEquals(1, BaseGame.session().level.getStar(14));
        onRender(() -> BaseGame.renderer().query(6).handleEvent(null, "next_level", 0, null));
        // Level 15 must reach PLAYING before the header's star group, child 9 of component 4, is
        // read; all three stars show again although the last win earned one.
        waitFor(() -> GameController.currentLevel == 15 && GameController.getInstance().state == GameController.GameState.PLAYING, 10);
        LogicGroup stars = (LogicGroup) BaseGame.renderer().query(4).query(9);
        for (int star = 1; star <= 3; star++) assertTrue(stars.query(star).isVisible());
    }

    @Test
    public void theFirstWinShowsTheTutorialPopup() throws Exception {
        onRender(() -> BaseGame.session().profile.tutorial = false);
        GameHarness.win(13);
        // The win attaches component 25 and sets the profile's tutorial flag back to true.
        waitFor(() -> BaseGame.renderer().query(25).hasParent(), 10);
        assertTrue(BaseGame.session().profile.tutorial);
    }

    @Test
    public void winningTheLastLevelShowsTheGameOverPopupAndStoresNoStars() throws Exception {
        GameHarness.win(293);
        // Level 293 ends the game: its win attaches component 14 and records 0 stars for it.
        waitFor(() -> BaseGame.renderer().query(14).hasParent(), 10);
        assertEquals(0, BaseGame.session().level.getStar(293));
    }

    @Test
    public void pauseHoldsTheLevelAndResumesReplaysOrGoesHome() throws Exception {
        board(12, "[[1,1,-1,-1,-1,-1,2]]", 0.01f);
        GameHarness.play(12);
        LogicGroup header = BaseGame.renderer().query(4), pause = BaseGame.renderer().query(7);
        float paused = onRender(() -> {
            // Pausing freezes adventureTime: 300 ms later it still equals, to the exact float, the
            // value read at the pause.
            header.handleEvent(null, "pause_click", 0, null);
            return EggBoard.getInstance().adventureTime;
        });
        Thread.sleep(300);
        assertEquals(paused, onRender(() -> EggBoard.getInstance().adventureTime), 0);
        onRender(() -> pause.handleEvent(null, "resume_game", 0, null));
        // After resume the timer must move past the paused value within 2.
        waitFor(() -> EggBoard.getInstance().adventureTime > paused, 2);

        // The 1 shot beside the two 1s pops all three, so the restart has to deal both back from
        // the layout.
        shootTypeAt(1, egg(0, 1), 0);
        assertEquals(0, eggsOfType(1));
        onRender(() -> {
            header.handleEvent(null, "pause_click", 0, null);
            pause.handleEvent(null, "restart_game", 0, null);
        });
        // The restart is done only when the state is PLAYING and canShoot is true; only then is
        // the board counted.
        waitFor(() -> GameController.getInstance().state == GameController.GameState.PLAYING && GameController.canShoot, 10);
        assertEquals(2, eggsOfType(1));

        onRender(() -> {
            header.handleEvent(null, "pause_click", 0, null);
            pause.handleEvent(null, "home", 0, null);
        });
        waitFor(() -> BaseGame.renderer().curScreen == BaseGame.getScreen("welcome"), 5);
    }

    @Test
    public void aShotSnapsBesideItsTargetAndOnlyThreeOfAColourPop() throws Exception {
        board(7, "[[1,-1,-1,-1,-1,2,2]]", 0.01f);
        GameHarness.play(7);
        // The first 1 beside the lone 1 makes a pair, which stays; the second makes three and pops
        // them, while the two 2s at the far end are left.
        shootTypeAt(1, egg(0, 0), 0);
        assertEquals(2, eggsOfType(1));
        shootTypeAt(1, egg(0, 0), 0);
        assertEquals(0, eggsOfType(1));
        assertEquals(2, eggsOfType(2));
    }

    /** Holds the aim at the stage point for a few frames; returns the board's row count. */
    private static int holdAimAt(float x, float y) throws Exception {
        onRender(() -> AimOverlay.instance.aimAt(new Vector2(x, y), false));
        // Sleeps 100 ms so a few frames run with the aim held before the rows are counted.
        Thread.sleep(100);
        return onRender(() -> EggBoard.getInstance().rows.size);
    }

    @Test
    public void theAimPreviewLeansAsAimedAndLeavesTheRowsAlone() throws Exception {
        board(30, "[[1,2,3,1,2,3,1],[2,3,1,2,3,1],[3,1,2,3,1,2,3]]", 0.01f);
        GameHarness.play(30);
        int rows = onRender(() -> EggBoard.getInstance().rows.size);
        // A hair left of straight up, onto an egg of the lowest row.
        assertEquals(rows, holdAimAt(357, 700));
        Segment first = onRender(() -> AimOverlay.instance.segments.first());
        // The first preview segment ends left of its start, so aiming at x = 357, just left of
        // 360, leans the path left; neither aim changes the row count.
        assertTrue(first.end.x < first.start.x);
        // Low from the left, to under the lowest row.
        assertEquals(rows, holdAimAt(0, 300));
    }

    @Test
    public void aRainbowClearsTheGroupOfAnEggInTheLastColumnBesideIt() throws Exception {
        board(31, "[[1,1,1,1,3,3,2],[-1,-1,-1,-1,-1,2]]", 0.01f);
        GameHarness.play(31);
        onRender(() -> {
            // Gives two of item 3, refreshes the item bar and arms item 3, the same steps as
            // BoosterTest.arm.
            BaseGame.session().inventory.userItem.put(3, 2);
            BaseGame.renderer().query(5).handleEvent(null, "update_item", 0, null);
            BaseGame.renderer().query(5).handleEvent(null, "check_item", 3, null);
        });
        // Into the slot left of the lower 2, which is its row's last.
        shootTypeAt(1, egg(1, 5), -Egg.eggWidth);
        // Both the group of 3s and the 2s beside the landing slot are gone.
        assertEquals(0, eggsOfType(3));
        assertEquals(0, eggsOfType(2));
    }

    @Test
    public void eggsLeftHangingDrop() throws Exception {
        board(8, "[[1,1,-1,-1,-1,-1,3],[2,-1,-1,-1,-1,-1]]", 0.01f);
        GameHarness.play(8);
        // 30 px right of slot 1, the 1 joins the two 1s and pops them; the 2 under them falls as
        // well, while the 3 stays on the ceiling.
        shootTypeAt(1, egg(0, 1), 30);
        assertEquals(0, eggsOfType(1));
        assertEquals(0, eggsOfType(2));
        assertEquals(1, eggsOfType(3));
    }

    @Test
    public void eggsAtTheRopeOfferARevivalThenEndTheLevel() throws Exception {
        board(9, "[[1,2,3,1,2,3,1],[2,3,1,2,3,1],[3,1,2,3,1,2,3]]", 4f);
        GameHarness.play(9);
        // Nothing is shot: the board alone brings component 21 up within 15, and its show_ads
        // event sets the revival flag and lifts the rows panel by more than 300.
        waitFor(() -> BaseGame.renderer().query(21).getStage() != null, 15);
        float before = onRender(() -> EggBoard.getInstance().rowsPanel.getY());
        onRender(() -> BaseGame.renderer().query(21).handleEvent(null, "show_ads", 0, null));
        assertTrue(BaseGame.session().playData.revival);
        waitFor(() -> EggBoard.getInstance().rowsPanel.getY() > before + 300, 5);

        // Left alone after the revival, the level ends with component 9; the saved level stays 5,
        // and restart_game deals level 9 again with its top-left egg in place.
        waitFor(() -> BaseGame.renderer().query(9).getStage() != null, 20);
        assertEquals(5, BaseGame.session().level.curLevel);
        onRender(() -> BaseGame.renderer().query(9).handleEvent(null, "restart_game", 0, null));
        waitFor(() -> GameController.getInstance().state == GameController.GameState.PLAYING, 10);
        assertEquals(9, GameController.currentLevel);
        assertNotNull(egg(0, 0));
    }
}
