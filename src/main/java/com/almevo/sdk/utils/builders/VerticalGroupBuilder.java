/*
 * Builds a scene2d VerticalGroup that stacks its children in a column, with a fixed gap and the
 * alignment kept by ActorBuilder.
 */
package com.almevo.sdk.utils.builders;

import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;

public class VerticalGroupBuilder extends ActorBuilder<VerticalGroup> {
    private static final VerticalGroupBuilder inst = new VerticalGroupBuilder();

    /**
     * Gap between neighbouring children in the column; 0 after each reset.
     */
    private int space;

    private VerticalGroupBuilder() {
    }

    public static VerticalGroupBuilder newBuilder(AssetAdapter adapter) {
        inst.adapter = adapter;
        inst.commonReset();
        return inst;
    }

    @Override
    protected void commonReset() {
        super.commonReset();
        inst.space = 0;
    }

    public VerticalGroupBuilder space(int space) {
        this.space = space;
        return this;
    }

    @Override
    public VerticalGroup build() {
        VerticalGroup verticalGroup = new VerticalGroup();
        // Spacing and alignment go on before internalBuild adds the shared actor settings.
        verticalGroup.space(space).align(align);
        internalBuild(verticalGroup);
        return verticalGroup;
    }

    @Override
    protected void internalBuild(VerticalGroup actor) {
        super.internalBuild(actor);
    }
}
