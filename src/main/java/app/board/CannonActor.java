/*
 * Draws a cannon each frame beneath its child actors. A fixed base texture is centred on the world
 * width below the group, a barrel texture is placed along a direction vector set from the aim
 * angle, and two filled green bars joining them are drawn with a separate ShapeRenderer. setAngle
 * stores the angle that drawing reads and also rotates the group itself, so any attached child
 * turns with it. attachEgg moves an egg into this group without moving it on screen.
 */
package app.board;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;
import com.almevo.sdk.extend.BaseGame;
import com.almevo.sdk.utils.component.LogicGroup;

public class CannonActor extends LogicGroup {
    float angle;
    /**
     * The length is fixed at 90, and setAngleDeg only changes the heading, so the muzzle is always
     * 90 units from center.
     */
    Vector2 direction = new Vector2(0, 1).setLength(90);
    Vector2 muzzle = new Vector2();
    Vector2 leftGunStart = new Vector2();
    Vector2 rightGunStart = new Vector2();
    Vector2 leftGunEnd = new Vector2();
    Vector2 rightGunEnd = new Vector2();
    ShapeRenderer shapeRenderer = new ShapeRenderer();
    float angleOffset = -180;

    public CannonActor(float width, float height) {
        super(width, height);
    }

    private void drawCannon(Batch batch) {
        Vector2 center = new Vector2(BaseGame.getWorldWidth() / 2f, getY() - 40);

        TextureRegion gun1 = BaseGame.asset().getTG("gun1");
        batch.draw(gun1, center.x - gun1.getRegionWidth() / 2f, center.y, gun1.getRegionWidth() / 2f, gun1.getRegionHeight() / 2f, gun1.getRegionWidth(), gun1.getRegionHeight(), 1, 1, 0);
        TextureRegion gun2 = BaseGame.asset().getTG("gun2");

        // With angleOffset -180, an angle of 90 gives a heading of -90 degrees, so direction
        // becomes (0, -90) and the muzzle lands 90 units below center.
        direction.setAngleDeg(angle + angleOffset);
        muzzle.set(direction).add(center); // 口相对于轮的位置坐标
        leftGunStart.set(center.x - gun1.getRegionWidth() / 2f + 20, center.y + gun1.getRegionHeight() - 45);
        rightGunStart.set(center.x + gun1.getRegionWidth() / 2f - 10 - 15, center.y + gun1.getRegionHeight() - 45);
        leftGunEnd.set(muzzle.x - (gun2.getRegionWidth() >> 1) + 4 + 20, muzzle.y + direction.len() + 6 + 21);
        rightGunEnd.set(muzzle.x + (gun2.getRegionWidth() >> 1) - 4 - 15, muzzle.y + direction.len() + 6 + 21);

        // The batch is paused while the shape renderer draws the connecting bars
        batch.end();

        // The camera's combined matrix lets the bars use the same world coordinates as the batch
        // draws around them.
        shapeRenderer.setProjectionMatrix(BaseGame.renderer().getCamera().combined);
        shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
        shapeRenderer.setColor(Color.valueOf("#228A5E"));
        shapeRenderer.rectLine(leftGunStart, leftGunEnd, 15);
        shapeRenderer.rectLine(rightGunStart, rightGunEnd, 15);
        shapeRenderer.end();

        // The batch is reopened before the barrel is drawn, and before draw() hands it to
        // super.draw for the children.
        batch.begin();

        // The barrel's bottom-left sits half its width left of the muzzle and direction.len() + 6
        // above it, the same base the bar ends use before their extra offsets.
        Vector2 gun2Axis = new Vector2(muzzle.x - (gun2.getRegionWidth() >> 1), muzzle.y + direction.len() + 6);
        batch.draw(gun2, gun2Axis.x, gun2Axis.y, gun2.getRegionWidth() / 2f, gun2.getRegionHeight() / 2f, gun2.getRegionWidth(), gun2.getRegionHeight(), 1, 1, 0);
    }

    public void attachEgg(Egg egg) {
        // The stage point is read before addActor changes the egg's parent, then mapped back into
        // this group's space, so the reparented egg keeps its visible centre.
        Vector2 prePos = egg.localToStageCoordinates(new Vector2(egg.getX(Align.center), egg.getY(Align.center)));
        addActor(egg);
        Vector2 pos = egg.stageToLocalCoordinates(prePos);
        egg.setPosition(pos.x, pos.y, Align.center);
    }


    public void setAngle(float angle) {
        this.angle = angle;
        // The group rotation is the angle minus 90, so an angle of 90 leaves the group unrotated.
        setRotation(angle - 90);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The cannon is drawn first so children such as an attached egg render on top of it.
        drawCannon(batch);
        super.draw(batch, parentAlpha);
    }
}
