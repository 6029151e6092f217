/*
 * Counts LogicGroup children in nPopup. While the count is above zero, addActor drops any actor,
 * so only one popup shows through it. addPopup skips that check and lets popups stack. removeActor
 * lowers the count for a LogicGroup, and clear resets it to zero.
 */
package com.almevo.sdk.extend;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.almevo.sdk.utils.component.LogicGroup;

public class PopupContainer extends LogicGroup {
    public PopupContainer(float w, float h) {
        super(w,h);
    }

    @Override
    public void addActor(Actor actor, float anchorX, float anchorY, int pos) {
        // Plain actors are dropped too while a popup is counted, with no signal to the caller.
        if (nPopup > 0) return;
        if (actor instanceof  LogicGroup) {
            nPopup++;
        }
        super.addActor(actor, anchorX, anchorY, pos);
    }

    /**
     * Always adds and always returns true, whatever nPopup is.
     */
    public boolean addPopup(Actor actor, float anchorX, float anchorY, int pos) {
        if (actor instanceof  LogicGroup) {
            nPopup++;
        }
        super.addActor(actor, anchorX, anchorY, pos);
        return true;
    }

    public int nPopup;
    @Override
    public void clear() {
        this.nPopup = 0;
        super.clear();
    }

    @Override
    public boolean removeActor(Actor actor) {
        if (actor instanceof  LogicGroup) {
            nPopup--;
        }
        return super.removeActor(actor);
    }
}
