/*
 * Receives an actor, an action, an int and an object, and returns a String.
 */
package com.almevo.sdk.utils.protocols;

import com.badlogic.gdx.scenes.scene2d.Actor;

@FunctionalInterface
public interface EventHandler {
    String handleEvent(Actor actor, String action, int param, Object data);
}
