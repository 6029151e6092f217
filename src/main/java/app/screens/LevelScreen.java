/*
 * Level-select screen that clears to a dark colour each frame and, on show, places a background
 * plus the component registered under id 2.
 */
package app.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.utils.Align;
import com.almevo.sdk.extend.BaseScreen;
import com.almevo.sdk.extend.ScreenContext;

public class LevelScreen extends BaseScreen {
    public LevelScreen() {
        this.name = "level";
    }

    public void render(float f) {
        // Clears before `super.render`, so the stage draws over a fresh frame each tick.
        Gdx.gl.glClearColor(0.09803922f, 0.08235294f, 0.16470589f, 1f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        super.render(f);
    }

    @Override
    public void show(ScreenContext screenContext) {
        asset.img().region("background").parent(renderer.staticUIRoot, 0, 0, Align.center).build();
        // Added after the background so it sits above it in the static UI root.
        renderer.addStaticUI(renderer.query(2), 0, 0, Align.center);
    }
}
