/*
 * Turns a drop id into a concrete effect and hands it back to EffectManager, so the coin or
 * booster op does the granting and records the result.
 */
package com.almevo.eggmodel.effects;

import com.badlogic.gdx.math.MathUtils;
import com.almevo.eggmodel.Session;
import com.almevo.eggmodel.protocols.EffectHandler;

import java.util.Arrays;
import java.util.List;

/**
 * Op 200, the victory star-meter gift: drop 1 grants 10 to 50 coins through op 1, drop 2 one
 * random booster through op 100. Each records its result as those ops do.
 */
class DropEffectHandler implements EffectHandler {
    private static final DropEffectHandler instance = new DropEffectHandler();

    private DropEffectHandler() {
    }

    public static DropEffectHandler getInstance() {
        return instance;
    }

    @Override
    public String handleEffect(Session sess, List<Integer> effect) {
        int dropID = effect.get(PARAM1);
        if (dropID == 1) {
            // random(1, 5) includes both ends, so the amount is 10, 20, 30, 40 or 50.
            return EffectManager.inst().handleEffect(sess, Arrays.asList(1, 1, MathUtils.random(1, 5) * 10, 0));
        }
        if (dropID == 2) {
            // Picks a booster id from 1 to 4 inclusive.
            return EffectManager.inst().handleEffect(sess, Arrays.asList(100, MathUtils.random(1, 4), 1, 0));
        }
        // Any other drop id changes nothing and records no result.
        return "unknownDrop";
    }
}
