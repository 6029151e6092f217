/*
 * Callback that a builder runs on the finished actor before returning it.
 */
package com.almevo.sdk.utils.builders;

import com.badlogic.gdx.scenes.scene2d.Actor;

public interface PostProcessor<T extends Actor> {
    void process(T actor);
}
