package com.almevo.sdk.utils.builders;

import com.badlogic.gdx.math.Rectangle;
import com.almevo.sdk.utils.component.AlignedGroup;

/**
 * Extends the raw GroupBuilder, so build() narrows its result to T here.
 */
public abstract class ContainerBuilder<T extends AlignedGroup> extends GroupBuilder {
    @Override
    public abstract T build();

    @Override
    public GroupBuilder culling(Rectangle rect) {
        return super.culling(rect);
    }
}
