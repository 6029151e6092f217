/*
 * Defines seven daily gift entries, one per day. Each holds a label, an image key and an effect
 * list parsed from comma-separated text by NumberFormatter.parseListInt.
 */
package com.almevo.eggmodel.dto;

import com.badlogic.gdx.utils.IntMap;
import com.almevo.sdk.utils.NumberFormatter;

import java.util.List;

public class DailyGiftDto {
    public int id;
    public String desc;
    public String resKey;
    public List<Integer> effect;


    /**
     * Must stay above the static block that reads it, since Java runs static initializers in
     * textual order.
     */
    public static IntMap<DailyGiftDto> gifts = new IntMap<>();
    public static DailyGiftDto of(int id, String effect, String desc, String imageKey) {
        DailyGiftDto dailyReward = new DailyGiftDto();
        dailyReward.id = id;
        dailyReward.desc = desc;
        dailyReward.resKey = imageKey;
        dailyReward.effect = NumberFormatter.parseListInt(effect);
        return dailyReward;
    }
    static {
        // All seven entries share the "coin_dailygift" image. Only the third effect number
        // changes: it rises by 20 per day from 20 to 120 through day 6, then jumps to 420 on day
        // 7.
        gifts.put(1, DailyGiftDto.of(1,"1,1,20,0", "Day 1", "coin_dailygift"));
        gifts.put(2, DailyGiftDto.of(2,"1,1,40,0", "Day 2","coin_dailygift"));
        gifts.put(3, DailyGiftDto.of(3,"1,1,60,0", "Day 3","coin_dailygift"));
        gifts.put(4, DailyGiftDto.of(4,"1,1,80,0", "Day 4","coin_dailygift"));
        gifts.put(5, DailyGiftDto.of(5,"1,1,100,0", "Day 5","coin_dailygift"));
        gifts.put(6, DailyGiftDto.of(6,"1,1,120,0", "Day 6","coin_dailygift"));
        gifts.put(7, DailyGiftDto.of(7,"1,1,420,0", "Day 7","coin_dailygift"));
    }
}
