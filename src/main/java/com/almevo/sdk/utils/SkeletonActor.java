package com.almevo.sdk.utils;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.FloatArray;
import com.badlogic.gdx.utils.Null;
import com.almevo.sdk.extend.BaseGame;

import e.b.a.b;
import e.b.a.c_2;
import e.b.a.e_2;
import e.b.a.u;

/**
 * Every slot and hit test below works on this one skeleton; "hit_area" is read once here, so later
 * skin changes never update the hit rectangle.
 */
public class SkeletonActor extends Actor {
    private static e.b.a.s skeletonRenderer = getSkeletonRenderer();

    static FloatArray polygon = new FloatArray();

    public e.b.a.n skeleton;
    public b state;

    public String curAnimation = "";
    public String nextAnimation = "";
    public boolean nextLoop = false;
    public Runnable completedCallback;
    public Rectangle bound = null;
    boolean is_mesh;

    public SkeletonActor(e.b.a.q data) {
        skeleton = new e.b.a.n(data);
        c_2 stateData = new c_2(data);
        state = new b(stateData);
        is_mesh = checkIsMesh();
        // Without a "hit_area" slot, bound stays null and hit() never reports this actor.
        if (getBoundingBox("hit_area") != null) {
            bound = getBoundingBox("hit_area").getBoundingRectangle();
        }
    }

    /**
     * Unlike the data constructor, this one leaves is_mesh false.
     */
    public SkeletonActor(String assetName) {
        e.b.a.q data = BaseGame.asset().getSkeletonData(assetName);
        skeleton = new e.b.a.n(data);
        c_2 stateData = new c_2(data);
        state = new b(stateData);
        if (getBoundingBox("hit_area") != null) {
            bound = getBoundingBox("hit_area").getBoundingRectangle();
        }
    }


    b.f_2 entry;
    private void SetAnimation(int trackIndex, String animation, boolean loop) {
        // Asking for the animation already playing does nothing, so it is not restarted.
        if(animation.equals(curAnimation)) return;
        // The 0.1 value is passed only when there is a previous name; the first call has none.
        if(curAnimation.isEmpty() == false) {
            state.i().c(curAnimation, animation, 0.1f);
        }
        entry = state.l(trackIndex, animation, loop);
        curAnimation = animation;
    }

    /**
     * One renderer is shared by every SkeletonActor.
     */
    static e.b.a.s getSkeletonRenderer() {
        e.b.a.s r = new e.b.a.s();
        r.e(true);
        return r;
    }
    @Override
    public void act(float delta) {
        state.q(delta);
        state.b(skeleton);
        skeleton.u();
        // Once curAnimation equals nextAnimation, later triggers hit SetAnimation's early return.
        // The callback runs at most once because it is cleared after running.
        if(entry != null && entry.c() && !entry.b()) {
            if(!nextAnimation.equals("")) {
                SetAnimation(0, nextAnimation, nextLoop);
            }
            else {
                if(completedCallback != null) {
                    completedCallback.run();
                    completedCallback = null;
                }
            }
        }
        super.act(delta);
    }

    /**
     * Plays cur once, then switches to next with nextLoop.
     */
    public void changeAnimation(String cur, String next, boolean nextLoop) {
        nextAnimation = next;
        this.nextLoop = nextLoop;
        SetAnimation(0, cur, false);
    }
    public void changeAnimation(String animationName, boolean loop) {
        nextAnimation = "";
        nextLoop = false;
        SetAnimation(0, animationName, loop);
    }
    public void changeAnimation(String cur, Runnable callback) {
        nextAnimation = "";
        nextLoop = false;
        completedCallback = callback;
        SetAnimation(0, cur, false);
    }

