package com.almevo.sdk.utils.builders;

import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * The Builder pattern does not require one to build all different
 * parts simultaneously
 */
public interface Builder<T extends Actor> {

}
