/*
 * Shows a background with a progress image over it whose drawable is a vertically flipped copy of
 * the progress region, cropped in height so the bar grows vertically. setPercent takes 0 to 100
 * and sets the visible height at once or through a short eased action; the bar starts empty.
 */
package com.almevo.sdk.utils.component.widget;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.almevo.sdk.utils.component.AL;

public class VerticalProgressBar extends Group {

    private final Image progress;
    private float sliceSpeed = 0.2f;
    private float percent = 0;

    private final TextureRegion targetTG;
    private final TextureRegion originTG;


    /**
     * progress growth vertical
     * @param bg bar background
     * @param originalTG progress
     * @param x progress pos x
     * @param y progress pos y
     */
    public VerticalProgressBar(TextureRegion bg, TextureRegion originalTG, float x, float y){
        this.setSize(bg.getRegionWidth(), bg.getRegionHeight());

        Image background = new Image(bg);
        progress = new Image(originalTG);

        this.originTG = originalTG;
        // A copy, so cropping targetTG leaves originTG at full height for computing targets.
        targetTG = new TextureRegion(originalTG);
        targetTG.flip(false, true);

        progress.setDrawable(new TextureRegionDrawable(targetTG));
        // AL.c has the value of scene2d's center alignment, so the origin goes to the image's
        // center, computed from its size at this moment, before reset shrinks it.
        progress.setOrigin(AL.c);
        progress.setPosition(x, y);
        this.reset();

        addActor(background);
        addActor(progress);
    }

    private void animateProgress(float target, boolean animate){
        // Fractions above 1 leave the bar unchanged.
        if (target > 1) return;

        // Example: a 120-pixel region and p = 25 give target 0.25 and end 30.
        int end = (int) (originTG.getRegionHeight() * target);
        int start = targetTG.getRegionHeight();

        if (animate) {
            // The action moves from the current height to end over sliceSpeed seconds, 0.2 by
            // default, eased with fastSlow.
            int delta = end - start;

            addAction(new TemporalAction(sliceSpeed) {
                @Override
                protected void update(float percent) {
                    VerticalProgressBar.this.targetTG.setRegionHeight(start + (int) (delta * percent));
                    VerticalProgressBar.this.progress.setHeight(start + delta * percent);
                }

                @Override
                protected void begin() {
                    this.setInterpolation(Interpolation.fastSlow);
                    super.begin();
                }
            });
        } else {
            targetTG.setRegionHeight(end);
            progress.setHeight(end);
        }
    }

    public float getPercent(){
        return this.percent;
    }

    public void reset(){
        targetTG.setRegionHeight(0);
        progress.setHeight(0);
    }

    /**
     * percent is from 0 - 100
     * @param p percent
     * @param animate animated
     */
    public void setPercent(float p, boolean animate) {
        if (p < 0) return;

        this.percent = p;

        animateProgress(p * 0.01f, animate);
    }

    public void setSliceSpeed(float sliceSpeed) {
        this.sliceSpeed = sliceSpeed;
    }
}
