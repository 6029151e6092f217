/*
 * Builds a HorizontalProgressBar from a frame texture and a progress texture, with the progress
 * offset inside the frame and a starting percent. The keys are kept as strings and resolved
 * through the adapter only in build, so the setters can be called in any order. Both keys go to
 * adapter.tg even when left at their reset value.
 */
package com.almevo.sdk.utils.builders;

import com.almevo.sdk.utils.component.widget.HorizontalProgressBar;

public class ProgressBarBuilder extends GroupBuilder<HorizontalProgressBar> {
    private static final ProgressBarBuilder inst = new ProgressBarBuilder();

    private float percent;
    private String frame;
    private String progress;
    private float offSetX;
    private float offSetY;

    private ProgressBarBuilder() {
    }

    public static ProgressBarBuilder newBuilder(AssetAdapter adapter) {
        // Reset runs before the adapter is stored; build then reads that adapter for both
        // textures.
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

    public ProgressBarBuilder frame(String key) {
        inst.frame = key;
        return inst;
    }

    public ProgressBarBuilder offset(float offsetX, float offsetY) {
        inst.offSetX = offsetX;
        inst.offSetY = offsetY;
        return inst;
    }

    public ProgressBarBuilder percent(float percent) {
        inst.percent = percent;
        return inst;
    }

    public ProgressBarBuilder progress(String key) {
        inst.progress = key;
        return inst;
    }

    @Override
    public HorizontalProgressBar build() {
        // Textures are looked up only here, so whichever keys are set when build runs are the ones
        // used.
        HorizontalProgressBar hProgress = new HorizontalProgressBar(adapter.tg(frame),
                adapter.tg(progress), offSetX, offSetY);
        internalBuild(hProgress);
        return hProgress;
    }

    @Override
    protected void internalBuild(HorizontalProgressBar actor) {
        super.internalBuild(actor);
        // The percent is applied last, after the GroupBuilder settings.
        actor.setPercent(percent, true);
    }
}
