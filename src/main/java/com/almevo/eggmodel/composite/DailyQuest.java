/*
 * Holds per-player daily quest progress as counts and claimed flags keyed by quest id, checked
 * against the quest definitions in DailyQuestDto. Progress comes in through recordMission or
 * recordMissionIfValid, and both leave a quest alone once it is claimed or has reached its target.
 * haveReward reports any quest ready to claim. updateMission should run before these, so that
 * after a day change daily quests and claimed long-term quests start again from zero.
 */
package com.almevo.eggmodel.composite;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;
import com.almevo.eggmodel.dto.DailyQuestDto;
import com.almevo.sdk.utils.TimeUtils;

public class DailyQuest {
    public IntMap<Integer> missionCount;
    public IntMap<Boolean> missionClaimed;
    public double last_getted; // epoch millis of the last quest refresh

    public static DailyQuest ofDefault() {
        DailyQuest quest = new DailyQuest();
        quest.missionCount = new IntMap<Integer>();
        quest.missionClaimed = new IntMap<Boolean>();
        quest.last_getted = 0;

        return quest;
    }

    public void claimMission(int missionId) {
        missionClaimed.put(missionId, true);
    }

    public boolean getMissionClaimed(int missionId) {
        return missionClaimed.get(missionId, false);
    }

    public int getMissionCount(int missionId) {
        return missionCount.get(missionId, 0);
    }

    public boolean haveReward() {
        for (DailyQuestDto dq : DailyQuestDto.quests.values()) {
            if (getMissionCount(dq.id) >= dq.target &&
                    !getMissionClaimed(dq.id)) {
                return true;
            }
        }

        return false;
    }

    public void reBalance() {
        if (missionCount == null) {
            missionCount = new IntMap<Integer>();
        }

        if (missionClaimed == null) {
            missionClaimed = new IntMap<Boolean>();
        }

        if (last_getted < 0) {
            last_getted = 0;
        }
    }

    /**
     * Adds value to the count of every quest of this type that is still in progress; the sum may
     * pass the target, e.g. count 8 plus 5 with target 10 gives 13.
     */
    public void recordMission(int type, int value) {
        Array<DailyQuestDto> quests = DailyQuestDto.questByType.get(type);
        if (quests != null) {
            for (DailyQuestDto dq : quests) {
                // check valid
                if (shouldSkip(dq)) {
                    continue;
                }

                missionCount.put(dq.id, getMissionCount(dq.id) + value);
            }
        }
    }

    /**
     * Unlike recordMission, treats value as an absolute progress figure and keeps only the highest
     * one seen, so a smaller report never lowers the count.
     */
    public void recordMissionIfValid(int type, int value) {
        Array<DailyQuestDto> quests = DailyQuestDto.questByType.get(type);
        if (quests != null) {
            for (DailyQuestDto dq : quests) {
                // check valid
                if (shouldSkip(dq) || value <= missionCount.get(dq.id, 0)) {
                    continue;
                }

                missionCount.put(dq.id, value);
            }
        }
    }

    public void resetMission(int missionId) {
        missionCount.put(missionId, 0);
        missionClaimed.put(missionId, false);
    }

    boolean shouldSkip(DailyQuestDto dq) {
        return getMissionClaimed(dq.id) || getMissionCount(dq.id) >= dq.target;
    }

    public void updateMission() {
        long now = System.currentTimeMillis();
        // Refresh runs only when dayDiff between the last refresh and now is positive, and
        // last_getted moves to now before resetting, so later calls compare against the new time.
        if (TimeUtils.dayDiff((long) (last_getted), now) > 0) {
            last_getted = now;

            for (DailyQuestDto dq : DailyQuestDto.quests.values()) {
                if (dq.resetType == DailyQuestDto.DAILY_RESET) {
                    resetMission(dq.id);
                } else if (dq.resetType == DailyQuestDto.LONGTERM_RESET && getMissionClaimed(dq.id)) {
                    resetMission(dq.id);
                }
            }
        }
    }
}
