/*
 * Builds a scene2d Label from a font looked up by key through the adapter, with a color, a scale,
 * an alignment and optional wrapping. newBuilder resets the one shared instance and then stores
 * both adapters; commonReset nulls sAdapter, so this order keeps it. With locale on, build creates
 * an anonymous Label subclass whose overrides pass straight to Label; with it off, it creates a
 * plain Label. Label-specific settings are applied first and the shared ActorBuilder settings
 * last.
 */
package com.almevo.sdk.utils.builders;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.almevo.sdk.extend.BaseGame;
import com.almevo.sdk.utils.protocols.SettingAdapter;

public class LabelBuilder extends ActorBuilder<Label> {
    private static final LabelBuilder inst = new LabelBuilder();

    int alignment;
    Color fontColor;
    float fontScale;
    String fontKey;
    boolean locale;
    SettingAdapter sAdapter;
    /**
     * Width the label is given when wrapping is on; ignored while wrap is false.
     */
    public float widthWrap;
    boolean wrap;
    String text;

    public static LabelBuilder newBuilder(AssetAdapter adapter, SettingAdapter sAdapter) {
        inst.commonReset();
        inst.adapter = adapter;
        inst.sAdapter = sAdapter;
        return inst;
    }

    @Override
    protected void commonReset() {
        super.commonReset();
        wrap = false;
        widthWrap = 0;
        alignment = Align.left;
        text = "";
        fontColor = Color.WHITE;
        fontScale = 1f;
        // The font key is read from BaseGame on every reset, so a change to the primary font
        // applies from the next chain on.
        fontKey = BaseGame.asset().getPrimaryFontKey();
        sAdapter = null;
        locale = true;
    }

    public LabelBuilder font(String key) {
        this.fontKey = key;
        return this;
    }

    public LabelBuilder fontColor(String hex) {
        this.fontColor = Color.valueOf(hex);
        return this;
    }

    public LabelBuilder fontScale(float scale) {
        this.fontScale = scale;
        return this;
    }

    public LabelBuilder locale(boolean use) {
        this.locale = use;
        return this;
    }

    public LabelBuilder text(String text) {
        this.text = text;
        return this;
    }

    public LabelBuilder textAlign(int alignment) {
        this.alignment = alignment;
        return this;
    }

    /**
     * Turns wrapping on without a width, so widthWrap stays at its current value (0 after a reset)
     * unless wrap(boolean, float) sets it.
     */
    public LabelBuilder textWrap(boolean wrap) {
        this.wrap = wrap;
        return this;
    }

    public LabelBuilder wrap(boolean wrap, float widthWrap) {
        this.wrap = wrap;
        this.widthWrap = widthWrap;
        return this;
    }

    @Override
    public Label build() {
        // Each label gets its own LabelStyle object, so the font and color set here belong to this
        // label only.
        Label.LabelStyle labelStyle = new Label.LabelStyle();
        Label label = null;
        if (locale) {
            labelStyle.font = adapter.bmFont(fontKey);
            labelStyle.fontColor = fontColor;
            if (labelStyle.font == null)
                labelStyle.font = adapter.bmFont(fontKey);
            label = new Label(text, labelStyle) {
                @Override
                public void setPosition(float x, float y, int alignment) {
                    super.setPosition(x, y, alignment);
                }

                @Override
                public void setText(CharSequence newText) {
                    super.setText(newText);
                }

                @Override
                public void setFontScale(float scale) {
                    super.setFontScale(scale);
                }
            };
        } else {
            labelStyle.font = adapter.bmFont(fontKey);
            labelStyle.fontColor = fontColor;
            label = new Label(text, labelStyle);
        }

        // Font scale is set before internalBuild applies alignment, wrapping and text.
        label.setFontScale(fontScale);
        internalBuild(label);
        return label;
    }

    @Override
    protected void internalBuild(Label actor) {
        actor.setAlignment(alignment);
        // A width is forced only when wrapping; otherwise the label keeps the size its text gives
        // it unless the shared settings change it.
        if (wrap) {
            actor.setWrap(true);
            actor.setWidth(widthWrap);
        }
        actor.setText(text);
        super.internalBuild(actor);
    }
}
