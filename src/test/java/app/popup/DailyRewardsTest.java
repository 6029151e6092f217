/*
 * Checks the daily gift, a daily quest and the star gift of the victory popup. menu() puts a
 * level-2 player on the welcome screen, which offers the gift in component 17 when one is due. The
 * menu is shown again by calling resume() on the welcome screen, and a new day is made by moving
 * profile.lastOnline back. Rewards arrive over time, so each step waits on session state before it
 * asserts.
 */
package app.popup;

import com.almevo.eggmodel.Session;
import com.almevo.eggmodel.dto.DailyGiftDto;
import com.almevo.sdk.extend.BaseGame;
import com.almevo.sdk.extend.ScreenContext;
import com.almevo.sdk.utils.component.LogicGroup;
import com.badlogic.gdx.scenes.scene2d.Actor;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import teldalia.desktop.GameHarness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static teldalia.desktop.GameHarness.onRender;
import static teldalia.desktop.GameHarness.tap;
import static teldalia.desktop.GameHarness.waitFor;

public class DailyRewardsTest {
    @BeforeClass
    public static void startGame() throws Exception {
        GameHarness.start();
    }

    private static LogicGroup comp(int id) {
        return BaseGame.renderer().query(id);
    }

    /**
     * The menu, as a player past level 1 sees it.
     */
    private static void menu() {
        // Level 2 is set before the screen change so that the welcome screen is built for a player
        // past level 1.
        BaseGame.session().level.curLevel = 2;
        BaseGame.setScreen(ScreenContext.inst("level", "", 0, 0f, null), "welcome");
    }

    @Test
    public void claimedGiftIsNotOfferedAgainTheSameDayButIsTheNextDay() throws Exception {
        Session s = BaseGame.session();
        onRender(() -> {
            // Day 3 unclaimed, no coins and mission 9 reset, so the claim and its mission count
            // are measured from zero.
            s.dailyGift.dayGift = 3;
            s.dailyGift.isReceiveGift = false;
            s.profile.money = 0;
            s.dailyQuest.resetMission(9);
            menu();
        });
        waitFor(() -> comp(17).hasParent(), 5);
        onRender(() -> comp(17).handleEvent(null, "clearx2Daily", 3, null));
        waitFor(() -> s.dailyGift.isReceiveGift, 5);
        // Claiming day 3 pays 60 coins and moves the gift to day 4.
        assertEquals(60, s.profile.money);
        assertEquals(4, s.dailyGift.dayGift);

        onRender(() -> {
            comp(17).handleEvent(null, "quit", 0, null);
            BaseGame.getScreen("welcome").resume();
        });
        Thread.sleep(1000);
        // After quit and a resume on the same day, one second passes and the claimed gift is still
        // not offered.
        assertFalse(onRender(() -> comp(17).hasParent()));

        // The next day the gift is back; a video doubles it, the shared table keeps its 80.
        onRender(() -> {
            // Moving lastOnline back by 24 × 3600 = 86400 makes the next resume count as a new
            // day.
            s.profile.lastOnline -= 24 * 3600;
            BaseGame.getScreen("welcome").resume();
        });
        waitFor(() -> comp(17).hasParent() && !s.dailyGift.isReceiveGift, 5);
        onRender(() -> comp(17).handleEvent(null, "showx2Daily", 4, null));
        // showx2Daily brings up child 10 of component 17, and the video there claims day 4
        // doubled: 160 coins on top of the 60.
        waitFor(() -> comp(17).query(10) != null && comp(17).query(10).hasParent(), 5);
        onRender(() -> comp(17).handleEvent(null, "show_ads_x2", 4, null));
        waitFor(() -> s.dailyGift.isReceiveGift, 5);
        assertEquals(60 + 160, s.profile.money);
        assertEquals(80, (int) DailyGiftDto.gifts.get(4).effect.get(2));
        // Mission 9 was counted once per claim, two in all.
        assertEquals(2, s.dailyQuest.getMissionCount(9));
    }

