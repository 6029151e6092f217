/*
 * Builds the table of wheel slots into the static wheelMap when WheelDto first loads. Each slot
 * holds an item type, a region key, an id, a quantity and a percent weight. If the JSON text from
 * GameConfig.emptyText() is non-empty, the slots are parsed from it; otherwise eight fixed entries
 * are used. In both cases keys run from 1 upward in slot order.
 */
package com.almevo.eggmodel.dto;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.almevo.sdk.utils.component.widget.WheelComponents;

import app.config.GameConfig;

import java.util.HashMap;

public class WheelData {


    public static class WheelDto {
        public WheelComponents.ItemType itemType;
        public String region;
        public int id;
        public int quantity;
        public int percent;

        /**
         * Mutable and shared, filled once by the static block below. Looking up a key outside the
         * table returns null from get().
         */
        public static HashMap<Integer, WheelDto> wheelMap = new HashMap<>();

        public static WheelDto of(WheelComponents.ItemType itemType, String region, int id, int quantity, int percent) {
            WheelDto wheelItem = new WheelDto();
            wheelItem.itemType = itemType;
            wheelItem.region = region;
            wheelItem.id = id;
            wheelItem.quantity = quantity;
            wheelItem.percent = percent;
            return wheelItem;
        }

        static {
            // Uses the configured JSON list when present, otherwise the built-in defaults
            String json = GameConfig.emptyText();
            if (!json.isEmpty()) {
                JsonReader reader = new JsonReader();
                JsonValue root = reader.parse(json);
                int i = 0;
                while (i < root.size) {
                    JsonValue node = root.get(i);
                    // itemType is an index into WheelComponents.ItemType.values(). Reordering that
                    // enum changes which type each JSON entry means, and an index outside its
                    // range throws ArrayIndexOutOfBoundsException during class initialization.
                    WheelComponents.ItemType itemType = WheelComponents.ItemType.values()[node.getInt("itemType")];
                    String region = node.getString("region");
                    int id = node.getInt("id");
                    int quantity = node.getInt("quantity");
                    int percent = node.getInt("percent");
                    // The pre-increment both advances the loop and makes keys 1-based: the first
                    // node is read at i=0 and stored under key 1, which matches the default table.
                    wheelMap.put(++i, WheelDto.of(itemType, region, id, quantity, percent));
                }
            } else {
               // The default percents sum to 10000: 1500+2000+1000+1500+1000+1000+1000+1000.
               wheelMap.put(1, WheelDto.of(WheelComponents.ItemType.ITEM_BOMB, "spin_item_1", 0, 2, 1500));
               wheelMap.put(2, WheelDto.of(WheelComponents.ItemType.COIN, "spin_item_5", 1, 10, 2000));
               wheelMap.put(3, WheelDto.of(WheelComponents.ItemType.ITEM_LINE, "spin_item_2", 2, 2, 1000));
               wheelMap.put(4, WheelDto.of(WheelComponents.ItemType.COIN, "spin_item_6", 3, 20, 1500));
               wheelMap.put(5, WheelDto.of(WheelComponents.ItemType.ITEM_COLOR, "spin_item_3", 4, 2, 1000));
               wheelMap.put(6, WheelDto.of(WheelComponents.ItemType.COIN, "spin_item_7", 5, 50, 1000));
               wheelMap.put(7, WheelDto.of(WheelComponents.ItemType.ITEM_FIRE, "spin_item_4", 6, 1, 1000));
               wheelMap.put(8, WheelDto.of(WheelComponents.ItemType.COIN, "spin_item_8", 7, 100, 1000));
            }

        }
    }
}
