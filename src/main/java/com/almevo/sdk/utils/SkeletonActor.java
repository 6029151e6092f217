/*
 * Wraps a Spine skeleton and its animation state in a scene2d Actor, so it can be placed,
 * animated, drawn and hit-tested on a stage. Each act advances the AnimationState, applies it to
 * the skeleton and updates world transforms. When the non-looping entry last started by
 * SetAnimation finishes, act starts the stored follow-up animation or runs a one-shot callback.
 * The transform setters copy position, scale and rotation onto the skeleton. Hit testing uses a
 * rectangle taken from a "hit_area" bounding-box slot, and all instances draw through one static
 * renderer set for premultiplied alpha.
 */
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

import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonBounds;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.esotericsoftware.spine.Slot;
import com.esotericsoftware.spine.attachments.BoundingBoxAttachment;
import com.esotericsoftware.spine.attachments.MeshAttachment;
import com.esotericsoftware.spine.attachments.VertexAttachment;

public class SkeletonActor extends Actor {
    /**
     * Created once when the class loads and shared by every instance.
     */
    private static SkeletonRenderer skeletonRenderer = getSkeletonRenderer();

    /**
     * Reused by getWorldBoundingBox; only the copy made there leaves that method.
     */
    static FloatArray polygon = new FloatArray();

    public Skeleton skeleton;
    public AnimationState state;

    /**
     * Empty means nothing has played yet, and SetAnimation then skips setting a mix.
     */
    public String curAnimation = "";
    /**
     * Empty means no follow-up; act then runs completedCallback instead.
     */
    public String nextAnimation = "";
    public boolean nextLoop = false;
    public Runnable completedCallback;
    /**
     * Stays null when the skeleton has no "hit_area" slot, and hit then never reports this actor.
     */
    public Rectangle bound = null;
    boolean is_mesh;

    public SkeletonActor(SkeletonData data) {
        skeleton = new Skeleton(data);
        AnimationStateData stateData = new AnimationStateData(data);
        state = new AnimationState(stateData);
        is_mesh = checkIsMesh();
        // The rectangle is built once from the attachment's stored vertices, not world vertices,
        // so later moves, scaling or animation do not change it.
        if (getBoundingBox("hit_area") != null) {
            bound = getBoundingBox("hit_area").getBoundingRectangle();
        }
    }

    public SkeletonActor(String assetName) {
        SkeletonData data = BaseGame.asset().getSkeletonData(assetName);
        skeleton = new Skeleton(data);
        AnimationStateData stateData = new AnimationStateData(data);
        state = new AnimationState(stateData);
        if (getBoundingBox("hit_area") != null) {
            bound = getBoundingBox("hit_area").getBoundingRectangle();
        }
    }


    /**
     * The entry act watches for completion; it is replaced on every successful SetAnimation.
     */
    AnimationState.TrackEntry entry;
    /**
     * Asking for the animation that is already current does nothing, so it neither restarts nor
     * changes its loop flag. Otherwise the change crossfades over 0.1 s; the mix is recorded on
     * the shared AnimationStateData.
     */
    private void SetAnimation(int trackIndex, String animation, boolean loop) {
        if(animation.equals(curAnimation)) return;
        if(curAnimation.isEmpty() == false) {
            state.getData().setMix(curAnimation, animation, 0.1f);
        }
        entry = state.setAnimation(trackIndex, animation, loop);
        curAnimation = animation;
    }

    static SkeletonRenderer getSkeletonRenderer() {
        SkeletonRenderer r = new SkeletonRenderer();
        r.setPremultipliedAlpha(true);
        return r;
    }
    @Override
    public void act(float delta) {
        state.update(delta);
        state.apply(skeleton);
        skeleton.updateWorldTransform();
        // Looping entries never trigger this branch. For example, changeAnimation("jump", "idle",
        // true) plays jump once; when that entry completes, idle starts looping and this check
        // stops firing.
        if(entry != null && entry.isComplete() && !entry.getLoop()) {
            if(!nextAnimation.equals("")) {
                SetAnimation(0, nextAnimation, nextLoop);
            }
            else {
                if(completedCallback != null) {
                    completedCallback.run();
                    // Cleared so the callback runs only once, even though the finished entry keeps
                    // reporting complete on later frames.
                    completedCallback = null;
                }
            }
        }
        super.act(delta);
    }

    /**
     * Plays cur once, then act switches to next with the given loop flag.
     */
    public void changeAnimation(String cur, String next, boolean nextLoop) {
        nextAnimation = next;
        this.nextLoop = nextLoop;
        SetAnimation(0, cur, false);
    }
    /**
     * Clears any queued follow-up, so no chaining occurs after this animation.
     */
    public void changeAnimation(String animationName, boolean loop) {
        nextAnimation = "";
        nextLoop = false;
        SetAnimation(0, animationName, loop);
    }
    /**
     * Plays cur once and runs callback when it completes, unless cur is already current.
     */
    public void changeAnimation(String cur, Runnable callback) {
        nextAnimation = "";
        nextLoop = false;
        completedCallback = callback;
        SetAnimation(0, cur, false);
    }

