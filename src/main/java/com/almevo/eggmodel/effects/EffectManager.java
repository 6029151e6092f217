/*
 * Routes four-integer effect lists to a handler chosen by the opcode in the first slot: 1–2 go to
 * the profile handler, 100–199 to the inventory handler, 200 to the drop handler, and 300–399 and
 * 400–599 to handlers plugged in later through setters. One shared instance holds these
 * references. The static overloads either parse text with NumberFormatter.parseListInt or build
 * the list from four ints, then delegate to that instance. Anything that fits no route yields
 * "unknown_format".
 */
package com.almevo.eggmodel.effects;

import com.almevo.eggmodel.Session;
import com.almevo.eggmodel.protocols.EffectHandler;
import com.almevo.sdk.extend.BaseGame;
import com.almevo.sdk.utils.NumberFormatter;

import java.util.Arrays;
import java.util.List;

public class EffectManager implements EffectHandler {
    private static final EffectManager instance = new EffectManager();
    /**
     * Static and public, so all callers share it; the five-argument handleEffect overwrites it
     * before every dispatch it makes.
     */
    public static String resKey = "";

    private final EffectHandler profileEffectHandler;
    private final EffectHandler inventoryEffectHandler;
    private final EffectHandler dropEffectHandler;
    /**
     * Stays null until setBackendHandler is called; until then opcodes 300–399 fall through to
     * "unknown_format", as 400–599 do for frontEndHandler.
     */
    private EffectHandler backendHandler;
    private EffectHandler frontEndHandler;

    private EffectManager() {
        this.profileEffectHandler = ProfileEffectHandler.getInstance();
        this.inventoryEffectHandler = InventoryEffectHandler.getInstance();
        this.dropEffectHandler = DropEffectHandler.getInstance();
    }

    public static EffectManager inst() {
        return instance;
    }

    @Override
    public String handleEffect(Session sess, List<Integer> effect) {
        // Exactly four entries are required because handlers read PARAM0 to PARAM3, so a list such
        // as [100, 5] is rejected here.
        if (effect == null || effect.size() != 4)
            return "unknown_format";
        int op = effect.get(PARAM0);
        if (op >= 1 && op <= 2)
            return this.profileEffectHandler.handleEffect(sess, effect);
        if (op >= 100 && op < 200)
            return this.inventoryEffectHandler.handleEffect(sess, effect);
        if (op == 200)
            return this.dropEffectHandler.handleEffect(sess, effect);
        if (op >= 300 && op < 400 && this.backendHandler != null)
            return this.backendHandler.handleEffect(sess, effect);
        if (op >= 400 && op < 600 && this.frontEndHandler != null)
            return this.frontEndHandler.handleEffect(sess, effect);
        return "unknown_format";
    }

    public void setBackendHandler(EffectHandler backendHandler) {
        this.backendHandler = backendHandler;
    }

    public void setFrontEndHandler(EffectHandler frontEndHandler) {
        this.frontEndHandler = frontEndHandler;
    }

    /**
     * Runs the parsed effect on the game's session.
     */
    public static String handleEffect(String effect) {
        List<Integer> parsedEffect = NumberFormatter.parseListInt(effect);
        return inst().handleEffect(BaseGame.session(), parsedEffect);
    }

    public static String handleEffect(Session sess, String effect) {
        List<Integer> parsedEffect = NumberFormatter.parseListInt(effect);
        return inst().handleEffect(sess, parsedEffect);
    }

    public static String handleEffect(String resKey, int op, int param1, int param2, int param3) {
        // For example, ("k", 100, 7, 3, 0) builds [100, 7, 3, 0], which is routed to the inventory
        // handler.
        List<Integer> effect = Arrays.asList(op, param1, param2, param3);
        EffectManager.resKey = resKey;
        return inst().handleEffect(BaseGame.session(), effect);
    }
}
