/*
 * Declares the chainable setters of an actor builder, each returning Builder so calls can follow
 * one another, and build(), which creates the configured actor. ActorBuilder provides these,
 * returning its own type from pos(x, y, align) and scale(float) through covariant return types.
 */
package com.almevo.sdk.utils.builders;

import com.almevo.sdk.utils.component.AlignedGroup;
import com.almevo.sdk.utils.protocols.EventHandler;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * The Builder pattern does not require one to build all different
 * parts simultaneously
 */
public interface Builder<T extends Actor> {
    Builder<T> align(int align);

    Builder<T> click(EventHandler eventHandler, String action, int param, Object data);

    Builder<T> color(String str);

    Builder<T> debug(boolean debug);

    Builder<T> idx(int index);

    Builder<T> name(String name);

    Builder<T> origin(int origin);

    Builder<T> pos(float x, float y);

    Builder<T> pos(float x, float y, int align);

    Builder<T> rot(float rot);

    Builder<T> scale(float sx, float sy);

    Builder<T> scale(float scaleXY);

    Builder<T> size(float w, float h);

    Builder<T> touchable(boolean touchable);

    Builder<T> userObj(Object userObj);

    Builder<T> visible(boolean visible);

    Builder<T> parent(Group parent);

    Builder<T> parent(AlignedGroup alignParent, float padX, float padY, int alignment);

    /**
     * In the builders shown, this call also applies the stored settings and attaches the actor to
     * any parent that was set.
     */
    T build();
}
