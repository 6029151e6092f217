/*
 * Collects actor settings through chained setters and applies them once a concrete builder has
 * created its actor. Setters write package-private fields and commonReset puts them back to their
 * defaults. Each subclass build() creates the actor and hands it to internalBuild. internalBuild
 * sets the transform, look and touch state, adds an optional delayed click handler, and then
 * attaches the actor to at most one parent.
 */
package com.almevo.sdk.utils.builders;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.almevo.sdk.utils.component.AlignedGroup;
import com.almevo.sdk.utils.component.LogicGroup;
import com.almevo.sdk.utils.protocols.EventHandler;

/**
 * Subclasses must call internalBuild from build(), or none of the settings stored here reach the
 * actor.
 */
public abstract class ActorBuilder<T extends Actor> implements Builder<T> {
    EventHandler eventHandler;
    Object objParam;
    PostProcessor<T> postProcessing;
    AlignedGroup alignParent;
    Group parent;
    String name;
    String action;
    boolean debug;
    int origin;
    int align;
    int posAlign;
    int intParam;
    int index;
    float rot;
    float x;
    float y;
    float h;
    float w;
    float sx;
    float sy;
    float padY;
    float padX;
    boolean visible;
    boolean touchable;

    /**
     * Set through userObj/setUserObj and handed to Actor.setUserObject in internalBuild.
     */
    Object userObj;
    Color color;
    int alignment;

    AssetAdapter adapter;

    /**
     * Reset to initial configuration
     */
    protected void commonReset() {
        rot = 0.F;
        y = 0.F;
        x = 0.F;
        h = 0.F;
        w = 0.F;
        color = new Color(1.F, 1.F, 1.F, 1.F);
        name = "";
        visible = true;
        touchable = true;
        origin = Align.left;
        align = Align.left;
        userObj = null;
        sx = 1.F;
        sy = 1.F;
        debug = false;
        // A negative value selects the two-argument setPosition in internalBuild; only pos(x, y,
        // align) stores a non-negative one.
        posAlign = -10;
        postProcessing = null;
        eventHandler = null;
        intParam = 0;
        action = "";
        objParam = null;
        parent = null;
        alignParent = null;
        index = 0;
        alignment = Align.left;
        padX = padY = 0.F;
    }

    public abstract T build();

