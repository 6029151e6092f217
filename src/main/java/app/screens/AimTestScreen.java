/*
 * Draws an aiming line of fixed length from a fixed origin toward the mouse, with a circle at its
 * tip. The drawing is redone each frame using the stage camera's projection, which `show` sets up.
 */
package app.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.almevo.sdk.extend.BaseGame;
import com.almevo.sdk.extend.BaseScreen;
import com.almevo.sdk.extend.ScreenContext;

public class AimTestScreen extends BaseScreen {
    ShapeRenderer shapeRenderer = new ShapeRenderer();
    /**
     * Starts pointing straight up at length 100; later only its angle changes.
     */
    Vector2 direction = new Vector2(0,1).setLength(100);
    Vector2 origin = new Vector2(250,300);
    Vector2 tip = new Vector2();
    Vector2 offset = new Vector2();
    float radius = 10;
    
    @Override
    public void render(float delta) {
        shapeRenderer.begin(ShapeRenderer.ShapeType.Line);
        Vector2 mouse = BaseGame.renderer().screenToStageCoordinates(new Vector2(Gdx.input.getX(), Gdx.input.getY()));
        offset = new Vector2(mouse.x - origin.x, mouse.y - origin.y);
        // Setting just the angle keeps the length at 100, so the tip stays 100 units from the
        // origin wherever the mouse is.
        direction.setAngleDeg(offset.angleDeg());
        tip.set(direction).add(origin);
        shapeRenderer.rectLine(origin, tip, 10);
        shapeRenderer.circle(tip.x, tip.y, radius);
        shapeRenderer.end();
        super.render(delta);
    }

    @Override
    public void show(ScreenContext screenContext) {
        // The projection must be set here before the first render, or shapes would be drawn in raw
        // screen coordinates.
        shapeRenderer.setProjectionMatrix(BaseGame.renderer().getCamera().combined);
        shapeRenderer.setAutoShapeType(true);
        shapeRenderer.setColor(Color.YELLOW);
    }
}
