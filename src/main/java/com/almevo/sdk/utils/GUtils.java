/*
 * Builds a dimming overlay Image from one shared one-pixel white texture, tinted black with the
 * requested alpha.
 */
package com.almevo.sdk.utils;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class GUtils {
    private static Texture pixel;

    /**
     * Black dimming layer of the given size. The alpha lives in the drawable, so it survives a
     * later setColor on the Image. The 1x1 texture is made once and shared.
     */
    public static Image createOverlay(float w, float h, float alpha) {
        if (pixel == null) {
            Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
            // White makes the tint come out unchanged: white times (0, 0, 0, alpha) is black at
            // that alpha.
            pixmap.setColor(Color.WHITE);
            pixmap.fill();
            pixel = new Texture(pixmap);
            // The pixmap is only needed to upload the pixel; the texture keeps its own copy.
            pixmap.dispose();
        }
        Image image = new Image(new TextureRegionDrawable(new TextureRegion(pixel)).tint(new Color(0, 0, 0, alpha)));
        image.setSize(w, h);
        return image;
    }
}
