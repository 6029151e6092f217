/*
 * Counters for a single play session: score, shots, items used per kind, revival and stars; reset
 * zeroes all of them for a new run.
 */
package com.almevo.eggmodel.composite;

public class PlayData {
    public int score;
    public int num_shoot;
    public int item_bomb;
    public int item_line;
    public int item_color;
    public int item_time;
    public boolean revival;
    public int numStar;

    public void reset() {
        score = 0;
        num_shoot = 0;
        item_bomb = 0;
        item_line = 0;
        item_color = 0;
        item_time = 0;
        revival = false;
        numStar = 0;
    }
}
