/*
 * Stores the player's level progress: the highest unlocked level, stars earned per level id, and
 * an accumulated star pool capped at maxStar. reBalance restores a missing star map and a
 * non-positive current level after loading.
 */
package com.almevo.eggmodel.composite;

import com.badlogic.gdx.utils.IntMap;
import com.almevo.eggmodel.protocols.Model;

public class Level implements Model<Level> {
    public static int maxLevel = 293;

    public IntMap<Integer> stars;
    public int curLevel;
    public int accStars;
    /**
     * Transient, so a loaded object always has the cap of 30 rather than a saved value.
     */
    public transient int maxStar = 30;

    public static Level ofDefault() {
        Level level = new Level();
        level.stars = new IntMap<Integer>();
        level.curLevel = 1;
        level.accStars = 0;
        level.stars.put(1, 0);
        return level;
    }

    /**
     * Caps the pool at maxStar, e.g. 25 plus 10 stores 30; negative values are not floored here.
     */
    public void addAccStars(int value) {
        this.accStars += value;
        this.accStars = Math.min(accStars, maxStar);
    }

    public int getAccStars() {
        return accStars;
    }

    public int getMaxStar() {
        return maxStar;
    }

    public int getStar(int levelId) {
        if (!stars.containsKey(levelId)) {
            return 0;
        }

        return stars.get(levelId);
    }

    public int getUnlockedLevels() {
        return curLevel;
    }

    @Override
    public void reBalance() {
        if (stars == null) {
            stars = new IntMap<Integer>();
            curLevel = 1;
            stars.put(1, 0);
        }

        if (curLevel <= 0) {
            curLevel = 1;
        }
    }

    public void setAccStars(int acc) {
        accStars = acc;
        accStars = Math.max(0, accStars);
    }
}
