/*
 * Lists the quest definitions and indexes them by mission type for lookup. Each quest carries a
 * target count, a reset type, a mission type, a reward and an effect string, which is kept
 * unparsed. Two static blocks run in textual order: the first fills quests, and the second walks
 * it and groups the entries into questByType. The grouping block must therefore stay below the one
 * that fills quests.
 */
package com.almevo.eggmodel.dto;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;

import java.util.HashMap;
import java.util.Map;

public class DailyQuestDto {
    public int id;
    public String desc;
    public int target;
    public int resetType;
    public int missionType;
    public int reward;
    public String effect;

    /**
     * Reset-type codes (0 to 2) and mission-type codes (1 to 6) are separate numbering spaces, so
     * the same int means different things depending on which field holds it.
     */
    public static final int DAILY_RESET = 0;
    public static final int LONGTERM_RESET = 1;
    public static final int ONESHOT_MISSION = 2;

    public static final int WIN_LEVEL_IN_DAY = 1;
    public static final int ENDLESS_SCORE_IN_DAY = 2;
    public static final int COLLECT_STAR_IN_DAY = 3;
    public static final int DAILY_REWARD = 4;
    public static final int LUCKY_SPIN = 5;
    public static final int UNLOCK_MODE_ENDLESS = 6;


    public static DailyQuestDto of(int id, String desc, int target, int resetType, int missionType, int reward, String effect) {
        DailyQuestDto dailyQuestDto = new DailyQuestDto();
        dailyQuestDto.id = id;
        dailyQuestDto.desc = desc;
        dailyQuestDto.target = target;
        dailyQuestDto.resetType = resetType;
        dailyQuestDto.missionType = missionType;
        dailyQuestDto.reward = reward;
        dailyQuestDto.effect = effect;
        return dailyQuestDto;
    }

    public static IntMap<DailyQuestDto> quests = new IntMap<>();
    static {
        // In every entry, reward equals the third number of the effect string; for example, quest
        // 1 has reward 50 and effect "1,1,50,0".
        quests.put(1, of(1, "Win 5 levels in day", 5, DAILY_RESET, WIN_LEVEL_IN_DAY, 50, "1,1,50,0"));
        quests.put(2, of(2, "Win 10 levels in day", 10, DAILY_RESET, WIN_LEVEL_IN_DAY, 100, "1,1,100,0"));
        quests.put(3, of(3, "Win 20 levels in day", 20, DAILY_RESET, WIN_LEVEL_IN_DAY, 200, "1,1,200,0"));
        quests.put(4, of(4, "Win 50 levels in day", 50, DAILY_RESET, WIN_LEVEL_IN_DAY, 500, "1,1,500,0"));
        quests.put(5, of(5, "Get 50000 scores at mode ENDLESS", 50000, DAILY_RESET, ENDLESS_SCORE_IN_DAY, 200, "1,1,200,0"));
        quests.put(6, of(6, "Get 100000 scores at mode ENDLESS", 100000, DAILY_RESET, ENDLESS_SCORE_IN_DAY, 500, "1,1,500,0"));
        quests.put(7, of(7, "Collect 20 stars in day", 20, DAILY_RESET, COLLECT_STAR_IN_DAY, 200, "1,1,200,0"));
        quests.put(8, of(8, "Collect 50 stars in day", 50, DAILY_RESET, COLLECT_STAR_IN_DAY, 500, "1,1,500,0"));
        quests.put(9, of(9, "Get daily gift 7 times", 7, LONGTERM_RESET, DAILY_REWARD, 100, "1,1,100,0"));
        quests.put(10, of(10, "Roll lucky spin 5 times", 5, LONGTERM_RESET, LUCKY_SPIN, 100, "1,1,100,0"));
        quests.put(11, of(11, "Unlock mode endless", 1, ONESHOT_MISSION, UNLOCK_MODE_ENDLESS, 100, "1,1,100,0"));
    }
    /**
     * Maps each mission type to its quests: WIN_LEVEL_IN_DAY gets ids 1 to 4, while LUCKY_SPIN
     * gets only id 10. A type with no quest has no key, so get() returns null rather than an empty
     * Array.
     */
    public static Map<Integer, Array<DailyQuestDto>> questByType = new HashMap<>();
    static {
        for(DailyQuestDto item: quests.values()) {
            Integer key = item.missionType;
            // Creates the list the first time a type is seen, so each type gets exactly one Array,
            // shared by all its quests.
            if(questByType.get(key) == null) {
                Array<DailyQuestDto> list = new Array<>();
                questByType.put(key,list);
            }
            questByType.get(key).add(item);
        }
    }
}
