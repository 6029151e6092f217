/*
 * Abstract builder base that gathers button style settings as plain fields. commonReset returns
 * them to empty after the inherited reset, and setters such as dCheckboxOn fill drawables by key
 * and return the builder for chaining.
 */
package com.almevo.sdk.utils.builders;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

/**
 * Style fields shared by the Button, TextButton and CheckBox builders; each build copies them
 * into a fresh style.
 */
public abstract class StyledBuilder<T extends Button> extends ActorBuilder<T> {
    /**
     * Fields are package-private, for the concrete builders in this package.
     */
    Drawable up, down, over, focused, disabled, checked, checkedOver, checkedFocused;
    Drawable checkboxOn, checkboxOff, checkboxOnOver, checkboxOver, checkboxOnDisabled, checkboxOffDisabled;
    float pressedOffsetX, pressedOffsetY, unpressedOffsetX, unpressedOffsetY, checkedOffsetX, checkedOffsetY;
    BitmapFont font;
    Color fontColor, downFontColor, overFontColor, checkedFontColor, checkedOverFontColor, disabledFontColor;
    String text;

    @Override
    protected void commonReset() {
        super.commonReset();
        up = down = over = focused = disabled = checked = checkedOver = checkedFocused = null;
        checkboxOn = checkboxOff = checkboxOnOver = checkboxOver = checkboxOnDisabled = checkboxOffDisabled = null;
        // Offsets go back to zero, and drawables and colours go back to null, so nothing carries
        // over into the next build.
        pressedOffsetX = pressedOffsetY = unpressedOffsetX = unpressedOffsetY = checkedOffsetX = checkedOffsetY = 0.F;
        fontColor = downFontColor = overFontColor = checkedFontColor = checkedOverFontColor = disabledFontColor = null;
        // Text resets to the empty string, not null.
        text = "";
    }

    public StyledBuilder<T> dCheckboxOn(String key) {
        // The key is resolved through the inherited adapter at call time.
        checkboxOn = adapter.tgDrawable(key);
        return this;
    }

    public StyledBuilder<T> dCheckboxOff(String key) {
        checkboxOff = adapter.tgDrawable(key);
        return this;
    }
}
