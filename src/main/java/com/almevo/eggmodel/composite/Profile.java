/*
 * Holds the player's identity, scores, level, money and chapter unlock state, with defaults set by
 * ofDefault and repairs applied by reBalance after loading.
 */
package com.almevo.eggmodel.composite;

import com.badlogic.gdx.utils.IntMap;
import com.almevo.sdk.utils.NameGenerator;

public class Profile {
    public String name;
    public double id;
    public int bestScore; // max score
    public int bestToday; // best score today
    public int level;
    public int exp;
    public int money;
    public int lastOnline;
    public int lastSpin;
    public int star;
    public boolean endlessUnlocked;
    public IntMap<Integer> levelState;
    public boolean tutorial;
    public boolean haveSpin;
    public boolean showRating;

    public static Profile ofDefault() {
        Profile profile = new Profile();
        profile.bestScore = 200;
        profile.bestToday = 200;
        profile.level = 1;
        profile.exp = 0;
        profile.money = 0;
        profile.name = NameGenerator.generateName();
        // Built from the current clock by a shift and a mask; reBalance uses the same formula when
        // the id is 0.
        profile.id = (System.currentTimeMillis() << 20)
                | (System.currentTimeMillis() & 0x800000000007ffffL);
        profile.tutorial = false;

        profile.haveSpin = false;
        profile.levelState = new IntMap<Integer>();
        profile.levelState.put(1, 1);
        return profile;
    }

    /**
     * Returns the stored state of a chapter, or 0 for one never recorded; chapter 1 starts at 1.
     */
    public int checkUnlockChapter(int idChapter) {
        if (!levelState.containsKey(idChapter)) {
            return 0;
        }

        return levelState.get(idChapter);
    }

    public void reBalance() {
        if (id == 0) {
            id = (System.currentTimeMillis() << 20)
                    | (System.currentTimeMillis() & 0x800000000007ffffL);
        }

        if (name == null || name.equals("")) {
            name = NameGenerator.generateName();
        }

        // Levels are kept within 1 to 20, and anything else falls back to 1.
        if (level < 1 || level > 20) {
            level = 1;
        }

        if (levelState == null) {
            levelState = new IntMap<Integer>();
            levelState.put(1, 1);
        }

        // Money is never left negative after loading; purchases in Inventory check the balance
        // before subtracting.
        if (money < 0) {
            money = 0;
        }
    }
}
