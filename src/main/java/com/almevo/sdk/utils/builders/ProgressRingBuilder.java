/*
 * Builds a VerticalProgressBar from a frame texture and a progress texture, with the progress
 * offset inside the frame and a starting percent. Keys are held as strings until build resolves
 * them through the adapter, so the setters can be called in any order. Both keys are looked up
 * even when left at their reset value.
 */
package com.almevo.sdk.utils.builders;

import com.almevo.sdk.utils.component.widget.VerticalProgressBar;

public class ProgressRingBuilder extends GroupBuilder<VerticalProgressBar> {
    private static final ProgressRingBuilder inst = new ProgressRingBuilder();

    private float percent;
    private String frame;
    private String progress;
    private float offSetX;
    private float offSetY;

    private ProgressRingBuilder() {
    }

    public static ProgressRingBuilder newBuilder(AssetAdapter adapter) {
        // commonReset runs first and the adapter is stored after it; build needs that adapter for
        // both lookups.
        inst.commonReset();
        inst.adapter = adapter;
        return inst;
    }

    @Override
    protected void commonReset() {
        super.commonReset();
        inst.frame = "";
        inst.progress = "";
        inst.offSetX = 0;
        inst.offSetY = 0;
        inst.percent = 0;
    }

    public ProgressRingBuilder frame(String key) {
        inst.frame = key;
        return inst;
    }

    public ProgressRingBuilder offset(float offsetX, float offsetY) {
        inst.offSetX = offsetX;
        inst.offSetY = offsetY;
        return inst;
    }

    public ProgressRingBuilder percent(float percent) {
        inst.percent = percent;
        return inst;
    }

    public ProgressRingBuilder progress(String key) {
        inst.progress = key;
        return inst;
    }

    @Override
    public VerticalProgressBar build() {
        // Both textures are fetched here rather than in the setters, so the keys present at build
        // time are the ones used.
        VerticalProgressBar vProgress = new VerticalProgressBar(adapter.tg(frame),
                adapter.tg(progress), offSetX, offSetY);
        internalBuild(vProgress);
        return vProgress;
    }

    @Override
    protected void internalBuild(VerticalProgressBar actor) {
        super.internalBuild(actor);
        // The percent is set after the shared GroupBuilder settings have been applied.
        actor.setPercent(percent, true);
    }
}
