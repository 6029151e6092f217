/*
 * Shows a background image with a progress image over it whose drawable is a width-cropped copy of
 * the progress region, so the bar fills by revealing more of the region. setPercent takes 0 to 100
 * and sets the visible width either at once or through a short eased action.
 */
package com.almevo.sdk.utils.component.widget;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class HorizontalProgressBar extends Group {

    private final Image progress;
    private float sliceSpeed = 0.2f;
    private float percent = 0;

    private final TextureRegion targetTG;
    private final TextureRegion originTG;


    /**
     *
     * @param bg bar background
     * @param originalTG progress
     * @param x progress pos x
     * @param y progress pos y
     */
    public HorizontalProgressBar(TextureRegion bg, TextureRegion originalTG, float x, float y){
        this.setSize(bg.getRegionWidth(), bg.getRegionHeight());

        Image background = new Image(bg);
        progress = new Image(originalTG);

        this.originTG = originalTG;
        // A copy, so cropping targetTG leaves originTG at full width for computing targets;
        // setRegionWidth keeps the left part of the region.
        targetTG = new TextureRegion(originalTG);
        targetTG.setRegionWidth(0);

        progress.setDrawable(new TextureRegionDrawable(targetTG));
        progress.setWidth(0);
        progress.setPosition(x, y);

        addActor(background);
        addActor(progress);
    }

    private void animateProgress(float target, boolean animate){
        // Fractions above 1 leave the bar unchanged.
        if (target > 1) return;

        // Example: a 200-pixel region and p = 40 give target 0.4 and end 80.
        int end = (int) (originTG.getRegionWidth() * target);
        int start = targetTG.getRegionWidth();

        if (animate) {
            // start is read when the call is made, so the action grows or shrinks the bar from its
            // current width to end over sliceSpeed seconds, 0.2 by default, eased with fastSlow.
            int delta = end - start;

            addAction(new TemporalAction(sliceSpeed) {
                @Override
                protected void update(float percent) {
                    HorizontalProgressBar.this.targetTG.setRegionWidth(start + (int) (delta * percent));
                    HorizontalProgressBar.this.progress.setWidth(start + delta * percent);
                }

                @Override
                protected void begin() {
                    this.setInterpolation(Interpolation.fastSlow);
                    super.begin();
                }
            });
        } else {
            targetTG.setRegionWidth(end);
            progress.setWidth(end);
        }
    }

    public float getPercent(){
        return this.percent;
    }

    public void reset(){
        // Empties the bar at once; percent keeps its last value.
        targetTG.setRegionWidth(0);
        progress.setWidth(0);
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
