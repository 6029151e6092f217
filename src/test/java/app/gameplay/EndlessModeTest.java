/*
 * Drives the endless game on a game started once per class: unlocking it by passing level 10, the
 * board each difficulty deals, the HARD bonus target, the timed shaking hint egg and the release
 * of popped eggs. GameController.difficulty is a static field that each test sets before
 * GameHarness.play(-1), and each then finds GameMode.CLASSIC in play. Game state is read and
 * changed inside GameHarness.onRender, which hands the lambda's result back to the caller.
 * GameHarness.waitFor blocks until its condition holds or its limit runs out.
 */
package app.gameplay;

import com.almevo.eggmodel.Session;
import com.almevo.sdk.extend.BaseGame;
import com.almevo.sdk.utils.component.LogicGroup;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import java.lang.ref.WeakReference;

import org.junit.BeforeClass;
import org.junit.Test;

import app.board.Egg;
import app.board.EggActor;
import app.board.EggBoard;
import app.board.EggRow;
import app.popup.MainMenuScreen;
import teldalia.desktop.GameHarness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class EndlessModeTest {
    @BeforeClass
    public static void startGame() throws Exception {
        GameHarness.start();
    }

    /**
     * Endless counts as locked while component 1 holds an actor named "ov"; the lookup runs inside
     * onRender and its result is returned.
     */
    static boolean endlessLocked() throws Exception {
        return GameHarness.onRender(() -> BaseGame.renderer().query(1).findActor("ov") != null);
    }

    /** Wins the level on a two-egg board with one shot and waits until its completion has run. */
    static void winLevel(int level) throws Exception {
        GameHarness.win(level);
        // The win completes later, so this waits until curLevel has moved from level to level + 1
        // (9 to 10, say) before the caller looks at the menu.
        GameHarness.waitFor(() -> BaseGame.session().level.curLevel == level + 1, 6);
    }

    @Test
    public void endlessUnlocksWhenItsLevelIsPassed() throws Exception {
        // The session is captured once and changed inside onRender; tutorial = true and curLevel =
        // 9 put the player one level before the level that unlocks endless.
        Session session = BaseGame.session();
        GameHarness.onRender(() -> {
            session.profile.tutorial = true;
            session.level.curLevel = 9;
        });
        assertTrue(endlessLocked());
        winLevel(9);
        // Passing level 9 only reaches level 10, so the entry stays locked.
        assertTrue(endlessLocked());
        // A menu built for a player saved at level 10, not yet past it, is locked as well.
        assertTrue(GameHarness.onRender(() -> new LogicGroup(720, 1280,
                new MainMenuScreen(BaseGame.renderer(), BaseGame.asset(), session)).findActor("ov") != null));
        // Passing level 10 moves the player to 11: the "ov" actor is gone, the profile flag is set
        // and component 24 is attached to a stage.
        winLevel(10);
        assertFalse(endlessLocked());
        assertTrue(GameHarness.onRender(() -> session.profile.endlessUnlocked && BaseGame.renderer().query(24).getStage() != null));
    }

    @Test
    public void eachDifficultyStartsWithItsColumnsAndColours() throws Exception {
        // Indexed by Difficulty ordinal: ordinal 0 deals 3 colours, ordinals 1 to 3 deal 4.
        int[] colours = {3, 4, 4, 4};
        for (GameController.Difficulty d : GameController.Difficulty.values()) {
            GameController.difficulty = d;
            GameHarness.play(-1);
            GameHarness.onRender(() -> {
                assertEquals(GameController.GameMode.CLASSIC, GameController.gameMode);
                // Columns grow by two per step of difficulty: ordinal 0 gives 7, ordinal 3 gives
                // 13.
                assertEquals(7 + 2 * d.ordinal(), GameController.columnCount);
                assertEquals(colours[d.ordinal()], GameController.getInstance().colorCount);
                EggBoard board = EggBoard.getInstance();
                // Every difficulty deals 13 rows; the first row holds columnCount - 1 eggs (6 for
                // 7 columns), and every egg type lies between 1 and that difficulty's colour
                // count.
                assertEquals(13, board.rows.size);
                assertEquals(GameController.columnCount - 1, board.rows.first().eggs.length);
                for (EggRow row : board.rows)
                    for (Egg egg : row.eggs)
                        assertTrue(egg.eggType >= 1 && egg.eggType <= colours[d.ordinal()]);
            });
        }
    }

    @Test
    public void hittingTheBonusTargetAddsItsBonus() throws Exception {
        GameController.difficulty = GameController.Difficulty.HARD;
        GameHarness.play(-1);
        // HARD spawns a target for every 2000 x 4 points once an egg lands.
        GameHarness.onRender(() -> GameController.getInstance().updateScore(8000));
        // This first shot lands an egg, which is what spawns the target for the 8000 points
        // already scored.
        GameHarness.shootAt(100, 900);
        // Returns the score before the hit, so the bonus can be measured on its own.
        int before = GameHarness.onRender(() -> {
            EggActor target = EggBoard.getInstance().bonusTarget;
            // Holds the target still above the cannon, in the line of the next shot.
            target.clearActions();
            Vector2 c = target.getCenter();
            target.moveBy(360 - c.x, 450 - c.y);
            return GameController.score;
        });
        // x = 360 aims straight up through the point where the target was parked.
        GameHarness.shootAt(360, 800);
        GameHarness.onRender(() -> {
            // The hit adds exactly 500 to both the score and the best score, counts one hit, and
            // clears the board's bonusTarget.
            assertEquals(before + 500, GameController.score);
            assertEquals(before + 500, BaseGame.session().profile.bestScore);
            assertEquals(1, EggActor.hitCount);
            assertNull(EggBoard.getInstance().bonusTarget);
        });
    }

    @Test
    public void poppingTheShakingHintEggGivesItsBonus() throws Exception {
        // Sets the hint bonus to 777; System properties outlive this method, so later tests in the
        // same JVM see the value as well.
        System.setProperty("vibrateBonus", "777");
        GameController.difficulty = GameController.Difficulty.EASY;
        GameHarness.play(-1);
        // Every 15 s one egg of the board starts shaking; it is the only board egg with an action.
        Egg[] hint = new Egg[1];
        // Every check scans all rows and keeps the last egg that has an action; the limit of 17
        // leaves slack over the 15 s interval.
        GameHarness.waitFor(() -> {
            for (EggRow row : EggBoard.getInstance().rows)
                for (Egg egg : row.eggs)
                    if (egg != null && egg.hasActions()) hint[0] = egg;
            return hint[0] != null;
        }, 17);
        GameHarness.onRender(() -> {
            int before = GameController.score;
            // Pops only the hint egg, so the score rises by 100 for the egg plus the 777 bonus,
            // 877 in all.
            GameController.getInstance().popEggs(Array.with(hint[0]), false);
            assertEquals(before + 100 + 777, GameController.score);
        });
    }

    @Test
    public void poppedEggsAreNotAllKeptInMemory() throws Exception {
        GameController.difficulty = GameController.Difficulty.PRO;
        GameHarness.play(-1);
        // Destroys every egg on the PRO board and keeps only weak references, so nothing in this
        // method holds the eggs alive.
        Array<WeakReference<Egg>> popped = GameHarness.onRender(() -> {
            Array<WeakReference<Egg>> refs = new Array<>();
            for (Egg egg : EggBoard.getInstance().getAllEggs()) {
                egg.destroy(false);
                refs.add(new WeakReference<>(egg));
            }
            return refs;
        });
        boolean freed = false;
        // Up to 20 rounds of System.gc() and a 50 ms sleep, about one second in all; the loop
        // stops at the first cleared reference, so the check passes when any popped egg is
        // collected, not all of them.
        for (int i = 0; i < 20 && !freed; i++) {
            System.gc();
            Thread.sleep(50);
            for (WeakReference<Egg> ref : popped) freed |= ref.get() == null;
        }
        assertTrue(freed);
    }
}