    @Test
    public void finishedQuestPaysOnce() throws Exception {
        Session s = BaseGame.session();
        onRender(() -> {
            // The gift is marked as claimed, so it is not offered over the quest popup.
            s.dailyGift.isReceiveGift = true;
            s.profile.money = 0;
            s.dailyQuest.resetMission(10);
            // Five records of mission 5 with value 1 finish quest 10, which pays 100.
            for (int i = 0; i < 5; i++) s.dailyQuest.recordMission(5, 1);
            menu();
            comp(1).handleEvent(null, "quest", 0, null);
        });
        Thread.sleep(800);
        // The quest event opened component 23; after 800 ms its row for mission 10 is found among
        // the list's children.
        DailyQuestPopup popup = (DailyQuestPopup) comp(23).uiLogic;
        Actor row = onRender(() -> {
            for (Actor a : popup.questList.getChildren())
                if (((DailyQuestPopup.QuestItem) a).missionId == 10) return a;
            return null;
        });
        onRender(() -> tap(row));
        waitFor(() -> s.profile.money == 100, 5);
        // A second tap on the paid row, given 1.5 s, leaves the coins at 100.
        onRender(() -> tap(row));
        Thread.sleep(1500);
        assertEquals(100, s.profile.money);
    }

    @Test
    public void starGiftAddsWhatEffectResultReports() throws Exception {
        GameHarness.play(5);
        Session s = BaseGame.session();
        List<List<Integer>> reported = new ArrayList<>();
        int[] before = new int[6];
        onRender(() -> {
            // The ArrayList subclass copies every result the session adds into reported, so the
            // test learns which coins and which item the star gift picked.
            s.effectResult = new ArrayList<List<Integer>>() {
                @Override
                public boolean add(List<Integer> result) {
                    reported.add(result);
                    return super.add(result);
                }
            };
            s.level.setAccStars(5);
            // Stock of items 1 to 4 is saved by id, and money at index 0, before the gift is
            // shown.
            for (int id = 1; id <= 4; id++) before[id] = s.inventory.remain(id);
            before[0] = s.profile.money;
            comp(6).handleEvent(null, "show", 1, 100);
            comp(6).handleEvent(null, "check_star", 0, null);
        });
        // Two results arrive: first a coin reward whose index 2 is the amount, then an item whose
        // index 1 is its id.
        waitFor(() -> reported.size() == 2, 5);
        VictoryPopup2 popup = (VictoryPopup2) comp(6).uiLogic;
        // Next is tapped as soon as the coins set off, before they land; they are paid all the same.
        waitFor(() -> popup.nextButton.getIcon() != null, 5);
        onRender(() -> comp(6).handleEvent(null, "next_level", 0, null));
        List<Integer> coins = reported.get(0), item = reported.get(1);
        // 2.5 s lets the flying coins finish before the money, the item's stock (+1) and the reset
        // star count of 0 are checked.
        Thread.sleep(2500);
        assertEquals(before[0] + coins.get(2), s.profile.money);
        assertEquals(before[item.get(1)] + 1, s.inventory.remain(item.get(1)));
        assertEquals(0, s.level.getAccStars());
    }

    @Test
    public void victoryWithNoStarsReleasesTheNextButton() throws Exception {
        GameHarness.play(5);
        VictoryPopup2 popup = (VictoryPopup2) comp(6).uiLogic;
        onRender(() -> {
            // Locked, as an earlier "next_level" leaves it, with none of that showing's events left.
            comp(6).clearActions();
            comp(6).handleEvent(null, "lock_input", 0, null);
            // Shown with 0 stars, the popup has to make the next button touchable again on its own
            // within 5.
            comp(6).handleEvent(null, "show", 0, 100);
        });
        waitFor(() -> popup.nextButton.isTouchable(), 5);
    }
}
