/*
 * Defines a static catalog of four purchasable items, each built by of(). of() turns the
 * comma-separated effect text into a List<Integer> through NumberFormatter.parseListInt. The props
 * map is filled once at class load, keyed by the same id each entry stores.
 */
package com.almevo.eggmodel.dto;

import com.badlogic.gdx.utils.IntMap;
import com.almevo.sdk.utils.NumberFormatter;

import java.util.List;

public class BuyItemDto {
    public int id;
    public String name;
    public int price;
    public String desc;
    public List<Integer> effect;
    public String key;

    public static BuyItemDto of(int id, String key, int price, String effect, String name, String desc) {
        BuyItemDto buyItemDto = new BuyItemDto();
        buyItemDto.id = id;
        buyItemDto.name = name;
        buyItemDto.desc = desc;
        buyItemDto.effect = NumberFormatter.parseListInt(effect);
        buyItemDto.key = key;
        buyItemDto.price = price;
        return buyItemDto;
    }

    /**
     * Every desc below is empty, so UI code that shows it gets an empty string.
     */
    public static IntMap<BuyItemDto> props = new IntMap<>();
    static {
        props.put(1, of(1, "reward_item_1", 150, "100,1,3,0", "Boom", ""));
        props.put(2, of(2, "reward_item_2", 200, "100,2,3,0", "Line", ""));
        props.put(3, of(3, "reward_item_3", 250, "100,3,3,0", "Color", ""));
        props.put(4, of(4, "reward_item_4", 300, "100,4,3,0", "Fire", ""));

    }

}
