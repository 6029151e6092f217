/*
 * Aggregates the player's saved state parts and exposes the setting part's sound, music, vibration
 * and locale values through SettingAdapter. ofDefault builds a fresh session from each part's
 * defaults, and reBalance runs on an existing session so each part can correct itself. Both leave
 * the inventory pointing back at this session.
 */
package com.almevo.eggmodel;

import com.almevo.eggmodel.composite.DailyGift;
import com.almevo.eggmodel.composite.DailyQuest;
import com.almevo.eggmodel.composite.Inventory;
import com.almevo.eggmodel.composite.Level;
import com.almevo.eggmodel.composite.PlayData;
import com.almevo.eggmodel.composite.Profile;
import com.almevo.eggmodel.composite.Setting;
import com.almevo.eggmodel.protocols.Model;
import com.almevo.sdk.utils.protocols.SettingAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The player's whole state, saved as one JSON by SessionStore. effectResult is transient: it only
 * reports what the last effects granted, and its lists could not be read back.
 */
public class Session implements Model<Session>, SettingAdapter {
    public Setting setting;
    public Profile profile;
    public Level level;
    public Inventory inventory;
    public DailyGift dailyGift;
    public DailyQuest dailyQuest;
    public PlayData playData;
    public transient List<List<Integer>> effectResult = new ArrayList<>();

    /**
     * playData has no ofDefault here and starts as a plain new instance.
     */
    public static Session ofDefault() {
        Session session = new Session();
        session.setting = Setting.ofDefault();
        session.profile = Profile.ofDefault();
        session.level = Level.ofDefault();
        session.inventory = Inventory.ofDefault();
        session.dailyGift = DailyGift.ofDefault();
        session.dailyQuest = DailyQuest.ofDefault();
        session.playData = new PlayData();
        // Inventory keeps a back-reference to its owning session, set after all parts exist.
        session.inventory.session = session;
        return session;
    }

    /**
     * Parts are rebalanced in field order; playData is the one part without a reBalance call.
     */
    @Override
    public void reBalance() {
        setting.reBalance();
        profile.reBalance();
        level.reBalance();
        inventory.reBalance();
        dailyGift.reBalance();
        dailyQuest.reBalance();
        // Set again so the inventory's back-reference points at this session even when the session
        // did not come from ofDefault.
        inventory.session = this;
    }

    @Override
    public boolean soundOn() {
        return setting.soundOn;
    }

    @Override
    public boolean musicOn() {
        return setting.musicOn;
    }

    @Override
    public boolean vibrateOn() {
        return setting.vibrateOn;
    }

    @Override
    public String locale() {
        return setting.locale;
    }
}
