/*
 * Holds an item id paired with an amount.
 */
package com.almevo.game.eggmodel;

public class ItemLevelJson {

    public int amount, id;

    public ItemLevelJson() {
    }

    public ItemLevelJson(int id, int amount) {
        this.id = id;
        this.amount = amount;
    }
}
