/*
 * Keeps a static table of six shop packs, each with an id, a key and a price. Entries are built
 * through of() behind a private constructor and loaded into packs when the class initializes.
 */
package com.almevo.eggmodel.dto;

import com.badlogic.gdx.utils.IntMap;

public class PackDto {
    public int id;
    public String key;
    public int price;

    private PackDto() {

    }

    public static PackDto of(int id, String key, int price) {
        PackDto pack = new PackDto();
        pack.id = id;
        pack.key = key;
        pack.price = price;
        return pack;
    }

    public static IntMap<PackDto> packs = new IntMap<PackDto>();
    static {
        // All six packs share price 6999, and each key is "shop_tile_p" followed by the id.
        packs.put(1, of(1, "shop_tile_p1", 6999));
        packs.put(2, of(2, "shop_tile_p2", 6999));
        packs.put(3, of(3, "shop_tile_p3", 6999));
        packs.put(4, of(4, "shop_tile_p4", 6999));
        packs.put(5, of(5, "shop_tile_p5", 6999));
        packs.put(6, of(6, "shop_tile_p6", 6999));
    }
}
