/*
 * A group that draws without a transform while its scale is 1 and its rotation is 0. It turns the
 * transform on whenever a scale setter or a rotation change leaves a value other than those. It
 * can also skip act while paused.
 */
package app.board;

import com.almevo.sdk.utils.component.LogicGroup;

public class ScaledActor extends LogicGroup {
    /**
     * While paused, act is skipped for this group and all of its children, including their
     * actions, but drawing continues.
     */
    private boolean paused;

    @Override
    public void act(float delta) {
        if (!paused) {
            super.act(delta);
        }
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public ScaledActor(float width, float height) {
        super(width, height);
        // Transform starts off, which matches a new group's scale of 1 and rotation of 0.
        this.setTransform(false);
    }

    void updateTransform() {
        boolean scaleOne = getScaleX() == 1 && getScaleY() == 1;
        boolean rotNone = getRotation() == 0;
        // Example: a scale of (0.5, 1) turns the transform on, and returning to (1, 1) with
        // rotation 0 turns it off again.
        setTransform(!scaleOne || !rotNone);
    }

    @Override
    protected void rotationChanged() {
        super.rotationChanged();
        // rotationChanged is the Actor hook that runs when the rotation changes, so rotations also
        // update the transform flag.
        updateTransform();
    }

    @Override
    public void scaleBy(float scale) {
        super.scaleBy(scale);
        updateTransform();
    }

    @Override
    public void setScale(float scaleXY) {
        super.setScale(scaleXY);
        updateTransform();
    }

    @Override
    public void setScaleX(float scaleX) {
        super.setScaleX(scaleX);
        updateTransform();
    }

    @Override
    public void setScaleY(float scaleY) {
        super.setScaleY(scaleY);
        updateTransform();
    }

    @Override
    public void scaleBy(float scaleX, float scaleY) {
        super.scaleBy(scaleX, scaleY);
        updateTransform();
    }

    @Override
    public void setScale(float scaleX, float scaleY) {
        super.setScale(scaleX, scaleY);
        updateTransform();
    }

}
