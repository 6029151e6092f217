/*
 * Builds an Image from one of three sources (a texture region, a nine-patch or a solid overlay),
 * or an empty Image when none is chosen. Each source setter clears the other two, so the last one
 * called wins. build checks them in the order region, nine-patch, solid.
 */
package com.almevo.sdk.utils.builders;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.almevo.sdk.utils.GUtils;

public class ImageBuilder extends ActorBuilder<Image> {
    private static final ImageBuilder inst = new ImageBuilder();

    private NinePatch ninePatch;
    private TextureRegion region;
    private Color solidColor;
    /**
     * Opacity used only by the solid branch; reset to 1.
     */
    private float alpha;
    private ImageBuilder() {
    }

    public static ImageBuilder newBuilder(AssetAdapter adapter) {
        inst.adapter = adapter;
        inst.commonReset();
        return inst;
    }

    @Override
    protected void commonReset() {
        super.commonReset();
        inst.region = null;
        inst.ninePatch = null;
        inst.solidColor = null;
        this.alpha = 1f;
    }

    /**
     * The nine-patch is fetched from the adapter at once, so newBuilder must already have set the
     * adapter.
     */
    public ImageBuilder nPatch(String key, int left, int right, int top, int bottom) {
        ninePatch = adapter.ninePatch(key, left, right, top, bottom);
        region = null;
        solidColor = null;
        return this;
    }

    public ImageBuilder region(String key) {
        region = adapter.tg(key);
        ninePatch = null;
        solidColor = null;
        return this;
    }

    /**
     * Color.valueOf parses hex such as "FF8800" or "FF8800CC", so a malformed string fails here
     * rather than in build.
     */
    public ImageBuilder solid(String hex, float alpha) {
        solidColor = Color.valueOf(hex);
        this.alpha = alpha;
        region = null;
        ninePatch = null;
        return this;
    }

    @Override
    public Image build() {
        Image image;
        // A region image takes its size from the region, while the nine-patch and overlay branches
        // use the w and h kept by ActorBuilder.
        if (region != null)
            image = new Image(region);
        else if (ninePatch != null) {
            image = new Image(ninePatch);
            image.setSize(w, h);
        } else if (solidColor != null)
            image = GUtils.createOverlay(w, h, alpha);
        else
            image = new Image();

        internalBuild(image);
        return image;
    }

    @Override
    protected void internalBuild(Image actor) {
        super.internalBuild(actor);
        // Alignment is set after the shared settings and places the drawable within the image
        // bounds.
        actor.setAlign(align);
    }
}
