/*
 * Builds a scene2d HorizontalGroup that lays its children out in a row, with a fixed gap and the
 * alignment kept by ActorBuilder.
 */
package com.almevo.sdk.utils.builders;

import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;

public class HorizontalGroupBuilder extends ActorBuilder<HorizontalGroup> {
    private static final HorizontalGroupBuilder inst = new HorizontalGroupBuilder();

    /**
     * Gap between neighbouring children in the row; 0 after each reset.
     */
    private int space;

    private HorizontalGroupBuilder() {
    }

    public static HorizontalGroupBuilder newBuilder(AssetAdapter adapter) {
        inst.adapter = adapter;
        inst.commonReset();
        return inst;
    }

    @Override
    protected void commonReset() {
        super.commonReset();
        inst.space = 0;
    }

    public HorizontalGroupBuilder space(int space) {
        this.space = space;
        return this;
    }

    @Override
    public HorizontalGroup build() {
        HorizontalGroup horizontalGroup = new HorizontalGroup();
        // Spacing and alignment are set before internalBuild applies the shared actor settings.
        horizontalGroup.space(space).align(align);
        internalBuild(horizontalGroup);
        return horizontalGroup;
    }

    @Override
    protected void internalBuild(HorizontalGroup actor) {
        super.internalBuild(actor);
    }
}
