/*
 * Describes one tutorial step: its id, mask, text and text position, and a hand action with its
 * position.
 */
package com.almevo.game.eggmodel;

import com.almevo.sdk.utils.action.JsonAction;

public class Tutorial {

    public int id;

    public int[] mask;


    public int[] text_pos;

    public String text;

    public JsonAction hand_action;
    public int hand_pos[];

}
