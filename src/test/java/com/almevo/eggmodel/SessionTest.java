/*
 * Checks Session persistence through SessionStore and booster effects through EffectManager.
 * SessionStore.load passes the stored or default session to a callback, and save writes it back
 * under the store's key. The tests reload with a new store on the same key to see exactly what was
 * written. The game is started once so that effect calls without a session have the game's own
 * session to act on.
 */
package com.almevo.eggmodel;

import com.almevo.eggmodel.effects.EffectManager;
import com.almevo.game.utils.SessionStore;
import com.almevo.sdk.extend.BaseGame;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import teldalia.desktop.GameHarness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static teldalia.desktop.GameHarness.onRender;

public class SessionTest {
    @BeforeClass
    public static void startGame() throws Exception {
        GameHarness.start();
    }

    /**
     * Returns whatever session the callback received. It relies on load calling back before it
     * returns, because the array is read right after and would still hold null otherwise.
     */
    private static Session load(String key) {
        Session[] loaded = new Session[1];
        new SessionStore(key).load(s -> loaded[0] = s);
        return loaded[0];
    }

    @Test
    public void progressSurvivesSaveAndLoadAfterEffects() {
        SessionStore store = new SessionStore("session-test");
        Session[] session = new Session[1];
        store.load(s -> session[0] = s);
        EffectManager.handleEffect(session[0], "1,1,250,0");
        EffectManager.handleEffect(session[0], "100,2,3,0");
        session[0].level.curLevel = 7;
        session[0].level.stars.put(6, 3);
        session[0].setting.setLocaleId(2);
        session[0].setting.musicOn = false;
        // Saving comes after every change, since the reload below sees only what the store wrote.
        store.save();

        Session loaded = load("session-test");
        assertEquals(250, loaded.profile.money);
        assertEquals(4, loaded.inventory.remain(2));
        assertEquals(7, loaded.level.curLevel);
        assertEquals(3, loaded.level.getStar(6));
        assertEquals("lang_vi", loaded.setting.getI18nKey());
        assertFalse(loaded.musicOn());
        // The reloaded inventory must point back at the reloaded session itself, not at some other
        // instance.
        assertEquals(loaded, loaded.inventory.session);
    }

    @Test
    public void anUnknownBoosterIsRefused() {
        // This effect string is refused, and the result "unknownItem" is returned instead of "ok".
        assertEquals("unknownItem", EffectManager.handleEffect(Session.ofDefault(), "100,9,2,0"));
    }

    @Test
    public void effectsCalledWithoutASessionActOnTheGameAndReportSuccess() throws Exception {
        // Every read and effect runs on the render thread, where BaseGame.session() is the game's
        // live session; the count for item 2 must rise by exactly one.
        int before = onRender(() -> BaseGame.session().inventory.remain(2));
        assertEquals("ok", onRender(() -> EffectManager.handleEffect("100,2,1,0")));
        assertEquals(before + 1, (int) onRender(() -> BaseGame.session().inventory.remain(2)));
        assertEquals("ok", onRender(() -> EffectManager.handleEffect("appear", 499, 100, 0, 0)));
    }

    @Test
    public void aSetupThatFailsIsNotRunAgainOnADefaultSession() {
        SessionStore store = new SessionStore("setup-fails");
        store.load(s -> s.profile.money = 321);
        store.save();
        List<Integer> seen = new ArrayList<>();
        try {
            new SessionStore("setup-fails").load(s -> {
                seen.add(s.profile.money);
                throw new IllegalStateException("setup failed");
            });
        } catch (IllegalStateException expected) {
        }
        // The failing callback ran once and saw the saved money of 321. A second entry would mean
        // load ran the setup again on a default session.
        assertEquals(List.of(321), seen);
    }
}
