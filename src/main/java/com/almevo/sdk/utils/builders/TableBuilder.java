/*
 * Base for builders of Table actors; it re-declares build() as abstract and passes culling
 * straight to GroupBuilder.
 */
package com.almevo.sdk.utils.builders;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

/**
 * build() narrows its result to T.
 */
public abstract class TableBuilder<T extends Table> extends WidgetGroupBuilder<T> {
    @Override
    public GroupBuilder<T> culling(Rectangle rect) {
        return super.culling(rect);
    }

    @Override
    public abstract T build();
}