    /**
     * Applies the common configuration to the actor and attaches it to its parent, if any.
     */
    protected void internalBuild(T actor) {
        // With pos(100, 50, Align.center), posAlign holds the center flag, so the actor's center
        // lands at (100, 50). After a reset, posAlign is -10, so the actor's bottom-left corner
        // goes there instead.
        if (posAlign >= 0) {
            actor.setPosition(x, y, posAlign);
        } else {
            actor.setPosition(x, y);
        }
        actor.setRotation(rot);
        actor.setColor(color);
        actor.setScale(sx, sy);
        actor.setUserObject(userObj);
        // Touchable.disabled keeps touch input away from the actor and its children, including the
        // click listener added below.
        actor.setTouchable(touchable ? Touchable.enabled : Touchable.disabled);
        actor.setName(name);
        actor.setVisible(visible);
        // The int form of setOrigin places the origin using the actor's width and height at this
        // moment.
        actor.setOrigin(origin);
        actor.setDebug(debug);
        if (eventHandler != null) {
            actor.addListener(new ClickListener() {
                // Copies are taken now, so later setter calls or a reset of this builder don't
                // change what the listener passes to the handler.
                final EventHandler handler = eventHandler;
                final String action = ActorBuilder.this.action;
                final int intParam = ActorBuilder.this.intParam;
                final Object objParam = ActorBuilder.this.objParam;

                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // Touch is switched off first, so taps during the 0.05 s delay don't reach the
                    // actor; it is switched back on just before the handler runs.
                    actor.setTouchable(Touchable.disabled);
                    actor.addAction(Actions.delay(0.05F, Actions.run(() -> {
                        actor.setTouchable(Touchable.enabled);
                        // Any exception from the handler is logged under the tag "err" and
                        // dropped, so it doesn't escape the action; the handler's String result is
                        // ignored.
                        try{
                            handler.handleEvent(actor, action, intParam, objParam);
                        }catch (Exception e){
                            Gdx.app.log("err", e.toString());
                        }
                    })));
                    super.clicked(event, x, y);
                }
            });
        }
        // The setParent overloads clear each other, so at most one of parent and alignParent is
        // non-null here.
        if (parent != null) {
            parent.addActor(actor);
            // An index of 0 (the reset value) or below skips indexing, and indexing only happens
            // when the parent is a LogicGroup.
            if (index > 0 && parent instanceof LogicGroup) {
                ((LogicGroup) parent).index(index, actor);
            }
        } else if (alignParent != null) {
            // Padding and alignment stored by setParent(AlignedGroup, ...) are passed through
            // here, so the AlignedGroup does the placement.
            alignParent.addActor(actor, padX, padY, alignment);
            if (index > 0 && alignParent instanceof LogicGroup) {
                ((LogicGroup) alignParent).index(index, actor);
            }
        }
    }

    /**
     * The short-named setters return Builder<T>; use the set* forms to keep the ActorBuilder<T>
     * chain.
     */
    public Builder<T> align(int align) {
        return setAlign(align);
    }

    public ActorBuilder<T> setAlign(int align) {
        this.align = align;
        return this;
    }

    public Builder<T> click(EventHandler eventHandler, String action, int param, Object data) {
        return setClick(eventHandler, action, param, data);
    }

    public ActorBuilder<T> setClick(EventHandler eventHandler, String action, int param, Object data) {
        this.eventHandler = eventHandler;
        this.action = action;
        this.intParam = param;
        this.objParam = data;
        return this;
    }

    public Builder<T> color(String str) {
        return setColor(str);
    }

    public ActorBuilder<T> setColor(String str) {
        // Color.valueOf parses hex RRGGBB or RRGGBBAA, with an optional leading '#'; for example,
        // "ff000080" gives red at about half alpha.
        this.color = Color.valueOf(str);
        return this;
    }

    public Builder<T> debug(boolean debug) {
        return setDebug(debug);
    }

    public ActorBuilder<T> setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public Builder<T> idx(int index) {
        return setIdx(index);
    }

    public ActorBuilder<T> setIdx(int index) {
        this.index = index;
        return this;
    }

    public Builder<T> name(String name) {
        return setName(name);
    }

    public ActorBuilder<T> setName(String name) {
        this.name = name;
        return this;
    }

    public Builder<T> origin(int origin) {
        return setOrigin(origin);
    }

    public ActorBuilder<T> setOrigin(int origin) {
        this.origin = origin;
        return this;
    }

    public Builder<T> pos(float x, float y) {
        return setPos(x, y);
    }

    /**
     * posAlign is left as it was, so an earlier pos(x, y, align) still applies unless a reset came
     * between.
     */
    public ActorBuilder<T> setPos(float x, float y) {
        this.x = x;
        this.y = y;
        return this;
    }

    public Builder<T> rot(float rot) {
        return setRot(rot);
    }

    public ActorBuilder<T> setRot(float rot) {
        this.rot = rot;
        return this;
    }

    public Builder<T> scale(float sx, float sy) {
        return setScale(sx, sy);
    }

    public ActorBuilder<T> setScale(float sx, float sy) {
        this.sx = sx;
        this.sy = sy;
        return this;
    }

    public Builder<T> size(float w, float h) {
        return setSize(w, h);
    }

    public ActorBuilder<T> setSize(float w, float h) {
        this.w = w;
        this.h = h;
        return this;
    }

    public Builder<T> touchable(boolean touchable) {
        return setTouchable(touchable);
    }

    public ActorBuilder<T> setTouchable(boolean touchable) {
        this.touchable = touchable;
        return this;
    }

    public Builder<T> userObj(Object userObj) {
        return setUserObj(userObj);
    }

    public ActorBuilder<T> setUserObj(Object userObj) {
        this.userObj = userObj;
        return this;
    }

    public Builder<T> visible(boolean visible) {
        return setVisible(visible);
    }

    public ActorBuilder<T> setVisible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public Builder<T> parent(Group parent) {
        return setParent(parent);
    }

    /**
     * primary parent for placement
     *
     * @param parent dominant parent
     */
    public ActorBuilder<T> setParent(Group parent) {
        this.parent = parent;
        // Clearing alignParent makes this call replace any earlier AlignedGroup parent.
        this.alignParent = null;
        return this;
    }

    public Builder<T> parent(AlignedGroup alignParent, float padX, float padY, int alignment) {
        return setParent(alignParent, padX, padY, alignment);
    }

    /**
     * @param alignParent AlignedGroup
     * @param padX  padding
     * @param padY  padding
     */
    public ActorBuilder<T> setParent(AlignedGroup alignParent, float padX, float padY, int alignment) {
        this.alignParent = alignParent;
        // Clearing parent makes this call replace any earlier plain Group parent.
        this.parent = null;
        this.padX = padX;
        this.padY = padY;
        this.alignment = alignment;
        return this;
    }

    /**
     * @param align non-negative uses setPosition(this.x, this.y, align), negative setPosition(this.x, this.y)
     */
    public ActorBuilder<T> pos(float x, float y, int align) {
        this.x = x;
        this.y = y;
        this.posAlign = align;
        return this;
    }

    /**
     * Both axes get the same factor; for example, scale(2) sets sx = 2 and sy = 2.
     */
    public ActorBuilder<T> scale(float scaleXY) {
        this.sx = scaleXY;
        this.sy = scaleXY;
        return this;
    }

    public ActorBuilder<T> postProcess(PostProcessor<T> postProcessing) {
        this.postProcessing = postProcessing;
        return this;
    }
}
