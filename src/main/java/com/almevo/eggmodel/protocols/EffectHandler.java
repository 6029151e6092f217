package com.almevo.eggmodel.protocols;

import com.almevo.eggmodel.Session;

import java.util.List;

@FunctionalInterface
public interface EffectHandler {
    /**
     * Index constants for the four positions of an effect list. PARAM0 is the op code.
     */
    int PARAM0 = 0;
    int PARAM1 = 1;
    int PARAM2 = 2;
    int PARAM3 = 3;

    /**
     * @param effect effect [int op, int param1, int param2, int param3]
     * @return "ok" or error message
     */
    String handleEffect(Session sess, List<Integer> effect);
}
