/*
 * Builds a 116 by 89 power-up button for one prop id, from a frame, an icon, a lock image, a count
 * label and a hidden more button. The button is only built and attached to its parent when PropDto
 * holds an entry for the id. use reports the id through EffectManager and then resets the slot: it
 * clears the active power-up, restores full opacity and refreshes the current shooter egg's
 * texture.
 */
package app.board;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Align;
import com.almevo.eggmodel.dto.PropDto;
import com.almevo.eggmodel.effects.EffectManager;
import com.almevo.sdk.extend.BaseGame;
import com.almevo.sdk.utils.component.LogicGroup;

import app.gameplay.GameController;

public class ItemSlot extends ScaledActor {

    public static String[] regionNames = {
            "e21",
            "e23",
            "e24",
            "e22"
    };
    public int propId;
    public ItemType type;

    public ItemSlot(String img, int x, int y, int align, LogicGroup parent, int propId) {
        super(116, 89);
        this.propId = propId;
        // The id is clamped into the enum range: 1 gives BOMB and 4 gives CLOCK, while 0 or lower
        // gives BOMB and 5 or higher gives CLOCK.
        this.type = ItemType.values()[MathUtils.clamp(this.propId - 1, 0, ItemType.values().length - 1)];
        // An unknown id returns here, before any images are built and before the slot is added to
        // or indexed in the parent.
        if (PropDto.props.get(propId) == null) return;
        BaseGame.asset().img().region("item_fr").parent(this, 0, 0, Align.center).build();
        BaseGame.asset().img().region(img).parent(this, -15, 20, 5).idx(3).build();
        BaseGame.asset().img().region("item_lock").touchable(false).parent(this, 0, 0, Align.center).idx(6).build();
        BaseGame.asset().lbl().text("0").fontScale(0.6f).font("primary_font").locale(false).align(Align.center).origin(Align.center).parent(this, 0, 5, Align.bottomRight).idx(8).build();
        BaseGame.asset().img().region("btn_more").visible(false).parent(this, -10, 5, Align.bottomRight).idx(4).build();
        parent.addActor(this, x, y, align);
        // Registers the slot under its prop id in the parent group.
        parent.index(propId, this);
    }

    public void reset() {
        GameController.getInstance().setActivePowerUp(null);
        getColor().a = 1;

        Egg egg = GameController.shooterEggs[0];
        // The shooter slot may be empty, so the refresh is skipped for null.
        if (egg != null) egg.refreshTexture();
    }

    public void logCount() {
        int count = getCount();
        System.out.println("count: " + count);
    }

    public void use() {
        EffectManager.handleEffect("418," + propId + ",0,0");
        reset();
        logCount();
    }

    public enum ItemType {
        BOMB,
        LINE,
        RAINBOW,
        CLOCK;
    }


    public int getCount() {
        // This always returns 0, so logCount prints "count: 0".
        return 0;
    }

}
