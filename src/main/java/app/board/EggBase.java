/*
 * Scene2d actor that draws one texture region stretched over its bounds; the constructor sizes the
 * actor to the region, and every egg shares one static stage reference set by attachStage.
 */
package app.board;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * The drawn part of an egg: texture is drawn over the actor's bounds with its origin, scale,
 * rotation and colour, so swapping texture changes the look at once.
 */
public class EggBase extends Actor {
    static GameStage stage;

    public TextureRegion texture;

    public EggBase(TextureRegion texture) {
        this.texture = texture;
        // Initial size is the region's pixel size; swapping texture later keeps this size.
        setSize(texture.getRegionWidth(), texture.getRegionHeight());
    }

    /**
     * The board stage the eggs belong to.
     */
    public static void attachStage(GameStage gameStage) {
        stage = gameStage;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color color = getColor();
        // Multiplying by parentAlpha lets a fading parent group fade the egg too.
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        batch.draw(texture, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(),
                getScaleX(), getScaleY(), getRotation());
    }
}
