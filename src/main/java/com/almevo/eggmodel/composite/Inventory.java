/*
 * Keeps a player's consumable item counts, unlocked backgrounds and packs, and the chosen ones,
 * and spends the money on session.profile when something is bought or an item is used without
 * stock. Purchase and use methods report their outcome as status strings such as ok, ok_money,
 * already_have or insufficient instead of throwing. session is transient and is not set here, so
 * it must be attached before any method that charges money or applies an effect. reBalance repairs
 * null collections and out-of-range choices after loading.
 */
package com.almevo.eggmodel.composite;

import com.badlogic.gdx.utils.IntMap;
import com.almevo.eggmodel.Session;
import com.almevo.eggmodel.dto.BgDto;
import com.almevo.eggmodel.dto.PackDto;
import com.almevo.eggmodel.dto.PropDto;
import com.almevo.eggmodel.effects.EffectManager;
import com.almevo.eggmodel.protocols.Model;

import java.util.HashSet;

public class Inventory implements Model<Inventory> {
    public int chosenBg;
    public int chosenPack;
    /**
     * Not serialized; the owner must supply it after creation or loading.
     */
    public transient Session session;
    public IntMap<Integer> userItem;
    public HashSet<Integer> unlockBg;
    public HashSet<Integer> unlockPacks;

    public static Inventory ofDefault() {
        Inventory inventory = new Inventory();
        inventory.userItem = new IntMap<Integer>();

        // Items 1 to 4 start with one unit each, and reBalance restores the same defaults.
        inventory.userItem.put(1, 1);
        inventory.userItem.put(3, 1);
        inventory.userItem.put(2, 1);
        inventory.userItem.put(4, 1);

        inventory.chosenBg = 1;
        inventory.unlockBg = new HashSet<Integer>();
        inventory.unlockBg.add(1);
        inventory.unlockBg.add(2);

        inventory.unlockPacks = new HashSet<Integer>();
        inventory.unlockPacks.add(1);

        inventory.chosenPack = 1;
        return inventory;
    }

    /**
     * Negative quantities remove items and the result is floored at zero, e.g. 2 plus -5 stores 0.
     */
    public void addItem(int id, int quantity) {
        if (!userItem.containsKey(id)) {
            userItem.put(id, 0);
        }

        int remain = userItem.get(id);
        remain = Math.max(remain + quantity, 0);
        userItem.put(id, remain);
    }

    /**
     * Checks run in the order unknown, already owned, affordable, so money is taken only for a
     * known background that is not yet unlocked.
     */
    public String buyBg(int id) {
        BgDto model = BgDto.bgs.get(id);
        if (model == null) {
            return "unknown_bg";
        }

        if (unlockBg.contains(id)) {
            return "already_have";
        }

        Profile profile = session.profile;
        if (profile.money < model.price) {
            return "insufficient";
        }

        profile.money -= model.price;
        unlockBg.add(id);
        return "ok";
    }

    public String buyPack(int id) {
        PackDto model = PackDto.packs.get(id);
        if (model == null) {
            return "unknown_tile";
        }

        if (unlockPacks.contains(id)) {
            return "already_have";
        }

        Profile profile = session.profile;
        if (profile.money < model.price) {
            return "insufficient";
        }

        profile.money -= model.price;
        unlockPacks.add(id);
        return "ok";
    }

    // check item avail, check quantity
    public String checkItem(int id) {
        // Stock counts first: money is considered only when the item is absent or its count is
        // zero or below.
        boolean byMoney = !userItem.containsKey(id)
                || userItem.get(id, 0) <= 0;
        PropDto model = PropDto.props.get(id);

        if (model == null) {
            return "unknown_item";
        }

        if (byMoney) {
            int price = model.price;
            if (session.profile.money >= price) {
                return "ok_money";
            }

            return "insufficient";
        }
        return "ok_amount";
    }

    // check bg unlocked
    public boolean isBGUnlocked(int id) {
        return unlockBg.contains(id);
    }

    public boolean isPackUnlocked(int tileId) {
        return unlockPacks.contains(tileId);
    }

    @Override
    public void reBalance() {
        if (userItem == null) {
            userItem = new IntMap<Integer>();
            userItem.put(1, 1);
            userItem.put(3, 1);
            userItem.put(2, 1);
            userItem.put(4, 1);
        } else {
            // Only missing keys are refilled; an existing count of 0 stays 0.
            if (userItem.get(1) == null) {
                userItem.put(1, 1);
            }

            if (userItem.get(3) == null) {
                userItem.put(3, 1);
            }

            if (userItem.get(2) == null) {
                userItem.put(2, 1);
            }

            if (userItem.get(4) == null) {
                userItem.put(4, 1);
            }
        }

        if (unlockBg == null) {
            unlockBg = new HashSet<Integer>();
            unlockBg.add(1);
            unlockBg.add(2);
        }

        if (unlockPacks == null) {
            unlockPacks = new HashSet<Integer>();
            unlockPacks.add(1);
        }

        // The choice is compared with the table size, which assumes background and pack ids run
        // from 1 without gaps.
        if (chosenBg < 1 || chosenBg > BgDto.bgs.size) {
            chosenBg = 1;
        }

        if (chosenPack < 1 || chosenPack > PackDto.packs.size) {
            chosenPack = 1;
        }
    }

    public int remain(int id) {
        return userItem.get(id, 0);
    }

    /**
     * Ignores ids missing from BgDto.bgs and, unlike buyBg, charges nothing.
     */
    public void unlockBg(int id) {
        if (!BgDto.bgs.containsKey(id)) {
            return;
        }

        unlockBg.add(BgDto.bgs.get(id).id);
    }

    /**
     * Makes the same decision as checkItem, then pays the price from profile money or takes one
     * unit from stock; it applies no effect itself.
     */
    public String useItem(int id) {
        boolean byMoney = !userItem.containsKey(id) || userItem.get(id, 0) <= 0;
        int remain = userItem.get(id, 0);
        PropDto model = PropDto.props.get(id);

        if (model == null) {
            return "unknown_item";
        }

        if (byMoney) {
            int price = model.price;
            Profile profile = session.profile;
            if (profile.money >= price) {
                profile.money -= price;
                return "ok_money";
            }

            return "insufficient";
        } else {
            userItem.put(id, remain - 1);
        }

        return "ok";
    }

    public String useItemNoDeduct(int id) {
        if (!userItem.containsKey(id)) {
            return "insufficient";
        }

        int remain = userItem.get(id, 0);
        if (remain <= 0) {
            return "insufficient";
        }

        PropDto model = PropDto.props.get(id);
        if (model == null) {
            return "unknown_item";
        }

        // The unit is taken only when EffectManager reports ok, so a failed effect leaves the
        // stock unchanged.
        String result = EffectManager.inst().handleEffect(session, model.effect);
        if (result.equals("ok")) {
            // Deduct inventory
            userItem.put(id, remain - 1);
        }

        return result;
    }
}
