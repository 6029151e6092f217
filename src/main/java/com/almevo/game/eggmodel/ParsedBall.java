/*
 * Holds a ball's tilemap id, tile id and x and y position, readable both as public fields and
 * through getters.
 */
package com.almevo.game.eggmodel;

public class ParsedBall {
    public int tilemapID;
    public int tileID;
    public int x;
    public int y;

    public int getTileID() {
        return tileID;
    }

    public int getTilemapID() {
        return tilemapID;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
