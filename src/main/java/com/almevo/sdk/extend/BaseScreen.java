/*
 * Screen base whose stage, assets and session are filled in by BaseGame.setScreen before
 * show(ScreenContext) is called. The no-argument show is final and empty, so entry logic goes in
 * show(ctx). render acts and draws the shared stage.
 */
package com.almevo.sdk.extend;

import com.badlogic.gdx.ScreenAdapter;
import com.almevo.eggmodel.Session;
import com.almevo.sdk.utils.AssetLoader;

public abstract class BaseScreen extends ScreenAdapter {
    protected GameStage renderer;
    protected AssetLoader asset;
    protected Session session;
    public String name;

    public void changeScreen(ScreenContext ctx, String name) {
        BaseGame.setScreen(ctx, name);
    }

    @Override
    public final void show() {

    }

    public abstract void show(ScreenContext ctx);

    @Override
    public void render(float delta) {
        renderer.act(delta);
        renderer.draw();
    }

    @Override
    public void resize(int width,int height) {
        renderer.getViewport().update(width, height);
    }
}