    boolean checkIsMesh() {
        Array<u> slots = skeleton.f();
        for (u slot : slots) {
            if (slot.a() instanceof e.b.a.z.g_2) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        drawNormal(batch);
    }

    void drawMesh(Batch batch) {
    }

    void drawNormal(Batch batch) {
        skeletonRenderer.b(batch, skeleton);
        // Resets standard alpha blending after every skeleton draw, whatever state the renderer
        // left the batch in.
        batch.setBlendFunction(GL20.GL_SRC_ALPHA,GL20.GL_ONE_MINUS_SRC_ALPHA);
    }

    public Vector2 getBonePosition(e_2 bone) {
        // Converts from actor-local to stage coordinates, returning a new vector each call.
        Vector2 pos = new Vector2(bone.i(), bone.j());
        pos = localToStageCoordinates(pos);
        return pos;
    }

    public float getBoneRotation(e_2 bone) {
        return bone.h() + 90.f;
    }

    public Polygon getBoundingBox(String skin) {
        u slot = skeleton.b(skin);
        if (slot == null) return null;
        // The slot's attachment must be an e.b.a.z.e_2, or the cast throws.
        e.b.a.z.l attachment = (e.b.a.z.e_2)slot.a();
        Polygon polygon = new Polygon(attachment.e());

        return polygon;
    }

    @Override
    public float getHeight() {
        return skeleton.e().j();
    }

    public Polygon getPolygon(String skin)
    {
        u slot = skeleton.b(skin);
        if (slot == null) return null;
        e.b.a.z.e_2 attachment = (e.b.a.z.e_2)slot.a();
        e.b.a.p clipper = new e.b.a.p();
        clipper.c(skeleton, true);
        FloatArray t = clipper.b(attachment);
        // The data is copied, so the polygon never shares the clipper's buffer.
        FloatArray target = new FloatArray(t.toArray());
        Polygon polygon = new Polygon(target.toArray());
        return polygon;
    }

    @Override
    public float getWidth() {
        return skeleton.e().m();
    }

    public Polygon getWorldBoundingBox(String skin) {
        u slot = skeleton.b(skin);
        if (slot == null) return null;
        e.b.a.z.l attachment = (e.b.a.z.e_2)slot.a();
        // Fills the static buffer shared by all instances, sized to attachment.f() floats with
        // stride 2.
        attachment.a(slot, 0, attachment.f(), polygon.setSize(attachment.f()), 0, 2);
        // The local polygon shadows the static field, so the buffer needs the class name.
        Polygon polygon = new Polygon(SkeletonActor.polygon.toArray());

        return polygon;
    }


    @Null
    @Override
    public Actor hit(float x, float y, boolean touchable)
    {
        if (touchable && this.getTouchable() != Touchable.enabled) {
            return null;
        } else {
            Actor hit = null;
            if (this.isVisible()) {
                if (bound != null) {
                    // Uses the rectangle read at construction; the upper and right edges are
                    // excluded.
                    if ((x >= bound.x) && (x < bound.x + bound.width) && (y >= bound.y) && (y < bound.y + bound.height))
                        hit = this;
                }
            }

            return hit;
        }
    }

    @Override
    public void moveBy(float x, float y) {
        // Only the skeleton moves; the actor's x and y stay unchanged.
        skeleton.i(x, y);
    }
    
    public void setBoneRotation(e_2 bone, float degree) {
        float b_rot = bone.g();
        
        // A negative value is wrapped into 0..360, e.g. -30 becomes 330. With f() = 10 and degree
        // = 45, the result is 10 + 45 - 330 = -275.
        if(b_rot < 0) {
            b_rot = 360 - Math.abs(b_rot);
        }
        b_rot = bone.f() + degree - b_rot;
        bone.l(b_rot);
    }

    @Override
    public void setColor(Color color) {
        // The actor's own color is left unchanged; every slot gets the new color.
        for (int i = 0; i < skeleton.h().size; i++) {
            u slot = skeleton.h().get(i);
            slot.c().set(color);
        }
    }

    public void setDarkColor(Color color) {
        for (int i = 0; i < skeleton.h().size; i++) {
            u slot = skeleton.h().get(i);
            Color c = slot.d();
            // Slots with no dark color are skipped.
            if(c != null)
                c.set(color);
        }
    }

    @Override
    public void setPosition(float x, float y) {
        super.setPosition(x, y);
        skeleton.i(getX(), getY());
    }

    @Override
    public void setRotation(float degrees) {
        super.setRotation(degrees);
        skeleton.g().l(degrees);
    }

    @Override
    public void setScale(float xScale, float yScale) {
        super.setScale(xScale, yScale);
        skeleton.j(xScale, yScale);
    }

    public void setSkin(String name) {
        skeleton.l(name);
    }

    public void setTimeScale(float scale) {
        state.o(scale);
    }

    @Override
    public void setPosition(float x, float y, int alignment) {
        super.setPosition(x,y,alignment);
        skeleton.i(x, y);
    }

    @Override
    public void setScale(float scaleXY) {
        super.setScale(scaleXY);
        skeleton.j(scaleXY, scaleXY);
    }


}
