/*
 * Exercises the four boosters of the item bar, component 5, on one fixed board for level 20:
 * arming them, their effect, cancelling, and buying them with coins or after a video. arm replays
 * level 20, so every booster starts from the same board, and board() prints the rows so that an
 * effect can be compared as one string. Coins, stock and the money_ads property live in the shared
 * session and the JVM, so each test sets the values it relies on.
 */
package app.popup;

import com.almevo.eggmodel.Session;
import com.almevo.sdk.extend.BaseGame;
import com.almevo.sdk.extend.ScreenContext;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.almevo.sdk.utils.component.LogicGroup;

import org.junit.BeforeClass;
import org.junit.Test;

import app.board.Egg;
import app.board.EggBoard;
import app.board.EggRow;
import app.gameplay.GameController;
import teldalia.desktop.GameHarness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class BoosterTest {
    /**
     * The ceiling row as board() prints it; it always comes last, after the data rows.
     */
    static final String CEILING = "[-1 -1 -1 -1 -1 -1 -1 ] ";

    @BeforeClass
    public static void startGame() throws Exception {
        GameHarness.start();
        // Bottom row 4s with a hole under the cannon, then rows of 3s, 2s and 1s.
        GameHarness.board(20, "[[1,1,1,1,1,1],[2,2,2,2,2,2,2],[3,3,3,3,3,3],[4,4,4,-1,4,4,4]]", 0.01f);
    }

    static String board() {
        StringBuilder b = new StringBuilder();
        // Rows run from the bottom row up, so the layout given in startGame prints with its 4s
        // first.
        for (EggRow row : EggBoard.getInstance().rows) {
            b.append("[");
            // Each row prints as "[" and then each egg's type, or "." for an empty slot, each
            // followed by a space, and finally "] ".
            for (Egg e : row.eggs) b.append(e == null ? "." : "" + e.eggType).append(' ');
            b.append("] ");
        }
        return b.toString();
    }

    /** Plays the known board with two of the item in stock and taps its slot. */
    static void arm(int item) throws Exception {
        GameHarness.play(20);
        GameHarness.onRender(() -> {
            // Stock is set to 2 so that one use can be seen to lower it to 1; update_item
            // refreshes the bar and check_item with the item id arms it.
            BaseGame.session().inventory.userItem.put(item, 2);
            BaseGame.renderer().query(5).handleEvent(null, "update_item", 0, null);
            BaseGame.renderer().query(5).handleEvent(null, "check_item", item, null);
        });
    }

    static String countLabel(int item) throws Exception {
        // Reads the count label, child 8 of the item's slot inside component 5.
        return GameHarness.onRender(() -> BaseGame.renderer().query(5).<LogicGroup>query(item).<Label>query(8).getText().toString());
    }

    @Test
    public void eachBoosterTakesEffectAndLowersItsCount() throws Exception {
        // Expected boards after one shot into the hole: item 1 clears a patch around it over the
        // bottom three rows, item 2 removes the bottom row, item 3 removes the two bottom rows.
        String[] after = {"[4 . . . . . 4 ] [3 . . . . 3 ] [2 2 . . . 2 2 ] [1 1 1 1 1 1 ] ",
                "[3 3 3 3 3 3 ] [2 2 2 2 2 2 2 ] [1 1 1 1 1 1 ] ",
                "[2 2 2 2 2 2 2 ] [1 1 1 1 1 1 ] "};
        for (int item = 1; item <= 3; item++) {
            arm(item);
            assertEquals("2", countLabel(item));
            // x = 360 aims straight up into the hole in the bottom row.
            GameHarness.shootAt(360, 900);
            assertEquals(after[item - 1] + CEILING, GameHarness.onRender(BoosterTest::board));
            assertEquals(1, BaseGame.session().inventory.remain(item));
            assertEquals("1", countLabel(item));
        }
        arm(4);
        float y = GameHarness.onRender(() -> EggBoard.getInstance().rowsPanel.getY());
        GameHarness.waitFor(() -> GameController.getInstance().state == GameController.GameState.PLAYING, 2);
        // Item 4 needs no shot: by the time the game is back in PLAYING the rows panel has risen
        // by 300, give or take 50, and one of the two items is spent.
        assertEquals(300, GameHarness.onRender(() -> EggBoard.getInstance().rowsPanel.getY()) - y, 50);
        assertEquals(1, BaseGame.session().inventory.remain(4));
        assertEquals("1", countLabel(4));
    }

    @Test
    public void anArmedBoosterCanBeCancelled() throws Exception {
        arm(1);
        GameHarness.onRender(() -> {
            // Arming shows the cancel button; cancelling clears activePowerUp, gives the cannon
            // egg back the plain texture for its type and shows child 1 of the bar again.
            assertTrue(((ItemBarPanel) BaseGame.renderer().query(5).uiLogic).cancelButton.isVisible());
            BaseGame.renderer().query(5).handleEvent(null, "cancel", 0, null);
            assertNull(GameController.getInstance().activePowerUp);
            Egg egg = GameController.shooterEggs[0];
            assertSame(BaseGame.asset().tg("e" + egg.eggType), egg.texture);
            assertTrue(BaseGame.renderer().query(5).query(1).isVisible());
        });
        GameHarness.shootAt(360, 900);
        // The shot after cancelling spends nothing, so both items remain.
        assertEquals(2, BaseGame.session().inventory.remain(1));
    }

    @Test
    public void buyWithCoinsOrAfterAVideo() throws Exception {
        GameHarness.play(20);
        Session session = BaseGame.session();
        GameHarness.onRender(() -> {
            session.profile.money = 1000;
            session.inventory.userItem.put(2, 0);
            BaseGame.renderer().query(5).handleEvent(null, "check_item", 2, null);
            // With no stock, check_item leads to component 12, whose buy takes 200 of the 1000
            // coins for 3 items.
            BaseGame.renderer().query(12).handleEvent(null, "buy", 0, null);
        });
        assertEquals(800, session.profile.money);
        assertEquals(3, session.inventory.remain(2));

        // A video from the open popup pays 400 and buys; the game stays paused behind the popup.
        float paused = GameHarness.onRender(() -> {
            session.profile.money = 0;
            BaseGame.renderer().query(12).handleEvent(null, "watch_ads", 0, null);
            // watch_ads pays 400, of which the price takes 200, leaving 200 coins and 6 items;
            // adventureTime is unchanged 300 ms later.
            return EggBoard.getInstance().adventureTime;
        });
        GameHarness.waitFor(() -> session.inventory.remain(2) == 6, 5);
        assertEquals(400 - 200, session.profile.money);
        Thread.sleep(300);
        assertEquals(paused, GameHarness.onRender(() -> EggBoard.getInstance().adventureTime), 0);

        System.setProperty("money_ads", "250");
        GameHarness.onRender(() -> {
            session.profile.money = 100;
            session.inventory.userItem.put(2, 0);
            BaseGame.renderer().query(12).handleEvent(null, "buy", 0, null);
            assertEquals(100, session.profile.money);
            assertEquals(0, session.inventory.remain(2));
            // Too few coins opened the ads popup; its video pays 250 and then the price.
            BaseGame.renderer().query(11).handleEvent(null, "play_ads", 0, null);
        });
        GameHarness.waitFor(() -> session.inventory.remain(2) == 3, 5);
        // 100 + 250 - 200 leaves 150 coins once the video and the purchase have both gone through.
        assertEquals(100 + 250 - 200, session.profile.money);
        GameHarness.onRender(() -> BaseGame.renderer().query(12).handleEvent(null, "quit", 0, null));
    }

    @Test
    public void coinsForAVideoFromTheMenu() throws Exception {
        // Set again here because JUnit does not run tests in source order, so this test cannot
        // rely on the value buyWithCoinsOrAfterAVideo set.
        System.setProperty("money_ads", "250");
        Session session = BaseGame.session();
        GameHarness.onRender(() -> {
            session.level.curLevel = 5;
            session.profile.money = 10;
            BaseGame.setScreen(ScreenContext.inst("play", "", 0, 0f, null), "welcome");
        });
        GameHarness.onRender(() -> {
            BaseGame.renderer().query(1).handleEvent(null, "show_ads", 0, null);
            // show_ads on component 1 opens component 11, whose video adds 250 to the 10 coins,
            // 260 in all.
            BaseGame.renderer().query(11).handleEvent(null, "play_ads", 0, null);
        });
        assertEquals(260, session.profile.money);
    }
}
