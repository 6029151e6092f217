/*
 * End-to-end checks of the lucky wheel in a started game. Each case sets session state, opens the
 * wheel from the menu with a forced weighted pick and spins through the wheel popup's events. It
 * then checks the segment on top, the coins, the items and the saved session.
 */
package app.board;

import com.almevo.eggmodel.Session;
import com.badlogic.gdx.Gdx;
import com.almevo.sdk.extend.BaseGame;
import com.almevo.sdk.extend.ScreenContext;
import com.almevo.sdk.utils.component.widget.WheelComponents;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.RandomXS128;

import org.junit.BeforeClass;
import org.junit.Test;

import teldalia.desktop.DesktopPlatform;
import teldalia.desktop.GameHarness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static teldalia.desktop.GameHarness.onRender;
import static teldalia.desktop.GameHarness.waitFor;

public class LuckyWheelTest {
    @BeforeClass
    public static void startGame() throws Exception {
        GameHarness.start();
    }

    /**
     * Opens the wheel from the menu with the coins and free spin given; the next weighted pick
     * (a number below the weight total 10000) is the one given.
     */
    private static void openWheel(int money, boolean haveSpin, int pick) throws Exception {
        Session s = BaseGame.session();
        // MathUtils.random(n) asks nextInt(n + 1), so the wheel's random(10000 - 1) arrives here
        // as nextInt(10000); every other bound stays random. The replaced generator stays
        // installed after this method returns.
        MathUtils.random = new RandomXS128() {
            @Override
            public int nextInt(int n) {
                return n == 10000 ? pick : super.nextInt(n);
            }
        };
        onRender(() -> {
            s.level.curLevel = 2;
            s.dailyGift.isReceiveGift = true;
            s.profile.money = money;
            s.profile.haveSpin = haveSpin;
            s.dailyQuest.resetMission(10);
            BaseGame.setScreen(ScreenContext.inst("level", "", 0, 0f, null), "welcome");
            BaseGame.renderer().query(1).handleEvent(null, "wheel", 0, null);
        });
    }

    private static void spin() throws Exception {
        int spins = BaseGame.session().dailyQuest.getMissionCount(10);
        onRender(() -> BaseGame.renderer().query(10).handleEvent(null, "start_spin", 0, null));
        // The spin counts as finished once mission 10's count has risen by one.
        waitFor(() -> BaseGame.session().dailyQuest.getMissionCount(10) == spins + 1, 8);
    }

    private static void receive() throws Exception {
        // The reward popup, element 16, must be showing before its claim button is pressed.
        assertTrue(onRender(() -> BaseGame.renderer().query(16).hasParent()));
        onRender(() -> BaseGame.renderer().query(16).handleEvent(null, "claim_reward", 0, null));
    }

    /**
     * The segment on top, counted counter-clockwise from the first, 45 degrees each.
     */
    private static int segmentOnTop() {
        float rotation = WheelComponents.inst().getWheel().getRotation();
        // Negating turns clockwise rotation into a counter-clockwise segment count: rotation -1890
        // gives 90, and 90 / 45 is segment 2. Math.round absorbs small float drift, and % 8 folds
        // 360 back to 0.
        return Math.round(((-rotation % 360) + 360) % 360 / 45) % 8;
    }

    @Test
    public void paidSpinTakesThePriceAndLandsOnTheWeightedSegment() throws Exception {
        // Bomb weighs 1500 and 10 coins 2000, so 3499 is the last number of the 10 coins.
        openWheel(500, false, 3499);
        spin();
        assertEquals(1, segmentOnTop());
        // Coins are shown by VictoryRewardPopup and paid on "Receive".
        assertEquals(500 - 100, BaseGame.session().profile.money);
        receive();
        assertEquals(500 - 100 + 10, BaseGame.session().profile.money);
    }

    @Test
    public void freeSpinThenVideoSpinWhenCoinsAreShort() throws Exception {
        Session s = BaseGame.session();
        int lines = s.inventory.remain(2);
        // 3500 is the first number past 1500 + 2000, so the pick lands on segment 2.
        openWheel(50, true, 3500);
        spin();
        assertEquals(2, segmentOnTop());
        // Segment 2 adds two of item 2 to the inventory.
        assertEquals(lines + 2, s.inventory.remain(2));
        assertFalse(s.profile.haveSpin);

        // With 50 coins, below the 100 price, and no free spin left, start_spin opens element 19
        // instead of spinning.
        onRender(() -> BaseGame.renderer().query(10).handleEvent(null, "start_spin", 0, null));
        assertTrue(onRender(() -> BaseGame.renderer().query(19).hasParent()));
        onRender(() -> BaseGame.renderer().query(19).handleEvent(null, "watch_ads", 0, null));
        // Checked right after watch_ads, so the video reward must be granted within that call.
        assertTrue(s.profile.haveSpin);
        MathUtils.random = new RandomXS128() {
            @Override
            public int nextInt(int n) {
                // 9999 is the last number of the weight range, so the pick is the last segment, 7.
                return n == 10000 ? 9999 : super.nextInt(n);
            }
        };
        spin();
        assertEquals(7, segmentOnTop());
        // "Receive x2" pays the 100 coins twice, and saves them.
        onRender(() -> BaseGame.renderer().query(16).handleEvent(null, "show_ads", 0, null));
        // No price was taken for this spin, so 50 plus the doubled 100 gives 250.
        assertEquals(50 + 200, s.profile.money);
        String saved = onRender(() -> Gdx.app.getPreferences("def").getString(DesktopPlatform.SESSION_KEY));
        // The saved text is passed as the failure message, so a mismatch shows the whole stored
        // session.
        assertTrue(saved, saved.contains("money:250"));
    }
}