    /**
     * Returns true if any slot in draw order currently holds a MeshAttachment.
     */
    boolean checkIsMesh() {
        Array<Slot> slots = skeleton.getDrawOrder();
        for (Slot slot : slots) {
            if (slot.getAttachment() instanceof MeshAttachment) {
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

    /**
     * Afterwards the batch is reset to standard source-alpha blending for whatever it draws next.
     */
    void drawNormal(Batch batch) {
        skeletonRenderer.draw(batch, skeleton);
        batch.setBlendFunction(GL20.GL_SRC_ALPHA,GL20.GL_ONE_MINUS_SRC_ALPHA);
    }

    public Vector2 getBonePosition(Bone bone) {
        // Bone world coordinates are treated as actor-local and converted to stage coordinates.
        return localToStageCoordinates(new Vector2(bone.getWorldX(), bone.getWorldY()));
    }

    public float getBoneRotation(Bone bone) {
        // Adds 90 degrees to the bone's world Y-axis rotation.
        return bone.getWorldRotationY() + 90.f;
    }

    public Polygon getBoundingBox(String slotName) {
        Slot slot = skeleton.findSlot(slotName);
        if (slot == null) return null;
        // The slot's attachment must be a BoundingBoxAttachment, or the cast throws.
        VertexAttachment attachment = (BoundingBoxAttachment)slot.getAttachment();
        return new Polygon(attachment.getVertices());
    }

    @Override
    public float getHeight() {
        return skeleton.getData().getHeight();
    }

    public Polygon getPolygon(String slotName)
    {
        Slot slot = skeleton.findSlot(slotName);
        if (slot == null) return null;
        BoundingBoxAttachment attachment = (BoundingBoxAttachment)slot.getAttachment();
        // A new SkeletonBounds is built on each call. The returned polygon is in the skeleton's
        // current world coordinates.
        SkeletonBounds bounds = new SkeletonBounds();
        bounds.update(skeleton, true);
        FloatArray vertices = bounds.getPolygon(attachment);
        // The data is copied, so the polygon never shares the bounds' buffer.
        FloatArray target = new FloatArray(vertices.toArray());
        return new Polygon(target.toArray());
    }

    @Override
    public float getWidth() {
        return skeleton.getData().getWidth();
    }

    public Polygon getWorldBoundingBox(String slotName) {
        Slot slot = skeleton.findSlot(slotName);
        if (slot == null) return null;
        VertexAttachment attachment = (BoundingBoxAttachment)slot.getAttachment();
        // Fills the static buffer shared by all instances, sized to getWorldVerticesLength() floats with
        // stride 2.
        attachment.computeWorldVertices(slot, 0, attachment.getWorldVerticesLength(), polygon.setSize(attachment.getWorldVerticesLength()), 0, 2);
        return new Polygon(polygon.toArray());
    }


    @Null
    @Override
    public Actor hit(float x, float y, boolean touchable)
    {
        // Invisible actors never hit. The rectangle test is half-open: with bound.x = 0 and width
        // = 100, x = 99.9 hits but x = 100 misses.
        if (touchable && this.getTouchable() != Touchable.enabled) {
            return null;
        } else {
            Actor hit = null;
            if (this.isVisible()) {
                if (bound != null) {
                    if ((x >= bound.x) && (x < bound.x + bound.width) && (y >= bound.y) && (y < bound.y + bound.height))
                        hit = this;
                }
            }

            return hit;
        }
    }

    @Override
    public void moveBy(float x, float y) {
        // Only the skeleton moves; the actor's own x and y are left unchanged.
        skeleton.setPosition(skeleton.getX() + x, skeleton.getY() + y);
    }
    
    /**
     * Shifts the bone's local rotation by the gap between degree and its wrapped world X rotation.
     */
    public void setBoneRotation(Bone bone, float degree) {
        float b_rot = bone.getWorldRotationX();
        
        // A negative value is wrapped into 0..360, e.g. -30 becomes 330. With getRotation() = 10 and degree
        // = 45, the result is 10 + 45 - 330 = -275.
        if(b_rot < 0) {
            b_rot = 360 - Math.abs(b_rot);
        }
        b_rot = bone.getRotation() + degree - b_rot;
        bone.setRotation(b_rot);
    }

    @Override
    public void setColor(Color color) {
        // Overwrites the colour of every slot. The actor's own colour is not updated, since super
        // is not called.
        for (int i = 0; i < skeleton.getSlots().size; i++) {
            Slot slot = skeleton.getSlots().get(i);
            slot.getColor().set(color);
        }
    }

    public void setDarkColor(Color color) {
        // Slots without a dark colour are skipped.
        for (int i = 0; i < skeleton.getSlots().size; i++) {
            Slot slot = skeleton.getSlots().get(i);
            Color c = slot.getDarkColor();
            if(c != null)
                c.set(color);
        }
    }

    @Override
    public void setPosition(float x, float y) {
        super.setPosition(x, y);
        // Reads back getX and getY after super, so the actor and skeleton hold the same values.
        skeleton.setPosition(getX(), getY());
    }

    @Override
    public void setRotation(float degrees) {
        super.setRotation(degrees);
        // The root bone's local rotation is set directly, replacing any rotation it had.
        skeleton.getRootBone().setRotation(degrees);
    }

    @Override
    public void setScale(float xScale, float yScale) {
        super.setScale(xScale, yScale);
        skeleton.setScale(xScale, yScale);
    }

    public void setSkin(String name) {
        skeleton.setSkin(name);
    }

    /**
     * Scales the delta that act passes to state.update; 0.5, for example, plays animations at half
     * speed.
     */
    public void setTimeScale(float scale) {
        state.setTimeScale(scale);
    }

    @Override
    public void setPosition(float x, float y, int alignment) {
        super.setPosition(x,y,alignment);
        skeleton.setPosition(x, y);
    }

    @Override
    public void setScale(float scaleXY) {
        super.setScale(scaleXY);
        skeleton.setScale(scaleXY, scaleXY);
    }


}
