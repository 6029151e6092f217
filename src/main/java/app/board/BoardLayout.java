/*
 * Computes the board's horizontal span and publishes the newest instance through the static
 * instance field. The bounds that hold once the constructor ends come from GameConfig.scale and
 * GameConfig.worldWidth, and range is their difference.
 */
package app.board;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;
import com.almevo.sdk.extend.BaseGame;

import app.config.GameConfig;

public class BoardLayout {

    public float leftBound;
    public float rightBound;
    public float range;
    public static BoardLayout instance;

    public BoardLayout() {
        instance = this;
        Actor egg = BaseGame.asset().img().region("e1").build();
        this.leftBound = egg.getX(Align.right);
        this.rightBound = egg.getX(Align.left);

        leftBound = egg.getWidth();
        rightBound = BaseGame.getWorldWidth() - egg.getWidth();
        leftBound = GameConfig.scale;
        rightBound = GameConfig.worldWidth;
        range = rightBound - leftBound;
    }

    public float getRange() {
        return this.range;
    }
}
