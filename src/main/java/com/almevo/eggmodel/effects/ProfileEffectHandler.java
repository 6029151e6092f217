/*
 * Dispatches profile effects by their op number (PARAM0) to lambdas stored in an IntMap at
 * construction; each handler changes the session's profile and appends its result to effectResult.
 */
package com.almevo.eggmodel.effects;

import com.badlogic.gdx.utils.IntMap;
import com.almevo.eggmodel.Session;
import com.almevo.eggmodel.protocols.EffectHandler;

import java.util.Arrays;
import java.util.List;

/**
 * Covers ops 1 and 2; only 1 (coins) is registered. Any other op returns "unknownFmt".
 */
class ProfileEffectHandler implements EffectHandler {
    private static final ProfileEffectHandler instance = new ProfileEffectHandler();
    private final IntMap<EffectHandler> handlers;

    private ProfileEffectHandler() {
        this.handlers = new IntMap<>();
        // Adds the amount to the player's coins and records [1, id, amount].
        this.handlers.put(1, (sess, effect) -> {//money
            // The amount is added as given, with no sign or range check, so a negative amount
            // lowers the coins.
            int amount = effect.get(PARAM2);
            sess.profile.money += amount;
            List<Integer> result = Arrays.asList(1, effect.get(PARAM1), amount);
            sess.effectResult.add(result);
            return "ok";
        });
    }

    public static ProfileEffectHandler getInstance() {
        return instance;
    }

    @Override
    public String handleEffect(Session sess, List<Integer> effect) {
        // IntMap.get returns null for an op with no entry, which leads to the unknownFmt answer.
        EffectHandler handler = this.handlers.get(effect.get(PARAM0));
        if (handler != null) {
            return handler.handleEffect(sess, effect);
        }
        return "unknownFmt";
    }
}
