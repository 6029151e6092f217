/*
 * Mirrors the level JSON read by LevelModel: move count, speed, step_down, the grid of egg rows
 * and an egg-type count.
 */
package com.almevo.game.eggmodel;

public class LevelJson {
    public int move;
    public float speed;
    public int step_down;
    public int[][] rows;
    public int count_egg_type;

    public LevelJson() {
    }

    public LevelJson(int move, float speed, int step_down, int[][] rows) {
        this.move = move;
        this.speed = speed;
        this.step_down = step_down;
        this.rows = rows;
    }
}
