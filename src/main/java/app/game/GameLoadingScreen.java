/*
 * Drives start-up: preLoadingAssets registers the level loader hook and builds a loading view from
 * four textures, loadingProgress moves the bar while assets load, and finishLoading sets up the
 * session and screens. progressBar and loadingTextures are created in preLoadingAssets and used by
 * the other two methods, so it must run before them. finishLoading ends by queuing an action that
 * keeps rolling the level selection popup until it reports done.
 */
package app.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.almevo.game.eggmodel.LevelModel;
import com.almevo.sdk.extend.BaseGame;
import com.almevo.sdk.extend.ScreenContext;
import com.almevo.sdk.extend.protocols.IPlat;
import com.almevo.sdk.utils.component.LogicGroup;
import com.almevo.sdk.utils.component.widget.HorizontalProgressBar;

import app.popup.LevelSelectScreen;
import app.popup.LevelStartPopup;
import app.screens.AimTestScreen;
import app.screens.LevelScreen;
import app.screens.PlayScreen;
import app.screens.WelcomeScreen;
import app.screens.WheelScreen;

import java.util.List;

public class GameLoadingScreen extends BaseGame {
    // progress bar
    HorizontalProgressBar progressBar;
    // textures of the loading images, released once the welcome screen has replaced them
    Texture[] loadingTextures;


    public GameLoadingScreen(IPlat platform, float minW,
                             float minH, float maxW, float maxH, String syncKey, boolean yDown) {
        super(platform, minW, minH, maxW, maxH, syncKey, yDown);
    }

    @Override
    protected void preLoadingAssets() {
        // add hook to load level
        asset().addHook(LevelModel.class, new LevelHook());

        // loading render
        Texture bgTexture = new Texture(Gdx.files.internal("loading/bg.png"));
        bgTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        Image bgLoading = new Image(bgTexture);
        renderer.addStaticUI(bgLoading, 0, 0f, Align.center);

        Texture logoTexture = new Texture(Gdx.files.internal("loading/logo.png"));
        logoTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        Actor logo = new Image(logoTexture);
        renderer.addStaticUI(logo, 0, logo.getHeight() / 2f + 28, Align.center);
        // progress bar
        Texture bar1 = new Texture(Gdx.files.internal("loading/bar_1.png"));
        bar1.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        Texture bar2 = new Texture(Gdx.files.internal("loading/bar_2.png"));
        bar2.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        progressBar = new HorizontalProgressBar(new TextureRegion(bar1), new TextureRegion(bar2), 0, 0);
        renderer.addStaticUI(progressBar, 0, -39, Align.center);
        loadingTextures = new Texture[]{bgTexture, logoTexture, bar1, bar2};
    }

    @Override
    protected void prepareFTSpec(List<Object> prepareList) {

    }

    @Override
    protected void loadingProgress(float percent) {
        // The incoming value is treated as a fraction, so 0.25 becomes 25 on the bar.
        progressBar.setPercent(percent * 100, false);
    }

    @Override
    public void resize(int width, int height) {
        // The platform is notified on every resize, before the base class handles the new size.
        platform().onShow();
        super.resize(width, height);
    }

    @Override
    protected void finishLoading() {
        // maxStar must be set before the clamp below; with the default 30, a stored accStars of 45
        // becomes 30 and -2 becomes 0.
        session().level.maxStar = asset().platform.GetConfigIntValue("star_gift", 30);
        session().level.accStars = Math.min(Math.max(session().level.accStars, 0), session().level.maxStar);
        // Screens are registered under ids 8 to 12 and names, and the welcome screen is then
        // opened by its name.
        addScreen(8, "welcome", new WelcomeScreen());
        addScreen(9, "level", new LevelScreen());

        addScreen(10, "play", new PlayScreen());
        addScreen(11, "test", new AimTestScreen());
        addScreen(12, "wheel", new WheelScreen());

        setScreen(ScreenContext.inst(), "welcome");
        // Opening it cleared the loading images.
        for (Texture texture : loadingTextures) texture.dispose();

        // popup
        final LogicGroup levelSelection = new LogicGroup(renderer.getWidth(), renderer.getHeight(), new LevelSelectScreen(renderer, asset(), session()));
        renderer.addComponent(2, levelSelection);
        renderer.addComponent(3, new LogicGroup(renderer.getWidth(), renderer.getHeight(), new LevelStartPopup(renderer, asset(), session())));

        renderer.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                // Returning true ends a libGDX Action, so the roll event is sent on each act until
                // the level selection answers "done".
                return levelSelection.handleEvent(null, "roll", 0, null).equals("done");
            }
        });
    }
}
