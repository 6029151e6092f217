/*
 * Builds a scene2d TextButton by copying every drawable, offset, font and color field kept by
 * StyledBuilder into a fresh TextButtonStyle. newBuilder resets the one shared instance and only
 * then sets the font to the adapter's primary font, so the reset cannot overwrite it.
 */
package com.almevo.sdk.utils.builders;

import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

public class TextButtonBuilder extends StyledBuilder<TextButton> {
    private static final TextButtonBuilder inst = new TextButtonBuilder();

    private TextButtonBuilder() {
    }

    public static TextButtonBuilder newBuilder(AssetAdapter adapter) {
        inst.adapter = adapter;
        inst.commonReset();
        inst.font = adapter.primaryFont();
        return inst;
    }

    @Override
    public TextButton build() {
        // A new style per build keeps buttons from sharing one style object.
        TextButton.TextButtonStyle textButtonStyle = new TextButton.TextButtonStyle();
        // States left null get no look of their own; scene2d then falls back to the up drawable
        // and to fontColor.
        textButtonStyle.checked = checked;
        textButtonStyle.checkedFocused = checkedFocused;
        textButtonStyle.checkedOver = checkedOver;
        textButtonStyle.disabled = disabled;
        textButtonStyle.down = down;
        textButtonStyle.focused = focused;
        textButtonStyle.over = over;
        textButtonStyle.up = up;
        textButtonStyle.checkedOffsetX = checkedOffsetX;
        textButtonStyle.checkedOffsetY = checkedOffsetY;
        textButtonStyle.pressedOffsetX = pressedOffsetX;
        textButtonStyle.pressedOffsetY = pressedOffsetY;
        textButtonStyle.unpressedOffsetX = unpressedOffsetX;
        textButtonStyle.unpressedOffsetY = unpressedOffsetY;
        textButtonStyle.font = font;
        textButtonStyle.checkedFontColor = checkedFontColor;
        textButtonStyle.checkedOverFontColor = checkedOverFontColor;
        textButtonStyle.disabledFontColor = disabledFontColor;
        textButtonStyle.downFontColor = downFontColor;
        textButtonStyle.fontColor = fontColor;
        textButtonStyle.overFontColor = overFontColor;

        TextButton textButton = new TextButton(text, textButtonStyle);
        // Shared StyledBuilder settings are applied after the button has its text and style.
        internalBuild(textButton);
        return textButton;
    }

    @Override
    protected void internalBuild(TextButton actor) {
        super.internalBuild(actor);
    }
}
