/*
 * Builds scene2d Buttons from one shared instance. newBuilder resets it, stores the asset adapter
 * and the primary font, and returns it. build() copies the drawables and offsets kept in
 * StyledBuilder into a new ButtonStyle, creates the Button and applies the common actor settings.
 */
package com.almevo.sdk.utils.builders;

import com.badlogic.gdx.scenes.scene2d.ui.Button;

public class ButtonBuilder extends StyledBuilder<Button> {
    /**
     * Every newBuilder call returns this same object and wipes its settings, so a chain must reach
     * build() before the next newBuilder call.
     */
    private static final ButtonBuilder inst;

    static {
        inst = new ButtonBuilder();
    }

    private ButtonBuilder() {
    }

    public static ButtonBuilder newBuilder(AssetAdapter adt) {
        inst.adapter = adt;
        inst.commonReset();
        inst.font = adt.primaryFont();
        return inst;
    }

    @Override
    public Button build() {
        // A new style per build, so buttons built earlier keep their look when the builder is
        // reused.
        Button.ButtonStyle style = new Button.ButtonStyle();
        style.checked = this.checked;
        style.checkedFocused = this.checkedFocused;
        style.checkedOver = this.checkedOver;
        style.disabled = this.disabled;
        style.down = this.down;
        style.focused = this.focused;
        style.over = this.over;
        style.up = this.up;
        style.checkedOffsetX = this.checkedOffsetX;
        style.checkedOffsetY = this.checkedOffsetY;
        style.pressedOffsetX = this.pressedOffsetX;
        style.pressedOffsetY = this.pressedOffsetY;
        style.unpressedOffsetX = this.unpressedOffsetX;
        style.unpressedOffsetY = this.unpressedOffsetY;
        Button actor = new Button(style);
        this.internalBuild(actor);
        return actor;
    }

    @Override
    protected void internalBuild(Button actor) {
        super.internalBuild(actor);
    }


}
