/*
 * Names four item kinds by the integer codes 1 through 4.
 */
package com.almevo.game.eggmodel;

public class Items {
    public final static int BOOM = 1;
    public final static int LINE = 2;
    public final static int COLOR = 3;
    public final static int FIRE = 4;
}
