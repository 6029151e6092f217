/*
 * Swallows touch-downs from every pointer after the first, so only the first touch reaches later
 * processors.
 */
package com.almevo.sdk.utils;

import com.badlogic.gdx.InputAdapter;

public class InputHandler extends InputAdapter {
    /**
     * Prevent multi touch
     */
    @Override
    public boolean touchDown(int x, int y, int pointer, int button) {
        return pointer > 0;
    }

}
