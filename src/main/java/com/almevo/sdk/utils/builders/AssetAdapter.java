/*
 * Declares what builders need from asset storage: the primary font, named fonts, nine-patches cut
 * with left, right, top and bottom margins, pooled particle effects, texture regions and
 * drawables, each looked up by name.
 */
package com.almevo.sdk.utils.builders;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

/**
 * decouple builders from asset management
 */
public interface AssetAdapter {

    BitmapFont primaryFont();

    BitmapFont bmFont(String name);

    NinePatch ninePatch(String name, int l, int r, int t, int b);

    ParticleEffectPool.PooledEffect pe(String name);

    TextureRegion tg(String name);

    Drawable tgDrawable(String name);

}
