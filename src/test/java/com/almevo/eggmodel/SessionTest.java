package com.almevo.eggmodel;

import com.almevo.eggmodel.effects.EffectManager;
import com.almevo.game.utils.SessionStore;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.Arrays;

import teldalia.desktop.GameHarness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SessionTest {
    @BeforeClass
    public static void startGame() throws Exception {
        GameHarness.start();
    }

    private static Session load(String key) {
        Session[] loaded = new Session[1];
        new SessionStore(key).load(s -> loaded[0] = s);
        return loaded[0];
    }

    @Test
    public void newPlayerStartsWithTheCompositeDefaults() {
        Session session = Session.ofDefault();
        assertEquals(1, session.level.curLevel);
        assertEquals(0, session.profile.money);
        assertEquals(1, session.inventory.remain(4));
        assertTrue(session.soundOn() && session.musicOn() && !session.vibrateOn());
        assertEquals("en", session.locale());
        assertFalse(session.dailyGift.isReceiveGift);
        assertEquals(session, session.inventory.session);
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
        store.save();

        Session loaded = load("session-test");
        assertEquals(250, loaded.profile.money);
        assertEquals(4, loaded.inventory.remain(2));
        assertEquals(7, loaded.level.curLevel);
        assertEquals(3, loaded.level.getStar(6));
        assertEquals("lang_vi", loaded.setting.getI18nKey());
        assertFalse(loaded.musicOn());
        assertEquals(loaded, loaded.inventory.session);
    }

    @Test
    public void effectsGrantCoinsBoostersAndTheStarGift() {
        Session session = Session.ofDefault();
        assertEquals("ok", EffectManager.handleEffect(session, "1,1,40,0"));
        assertEquals(40, session.profile.money);
        assertEquals(Arrays.asList(1, 1, 40), session.effectResult.get(0));

        EffectManager.handleEffect(session, "100,3,2,0");
        assertEquals(3, session.inventory.remain(3));
        assertEquals("unknownItem", EffectManager.handleEffect(session, "100,9,2,0"));

        session.effectResult.clear();
        EffectManager.handleEffect(session, "200,1,0,0");
        EffectManager.handleEffect(session, "200,2,0,0");
        int coins = session.effectResult.get(0).get(2);
        int booster = session.effectResult.get(1).get(1);
        assertEquals(40 + coins, session.profile.money);
        assertEquals(2, (int) session.effectResult.get(1).get(0));
        assertTrue(session.inventory.remain(booster) >= 2);
    }
}
