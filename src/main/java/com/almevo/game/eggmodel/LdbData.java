/*
 * Holds a list of player score entries plus the viewer's rank.
 */
package com.almevo.game.eggmodel;

import com.badlogic.gdx.utils.Array;

public class LdbData {

    public Array<ScoreData> players;
    public int yourRank;
}
