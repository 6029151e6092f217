/*
 * Builds level models from a remote config string, falling back to the bundled file
 * "level/<index>" when the string is empty or fails to parse. Fallback models are cached per index
 * and the same object is returned each time, so changes a caller makes to it persist. Rows are
 * copied out of the parsed JSON, and the constructor counts distinct egg types straight away.
 * getRandomEgg reads listType, which only randomEggType assigns, so randomEggType must run first.
 */
package com.almevo.game.eggmodel;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;
import com.almevo.eggmodel.composite.Level;
import com.almevo.sdk.extend.BaseGame;

import java.util.HashMap;

public final class LevelModel {

    public static int count_egg = 12;

    /** preload level */
    private static LevelModel[] defaultLevelModelData = new LevelModel[Level.maxLevel + 1];

    public int move;
    public int chapter;
    public Array<int[]> rows;
    public float speed;
    public int step_down;
    Array<Integer> listType;
    public int count_egg_type;
    public int score;

    public static LevelModel getLevelData(int index) {
        // The key is built per level, so level 5 reads "leveldata_5"; the empty default signals
        // that no remote value exists.
        String cfg = BaseGame.platform().GetConfigStringValue("leveldata_" + index, "");

        if (cfg.equals("")) {
            // lấy luôn từ file mặc định
            if (LevelModel.defaultLevelModelData[index] == null) {
                System.out.println("load level " + index);
                Json json = new Json();
                LevelJson levelJson = json.fromJson(LevelJson.class, Gdx.files.internal("level/" + index));
                LevelModel levelModel = new LevelModel(LevelModel.loadLevelData(levelJson.rows), levelJson.speed, levelJson.move, levelJson.step_down);
                LevelModel.defaultLevelModelData[index] = levelModel;
            }
            // A cached instance is shared by every caller for that index.
            return LevelModel.defaultLevelModelData[index];
        }

        try {
            Json json = new Json();
            json.setTypeName(null);
            json.setUsePrototypes(false);
            // Lets remote configs carry extra keys without failing the parse.
            json.setIgnoreUnknownFields(true);
            json.setOutputType(JsonWriter.OutputType.json);
            LevelJson levelJson = json.fromJson(LevelJson.class, cfg);
            // Remote-config models are built fresh on each call and are never cached.
            return new LevelModel(LevelModel.loadLevelData(levelJson.rows), levelJson.speed, levelJson.move, levelJson.step_down);
        } catch (Exception e) {

            // lấy luôn từ file mặc định
            if (LevelModel.defaultLevelModelData[index] == null) {
                System.out.println("load level " + index);
                Json json = new Json();
                LevelJson levelJson = json.fromJson(LevelJson.class, Gdx.files.internal("level/" + index));
                LevelModel levelModel = new LevelModel(LevelModel.loadLevelData(levelJson.rows), levelJson.speed, levelJson.move, levelJson.step_down);
                LevelModel.defaultLevelModelData[index] = levelModel;
            }
            return LevelModel.defaultLevelModelData[index];
        }
    }

    /**
     * Copies every row into a new array so the model owns its grid. For example, {{0,1},{-1,2}}
     * becomes an Array of two new rows. JSON without rows throws a NullPointerException here,
     * which the remote branch's catch turns into the default-file fallback.
     */
    private static Array<int[]> loadLevelData(int[][] rows) {
        Array<int[]> copiedRows = new Array<int[]>();
        for (int[] row : rows) {
            int[] newRow = new int[row.length];
            System.arraycopy(row, 0, newRow, 0, newRow.length);
            copiedRows.add(newRow);
        }
        return copiedRows;
    }

    public static void parseAdventureToLevel() {
        FileHandle file = Gdx.files.internal("levels/adventure.txt");
        JsonValue root = new JsonReader().parse(file);
        JsonValue levels = root.get("levels");
        for (int i = 0; i < levels.size; i++) {
            JsonValue level = levels.get(i);
            // Drops "index" and renames "time" to "move" so each entry matches the LevelJson
            // fields.
            level.remove("index");
            JsonValue time = level.get("time");
            time.setName("move");
            // Uses i + 1, so the first entry is written to "levels/1".
            file = new FileHandle("levels/" + (i + 1));
            System.out.println("level: " + i + ", data: " + level.toString());
            file.writeString(level.toJson(JsonWriter.OutputType.json), false);
        }
    }

    /**
     * Collects the distinct non-negative cell values in first-seen order, with -1 marking an empty
     * cell; for example, {{2,-1,2},{0}} gives [2, 0].
     */
    Array<Integer> getEggType() {
        Array<Integer> listEggType = new Array<Integer>();
        for (int index = 0; index < rows.size; index++) {
            int[] row = rows.get(index);
            for (int j = 0; j < row.length; j++) {
                if (row[j] > -1) {
                    if (!listEggType.contains(row[j], true)) {
                        listEggType.add(row[j]);
                    }
                }
            }
        }
        return listEggType;
    }

    public int getRandomEgg() {
        return listType.random();
    }

    public void randomEggType() {
        Array<Integer> listAll = new Array<Integer>();
        for (int i = 0; i < LevelModel.count_egg; i++) {
            listAll.add(i);
        }

        Array<Integer> listEggType = getEggType();
        listType = new Array<>(listEggType);
        HashMap<Integer, Integer> listDataRandom = new HashMap<Integer, Integer>();
        for (int index = 0; index < listEggType.size; index++) {
            listDataRandom.put(listEggType.get(index), listEggType.get(index));
        }

        for (int index = 0; index < rows.size; index++) {
            int[] row = rows.get(index);
            for (int j = 0; j < row.length; j++) {
                // Empty cells (-1) are skipped so only egg cells are looked up in the map.
                if (row[j] == -1) continue;
                row[j] = listDataRandom.get(row[j]);
            }
        }
    }

    /**
     * Repeats the getEggType scan but keeps only the count, so {{2,-1,2},{0}} sets count_egg_type
     * to 2.
     */
    void setCountEggType() {
        Array<Integer> listEggType = new Array<Integer>();
        for (int index = 0; index < rows.size; index++) {
            int[] row = rows.get(index);
            for (int j = 0; j < row.length; j++) {
                if (row[j] > -1) {
                    if (!listEggType.contains(row[j], true)) {
                        listEggType.add(row[j]);
                    }
                }
            }
        }
        count_egg_type = listEggType.size;
    }

    /**
     * Leaves rows null, so the scanning methods need rows assigned before they are used.
     */
    public LevelModel() {
    }

    public LevelModel(Array<int[]> rows, float speed, int move, int step_down) {
        this.rows = rows;
        this.speed = speed;
        this.move = move;
        this.step_down = step_down;
        // Runs in the constructor so count_egg_type is ready as soon as the model exists; rows
        // must be non-null here.
        setCountEggType();
        this.score = 0;
    }

}
