/*
 * Single-method callback that receives a ShaderProgram to work on.
 */
package com.almevo.sdk.utils.protocols;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

@FunctionalInterface
public interface ApplyUniform {
    void apply(ShaderProgram program);
}
