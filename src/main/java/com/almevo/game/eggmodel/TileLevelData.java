/*
 * Turns a stack of tile grids into one HashMap per layer, kept in layer order. Each cell becomes
 * an entry keyed by "row-col" that records its row, column and value. Rows may differ in length
 * because each row's own length bounds the inner loop.
 */
package com.almevo.game.eggmodel;

import com.badlogic.gdx.utils.Array;

import java.util.HashMap;

public class TileLevelData {
    public int row, col;
    public int value;

    public TileLevelData() {
    }

    public static Array<HashMap<String, TileLevelData>> loadLevelData(int[][][] layers) {
        Array<HashMap<String, TileLevelData>> data = new Array<HashMap<String, TileLevelData>>();
        for (int[][] layer : layers) {

            HashMap<String, TileLevelData> levelData = new HashMap<String, TileLevelData>();
            for (int i = 0; i < layer.length; i++) {
                for (int j = 0; j < layer[i].length; j++) {

                    TileLevelData tld = new TileLevelData();
                    tld.row = i;
                    tld.col = j;
                    tld.value = layer[i][j];
                    // The hyphen keeps keys unambiguous: row 2, column 10 gives "2-10", distinct
                    // from row 21, column 0 ("21-0"), whereas joining the numbers without it would
                    // give "210" for both.
                    levelData.put(i + "-" + j, tld);
                }
            }
            data.add(levelData);
        }
        return data;
    }
}
