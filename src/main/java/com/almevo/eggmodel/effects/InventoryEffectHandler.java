/*
 * Applies inventory effects by looking the opcode up in an IntMap of per-opcode lambdas, which the
 * private constructor of the shared instance fills once. Opcode 100 adds an amount of a known prop
 * and 101 unlocks a known background. Each success appends a three-int record to the session's
 * effectResult and returns "ok". Opcode 102 returns "ok" without changing anything, and any other
 * opcode gives "unknownFmt".
 */
package com.almevo.eggmodel.effects;

import com.badlogic.gdx.utils.IntMap;
import com.almevo.eggmodel.Session;
import com.almevo.eggmodel.dto.BgDto;
import com.almevo.eggmodel.dto.PropDto;
import com.almevo.eggmodel.protocols.EffectHandler;

import java.util.Arrays;
import java.util.List;

class InventoryEffectHandler implements EffectHandler {
    private static final InventoryEffectHandler instance = new InventoryEffectHandler();
    private final IntMap<EffectHandler> handlers;

    private InventoryEffectHandler() {
        this.handlers = new IntMap<>();
        this.handlers.put(100, (sess, effect) -> {//prop
            int propID = effect.get(PARAM1);
            int amount = effect.get(PARAM2);
            // The id is validated before the inventory is touched, so an unknown prop leaves the
            // session unchanged.
            if (!PropDto.props.containsKey(propID)) {
                return "unknownItem";
            }
            sess.inventory.addItem(propID, amount);
            // The leading 2 separates prop records from background records, which start with 3;
            // for example, three of prop 7 gives [2, 7, 3].
            List<Integer> result = Arrays.asList(2, propID, amount);
            sess.effectResult.add(result);
            return "ok";
        });
        this.handlers.put(101, (sess, effect) -> {//unlockBg
            int bgID = effect.get(PARAM1);
            if (!BgDto.bgs.containsKey(bgID)) {
                return "unknownBg";
            }
            sess.inventory.unlockBg(bgID);
            // The last slot is 0 because an unlock carries no amount.
            List<Integer> result = Arrays.asList(3, bgID, 0);
            sess.effectResult.add(result);
            return "ok";
        });
        this.handlers.put(102, (sess, effect) -> {
            return "ok";
        });
    }

    public static InventoryEffectHandler getInstance() {
        return instance;
    }

    @Override
    public String handleEffect(Session sess, List<Integer> effect) {
        // get(PARAM0) is unboxed to an int key for IntMap.
        EffectHandler handler = this.handlers.get(effect.get(PARAM0));
        if (handler != null) {
            return handler.handleEffect(sess, effect);
        }
        return "unknownFmt";
    }
}
