/*
 * Assembles a PressButton from two background images (bg and bgd), an optional label and an
 * optional icon, each placed with its own padding and alignment, then adds a listener that shrinks
 * the button slightly while it is held. One static instance serves every call: newBuilder clears
 * it and stores the adapters, the setters fill its fields, and build reads them. A second
 * newBuilder before build therefore discards the first chain's settings. Images come from
 * ImageBuilder and labels from LabelBuilder, and each such call resets that builder's own shared
 * instance.
 */
package com.almevo.sdk.utils.builders;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.almevo.sdk.extend.BaseGame;
import com.almevo.sdk.utils.component.widget.PressButton;
import com.almevo.sdk.utils.protocols.SettingAdapter;

public class ButtonBuilder2 extends ContainerBuilder<PressButton> {
    /**
     * The one shared builder; its fields stay set between builds until commonReset clears them.
     */
    private static final ButtonBuilder2 inst = new ButtonBuilder2();

    AssetAdapter adapter;
    SettingAdapter sAdapter;
    Image bg;
    String fontKey;
    float lblPadX, lblPadY;
    int lblAlign;
    float icoPadX, icoPadY;
    int icoAlign;
    Image icon;
    Label lbl;
    Color fontColor;
    Image bgd;

    private ButtonBuilder2() {
    }

    /**
     * Reset runs before the adapters are stored because commonReset nulls sAdapter; the reverse
     * order would drop the SettingAdapter that lbl(text, fontKey, fontScale) hands to
     * LabelBuilder.
     */
    public static ButtonBuilder2 newBuilder(AssetAdapter adapter, SettingAdapter sAdapter) {
        inst.commonReset();
        inst.adapter = adapter;
        inst.sAdapter = sAdapter;
        return inst;
    }

    /**
     * The image is built at once through ImageBuilder, which resets that builder's shared
     * instance, so this must not be called in the middle of another ImageBuilder chain.
     */
    public ButtonBuilder2 bg(String key) {
        inst.bg = ImageBuilder.newBuilder(inst.adapter).region(key).build();
        return inst;
    }

    public ButtonBuilder2 bgd(String key) {
        inst.bgd = ImageBuilder.newBuilder(inst.adapter).region(key).build();
        return inst;
    }

    @Override
    protected void commonReset() {
        super.commonReset();
        icon = null;
        lbl = null;
        bg = null;
        bgd = null;
        lblPadX = lblPadY = icoPadX = icoPadY = 0;
        lblAlign = icoAlign = 0;
        sAdapter = null;
        // Each new chain starts from the primary font key; only lbl(text, fontKey, fontScale)
        // replaces it.
        fontKey = BaseGame.asset().getPrimaryFontKey();
        fontColor = null;
    }

    public ButtonBuilder2 fontColor(Color color) {
        inst.fontColor = color;
        return inst;
    }

    public ButtonBuilder2 icoPos(float padX, float padY, int align) {
        inst.icoPadX = padX;
        inst.icoPadY = padY;
        inst.icoAlign = align;
        return inst;
    }

    /**
     * The scale is applied to the icon image itself; icoPos then supplies the padding and
     * alignment PressButton uses to place it.
     */
    public ButtonBuilder2 icon(String key, float scaleX, float scaleY) {
        inst.icon = ImageBuilder.newBuilder(inst.adapter)
                .region(key)
                .scale(scaleX, scaleY)
                .build();
        return inst;
    }

    /**
     * Builds through the label factory of BaseGame.asset() with locale turned off, so this
     * overload does not use or change the fontKey field.
     */
    public ButtonBuilder2 lbl(String text, float fontScale) {
        inst.lbl = BaseGame.asset().lbl()
                .text(text)
                .fontScale(fontScale)
                .locale(false)
                .build();
        return inst;
    }

    /**
     * Records the key and builds the label with this builder's two adapters; lblPos may be called
     * before or after, since padding is read only in build.
     */
    public ButtonBuilder2 lbl(String text, String fontKey, float fontScale) {
        inst.fontKey = fontKey;
        inst.lbl = LabelBuilder.newBuilder(inst.adapter, inst.sAdapter)
                .text(text)
                .font(fontKey)
                .fontScale(fontScale)
                .build();
        return inst;
    }

    /**
     * Uses the given Label as it is, except that build still applies fontColor to it when one is
     * set.
     */
    public ButtonBuilder2 lbl(Label lbl) {
        inst.lbl = lbl;
        return inst;
    }

    public ButtonBuilder2 lblPos(float padX, float padY, int align) {
        inst.lblPadX = padX;
        inst.lblPadY = padY;
        inst.lblAlign = align;
        return inst;
    }

    @Override
    public PressButton build() {
        PressButton pressButton = new PressButton();
        pressButton.setBg(bg);
        pressButton.setBgd(bgd);

        if (lbl != null) {
            // fontColor also applies to a label passed through lbl(Label). If it is left null, the
            // label keeps its own color.
            if (fontColor != null) lbl.setColor(fontColor);
            pressButton.setLabel(lbl, lblPadX, lblPadY, lblAlign);
        }

        if (icon != null) {
            pressButton.setIcon(icon, icoPadX, icoPadY, icoAlign);
        }

        // Shared container settings are applied after the label and icon are in place.
        internalBuild(pressButton);

        pressButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // The super result tells scene2d whether touchUp will be delivered for this press,
                // so a refused press leaves the size alone.
                if (!super.touchDown(event, x, y, pointer, button)) return false;
                // The origin is recomputed from the current size on every press, so a button
                // resized after build still shrinks around its centre; a 200 by 80 button draws as
                // 194 by 77.6 while held.
                pressButton.setOrigin(Align.center);
                pressButton.setScale(.97f);
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Scale returns to 1 on release even when the pointer has left the button, because
                // scene2d sends touchUp to the listener that accepted the touchDown.
                super.touchUp(event, x, y, pointer, button);
                pressButton.setOrigin(Align.center);
                pressButton.setScale(1f);
            }
        });

        return pressButton;
    }
}
