/*
 * Defines four item entries, Boom, Line, Color and Fire, each with a price and an effect list. The
 * effect lists are parsed from comma-separated text by NumberFormatter.parseListInt. The entries
 * are stored in the static props map at class load, keyed by each entry's id.
 */
package com.almevo.eggmodel.dto;

import com.badlogic.gdx.utils.IntMap;
import com.almevo.sdk.utils.NumberFormatter;

import java.util.List;

public class PropDto {
    public int id;
    public String name;
    public int price;
    public String desc;
    public List<Integer> effect;
    public String key;

    public static PropDto of(int id, String key, int price, String effect, String name, String desc) {
        PropDto propDto = new PropDto();
        propDto.id = id;
        propDto.name = name;
        propDto.desc = desc;
        propDto.effect = NumberFormatter.parseListInt(effect);
        propDto.key = key;
        propDto.price = price;
        return propDto;
    }

    public static IntMap<PropDto> props = new IntMap<>();
    static {
        // Prices differ per item: Line costs 100, Boom 300, and Color and Fire 400 each.
        props.put(1, of(1, "it_1", 300, "300,1,0,0", "Boom", ""));
        props.put(2, of(2, "it_2", 100, "300,2,0,0", "Line", ""));
        props.put(3, of(3, "it_3", 400, "300,3,0,0", "Color", ""));
        props.put(4, of(4, "it_4", 400, "300,4,0,0", "Fire", ""));

    }

}
