/*
 * Checks the settings, language and rate popups and the sound toggle against one game, started
 * once for the class on the welcome screen. Before the start, the session is set to level 5 and
 * the daily gift is marked as received. Popups are found by group id through the renderer's query,
 * and each group's uiLogic is cast to its popup class. Any test that changes language switches
 * back to English, because the tests share the game. The network and a sound are replaced by
 * reflection proxies and put back afterwards.
 */
package app.popup;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.utils.I18NBundle;
import com.almevo.sdk.extend.BaseGame;
import com.almevo.sdk.extend.ScreenContext;
import com.almevo.sdk.utils.SoundPlayer;
import com.almevo.sdk.utils.component.LogicGroup;
import com.almevo.sdk.utils.component.widget.PressButton;

import org.junit.BeforeClass;
import org.junit.Test;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Map;

import teldalia.desktop.DesktopPlatform;
import teldalia.desktop.GameHarness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SettingsTest {
    @BeforeClass
    public static void startGame() throws Exception {
        GameHarness.start();
        GameHarness.onRender(() -> {
            BaseGame.session().level.curLevel = 5;
            BaseGame.session().dailyGift.isReceiveGift = true;
            BaseGame.setScreen(ScreenContext.inst(), "welcome");
        });
    }

    @Test
    public void languageSwitchInSettingsRelabelsThePanels() throws Exception {
        GameHarness.onRender(() -> {
            LogicGroup settings = BaseGame.renderer().query(18);
            settings.handleEvent(null, "show", 0, null);
            // Selects Vietnamese, passing id 2 as the event number; SessionTest shows the same id
            // mapping to the key "lang_vi".
            settings.handleEvent(null, "vi", 2, null);
            I18NBundle vi = BaseGame.asset().getI18NBundle("lang_vi");
            assertEquals(vi.get("setting"), ((SettingsPopup) settings.uiLogic).title.getText().toString());
            MainMenuScreen menu = (MainMenuScreen) ((LogicGroup) BaseGame.renderer().query(1)).uiLogic;
            assertEquals(vi.get("adventure_mode"), menu.adventureCard.subtitleLabel.getText().toString());
            // Left out of the broadcast before, and relabelled from other keys.
            RevivePopup revive = (RevivePopup) ((LogicGroup) BaseGame.renderer().query(21)).uiLogic;
            assertEquals(vi.get("you_lose"), revive.messageLabel.getText().toString());
            // Returns to English (id 1) so the other tests, which share this game, see English
            // labels.
            settings.handleEvent(null, "en", 1, null);
        });
    }

    @Test
    public void languagePanelFromTheLogoRelabelsTheMenuAndFollowsSettings() throws Exception {
        GameHarness.onRender(() -> {
            LogicGroup panel = BaseGame.renderer().query(8);
            // The menu's lang_setting event must attach the language panel (group 8) to the scene,
            // which is what hasParent checks.
            BaseGame.renderer().query(1).handleEvent(null, "lang_setting", 0, null);
            assertTrue(panel.hasParent());
            panel.handleEvent(null, "es", 5, null);
            MainMenuScreen menu = (MainMenuScreen) ((LogicGroup) BaseGame.renderer().query(1)).uiLogic;
            assertEquals(BaseGame.asset().getI18NBundle("lang_es").get("adventure_mode"), menu.adventureCard.subtitleLabel.getText().toString());
            panel.handleEvent(null, "quit", 0, null);

            // Switches language through the settings popup, not the panel, then reopens the panel.
            // Its title must follow the new locale rather than stay as it was left.
            BaseGame.renderer().query(18).handleEvent(null, "en", 1, null);
            BaseGame.renderer().query(1).handleEvent(null, "lang_setting", 0, null);
            String title = ((LanguagePanel) panel.uiLogic).languageLabel.getText().toString();
            assertEquals(BaseGame.asset().getI18NBundle("lang_en").get("language"), title);
        });
    }

    @Test
    public void settingsRateButtonOpensRatePopupWhereFiveStarsOpenTheStoreAndOneStarCloses() throws Exception {
        Net net = Gdx.net;
        String[] opened = {null};
        // The proxy records the URI given to openURI and answers true for boolean methods and null
        // otherwise, so no browser is launched.
        Gdx.net = (Net) Proxy.newProxyInstance(Net.class.getClassLoader(), new Class[]{Net.class}, (p, m, a) -> {
            if (m.getName().equals("openURI")) opened[0] = (String) a[0];
            return m.getReturnType() == boolean.class ? true : null;
        });
        LogicGroup popup = BaseGame.renderer().query(20);
        RatePopup rate = (RatePopup) popup.uiLogic;
        try {
            // One star runs first, then five. opened[0] stays null through the one-star round and
            // is set in the five-star round, so each round expects null exactly when the one-star
            // button was tapped.
            for (PressButton stars : new PressButton[]{rate.oneStarButton, rate.fiveStarButton}) {
                GameHarness.onRender(() -> BaseGame.renderer().query(18).handleEvent(null, "rate_us", 0, null));
                // Pauses so the popup opened by rate_us is in place before the tap's hit test.
                Thread.sleep(800);
                // tap goes through the stage hit test, so it reaches the star only if nothing
                // touchable covers it.
                GameHarness.onRender(() -> GameHarness.tap(stars));
                GameHarness.waitFor(() -> !popup.hasParent(), 2);
                assertEquals(stars == rate.oneStarButton, opened[0] == null);
            }
        } finally {
            Gdx.net = net;
        }
        // After Gdx.net is restored, the recorded store URI must end with the desktop session key;
        // the URI doubles as the failure message.
        assertTrue(opened[0], opened[0].endsWith(DesktopPlatform.SESSION_KEY));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void mutedSoundPlaysNothing() throws Exception {
        int[] plays = {0};
        // Counts play calls. Long-returning methods get 0L, which avoids unboxing a null for the
        // primitive return; everything else gets null.
        Sound counting = (Sound) Proxy.newProxyInstance(Sound.class.getClassLoader(), new Class[]{Sound.class}, (p, m, a) -> {
            if (m.getName().equals("play")) plays[0]++;
            return m.getReturnType() == long.class ? 0L : null;
        });
        // Reaches SoundPlayer's private static sounds map by reflection and swaps in the counting
        // sound for common_button. The real sound is kept so it can be restored.
        Field field = SoundPlayer.class.getDeclaredField("sounds");
        field.setAccessible(true);
        Map<String, Sound> sounds = (Map<String, Sound>) field.get(null);
        Sound real = sounds.put("common_button", counting);
        GameHarness.onRender(() -> {
            LogicGroup settings = BaseGame.renderer().query(18);
            CheckBox sound = ((SettingsPopup) settings.uiLogic).soundCheckBox;
            sound.setChecked(false);
            settings.handleEvent(sound, "sound_toggle", 0, null);
            SoundPlayer.playSound("common_button");
            // Only the toggle's own click, played before the mute.
            assertEquals(1, plays[0]);
            sound.setChecked(true);
            settings.handleEvent(sound, "sound_toggle", 0, null);
            SoundPlayer.playSound("common_button");
        });
        sounds.put("common_button", real);
        // By the same order, the unmuting toggle's click comes while sound is still off. So the
        // one extra play is the final playSound, giving 1 + 1 = 2.
        assertEquals(2, plays[0]);
    }
}
