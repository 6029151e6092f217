/*
 * Builds labelled scene2d CheckBoxes from one shared instance. newBuilder resets it, stores the
 * adapter and primary font, and clears the checked flag. build() copies the drawables, offsets,
 * font, font colors and checkbox images into a new CheckBoxStyle, creates the box with the stored
 * text, applies the common settings and then the checked state.
 */
package com.almevo.sdk.utils.builders;

import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;

public class CheckBoxBuilder extends StyledBuilder<CheckBox> {
    /**
     * Starts unchecked on every newBuilder call and is set only through isCheck.
     */
    protected boolean isChecked;
    private static final CheckBoxBuilder inst;

    static {
        inst = new CheckBoxBuilder();
    }

    private CheckBoxBuilder() {
    }

    public static CheckBoxBuilder newBuilder(AssetAdapter adt) {
        inst.adapter = adt;
        inst.commonReset();
        inst.font = adt.primaryFont();
        // Reset here because commonReset doesn't touch this field; without it, a checked state
        // from the previous chain would carry into the next box.
        inst.isChecked = false;
        return inst;
    }

    public CheckBoxBuilder isCheck(boolean isCheck) {
        this.isChecked = isCheck;
        return this;
    }

    @Override
    public CheckBox build() {
        CheckBox.CheckBoxStyle style = new CheckBox.CheckBoxStyle();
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
        style.font = this.font;
        style.checkedFontColor = this.checkedFontColor;
        style.checkedOverFontColor = this.checkedOverFontColor;
        style.disabledFontColor = this.disabledFontColor;
        style.downFontColor = this.downFontColor;
        style.fontColor = this.fontColor;
        style.overFontColor = this.overFontColor;
        style.checkboxOff = this.checkboxOff;
        style.checkboxOn = this.checkboxOn;
        style.checkboxOffDisabled = this.checkboxOffDisabled;
        style.checkboxOnDisabled = this.checkboxOnDisabled;
        style.checkboxOnOver = this.checkboxOnOver;
        style.checkboxOver = this.checkboxOver;

        // A fresh style per build, so boxes built earlier are unaffected when the shared builder
        // is reused.
        CheckBox actor = new CheckBox(this.text, style);
        this.internalBuild(actor);
        return actor;
    }

    @Override
    protected void internalBuild(CheckBox actor) {
        super.internalBuild(actor);
        // Runs after the common settings and parent attachment, so the box ends up in the state
        // requested through isCheck.
        actor.setChecked(this.isChecked);
    }
}
