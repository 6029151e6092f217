/*
 * Holds one player entry of LdbData: the score as text, a numeric key and extra text.
 */
package com.almevo.game.eggmodel;

public class ScoreData {

    public String score;
    public long key;
    public String extra;
}
