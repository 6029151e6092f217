/*
 * A button built from images and a label on an AlignedGroup: while pressed its background shows
 * the drawable of bgd, and release restores the normal one. The setters swap child actors,
 * removing the previous one first. setBg sizes the group to the background, and align places icon
 * and label against that size, so the background is set first.
 */
package com.almevo.sdk.utils.component.widget;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.almevo.sdk.utils.component.AlignedGroup;

public class PressButton extends AlignedGroup {
    protected Image bg;
    /**
     * Only its drawable is used; it is never added as a child. setBgd ignores null, so once set it
     * stays.
     */
    protected Image bgd;
    protected Image icon;
    protected Label text;
    protected Drawable upDrawable;

    public PressButton() {
        addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Swaps to the pressed drawable and keeps the normal one in upDrawable. Touch stays
                // disabled until release, so no second press overwrites upDrawable. A press that
                // ClickListener refuses gets no release, so it swaps nothing.
                if (!super.touchDown(event, x, y, pointer, button)) return false;
                if (bgd != null) {
                    upDrawable = bg.getDrawable();
                    bg.setDrawable(bgd.getDrawable());
                    setTouchable(Touchable.disabled);
                }

                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // A non-null upDrawable marks a pending swap, and restoring it clears the mark.
                if (upDrawable != null) {
                    bg.setDrawable(upDrawable);
                    upDrawable = null;
                    setTouchable(Touchable.enabled);
                }

                super.touchUp(event, x, y, pointer, button);
            }
        });
    }


    public void setBgd(Image bgd){
        if (bgd == null) return;
        this.bgd = bgd;
    }


    public void setBg(Image bg) {
        if (bg == null) {
            return;
        }

        // On the first call this.bg is null, which matches no child, so nothing is removed. The
        // new bg is appended last among children and draws over any icon or label added before it.
        removeActor(this.bg);
        this.bg = bg;
        addActor(this.bg);
        setSize(this.bg.getWidth(), this.bg.getHeight());
    }

    public void setIcon(Image icon, float x, float y, int bias){
        // Without a background the icon is not added.
        if (bg == null){
            return;
        }

        removeActor(this.icon);
        this.icon = icon;
        addActor(this.icon);
        align(x, y, bias, this.icon);
    }

    public void setLabel(Label text, float x, float y, int bias){
        removeActor(this.text);
        this.text = text;
        addActor(this.text);
        align(x, y, bias, this.text);
    }

    public void setText(String text){
        // Needs a label from setLabel first.
        this.text.setText(text);
    }

    public Image getIcon() {
        return icon;
    }
}
