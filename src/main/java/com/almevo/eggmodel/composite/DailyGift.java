/*
 * Tracks a seven-day daily gift cycle: claiming a gift flags the day as received and advances
 * dayGift, wrapping from 7 back to 1, while newDay clears the flag so the next gift can be
 * claimed.
 */
package com.almevo.eggmodel.composite;

public class DailyGift {
    public int dayGift;
    public boolean haveSpin = true;
    public boolean isReceiveGift = false;

    public static DailyGift ofDefault() {
        DailyGift gift = new DailyGift();
        gift.dayGift = 1; // ngày đầu tiên
        gift.haveSpin = true;
        gift.isReceiveGift = false;
        return gift;
    }

    public int getDayGift() {
        return dayGift;
    }

    public boolean getIsReceiveGift() {
        return isReceiveGift;
    }

    public void newDay() {
        isReceiveGift = false;
    }

    public void reBalance() {
        if (dayGift < 1 || dayGift > 7) {
            dayGift = 1;
        }
    }

    public void receiveGift(int item_id) {
        isReceiveGift = true;
        upDay();
    }

    /**
     * Advances the cycle, so receiving on day 7 makes the next gift day 1 again.
     */
    public void upDay() {
        dayGift++;
        if (dayGift > 7) {
            dayGift = 1;
        }
    }

}
