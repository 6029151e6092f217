/*
 * Base for builders of AlignedGroup actors; it re-declares build() as abstract and passes culling
 * straight to GroupBuilder.
 */
package com.almevo.sdk.utils.builders;

import com.badlogic.gdx.math.Rectangle;
import com.almevo.sdk.utils.component.AlignedGroup;

/**
 * build() narrows its result to T here.
 */
public abstract class ContainerBuilder<T extends AlignedGroup> extends GroupBuilder<T> {
    @Override
    public abstract T build();

    @Override
    public GroupBuilder<T> culling(Rectangle rect) {
        return super.culling(rect);
    }
}
