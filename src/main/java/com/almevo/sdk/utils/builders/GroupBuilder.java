/*
 * Adds a culling rectangle to the common settings. A reset zeroes that rectangle in place, so
 * after culling(rect) the next reset zeroes the caller's own Rectangle.
 */
package com.almevo.sdk.utils.builders;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * base class for builders of group actors
 */
abstract class GroupBuilder<T extends Group> extends ActorBuilder<T> {
    Rectangle culling = new Rectangle(0.F, 0.F, 0.F, 0.F);

    public GroupBuilder() {
        super();
    }

    @Override
    protected void commonReset() {
        super.commonReset();
        culling.setPosition(0.F, 0.F);
        culling.setSize(0.F, 0.F);
    }

    public GroupBuilder<T> culling(Rectangle culling) {
        this.culling = culling;
        return this;
    }
}
