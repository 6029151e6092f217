/*
 * Base libGDX Game that builds the camera, viewport and stage. It then loads the session through
 * the platform's persister and does all session-dependent setup inside that callback: input,
 * assets, sound switches, daily resets. render clears the frame and does nothing more until the
 * callback sets sessionCompleted. After that it runs the registered update services and polls
 * asset loading until it finishes, then calls finishLoading once. The static helpers reach the
 * running instance by casting the application listener, so they work only while a BaseGame is the
 * listener. Screens are registered by name, and the static setScreen injects the shared stage,
 * assets and session into them.
 */
package com.almevo.sdk.extend;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.strongjoshua.console.CommandExecutor;
import com.strongjoshua.console.Console;
import com.strongjoshua.console.GUIConsole;
import com.almevo.eggmodel.Session;
import com.almevo.game.utils.SessionPersister;
import com.almevo.sdk.extend.protocols.AdsClose;
import com.almevo.sdk.extend.protocols.IPlat;
import com.almevo.sdk.utils.AssetLoader;
import com.almevo.sdk.utils.InputHandler;
import com.almevo.sdk.utils.SoundPlayer;
import com.almevo.sdk.utils.TimeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseGame extends Game {
    /**
     * Static and assigned only by initConsole on desktop; render draws it when non-null.
     */
    public static Console console;

    protected GameStage renderer;
    ExtendViewport viewport;
    OrthographicCamera cam;
    /**
     * ExtendViewport keeps at least minW by minH of world and extends it up to maxW by maxH.
     */
    float maxW, maxH, minW, minH;
    InputMultiplexer plexer;
    Map<String, BaseScreen> screens;
    AssetLoader asset;
    IPlat platform;
    String syncKey;
    /**
     * Cleared in render on the first frame where asset.update reports done, so finishLoading runs
     * once.
     */
    boolean isLoading = true;
    boolean yDown;
    List<Object> ftSpecs;
    /**
     * Maps a numeric id to a screen key; filled only by the three-argument addScreen.
     */
    IntMap<String> activeMap;
    Session session;
    /**
     * Set at the end of the load callback; render returns early until then, so fields created in
     * the callback are never read before they exist.
     */
    boolean sessionCompleted;
    private SessionPersister sessionLoader;
    public BaseGame(IPlat platform, float minW, float minH, float maxW, float maxH, String syncKey, boolean yDown) {
        this.platform = platform;
        this.maxW = maxW;
        this.maxH = maxH;
        this.minW = minW;
        this.minH = minH;
        this.syncKey = syncKey;
        this.yDown = yDown;
        ftSpecs = new ArrayList<>();
    }


    private void initConsole() {
        Skin skin = new Skin(Gdx.files.internal("test_skin/uiskin.json"));
        console = new GUIConsole(skin, false);
        console.setDisplayKeyID(Input.Keys.GRAVE);
        console.setConsoleStackTrace(true);
        console.setTitle("Console");
        console.setHoverColor(Color.WHITE);
        console.setNoHoverColor(Color.BLUE);
        console.setHoverAlpha(1f);
        console.setNoHoverAlpha(1f);
        console.setCommandExecutor(new CommandExecutor());
        // initConsole runs from the load callback after plexer is built, so this sets a non-null
        // processor.
        Gdx.input.setInputProcessor(plexer);
        console.setMaxEntries(100);
        console.resetInputProcessing();
        console.setSizePercent(100f, 50f);
        console.setPositionPercent(0f, 67f);
        console.enableSubmitButton(true);
        console.setSubmitText("Fire!");
        console.setVisible(false);
    }

    @Override
    public void create() {
        SoundPlayer.setIsUseHowler();
        cam = new OrthographicCamera();
        // With yDown true the camera's y axis points down.
        cam.setToOrtho(yDown);
        viewport = new ExtendViewport(minW, minH, maxW, maxH, cam);
        renderer = new GameStage(viewport);
        viewport.apply();
        // Assigned before load, so pause and syncSession can find it even before the callback has
        // run.
        sessionLoader = platform.getSessionLoader();
        platform.log("load session");
        // If the persister calls back later than this call, render keeps skipping frames until
        // sessionCompleted is set.
        sessionLoader.load(ses -> {
            this.session = ses;
            plexer = new InputMultiplexer();
            // InputMultiplexer offers events in the order added and stops at the first processor
            // that handles them, so InputHandler sees input before the stage.
            plexer.addProcessor(new InputHandler());
            plexer.addProcessor(renderer);
            Gdx.input.setInputProcessor(plexer);
            Gdx.input.setCatchKey(Input.Keys.BACK,true);
            renderer.session = session;
            this.screens = new HashMap<>();
            activeMap = new IntMap<>();

            this.asset = new AssetLoader(platform, session);
            renderer.asset = asset;
            preLoadingAssets();
            asset.load(yDown);

            SoundPlayer.setSoundSilence(!session.setting.soundOn);
            SoundPlayer.setMusicSilence(!session.setting.musicOn);

            long now = System.currentTimeMillis();
            // lastOnline is kept in whole seconds, as WelcomeScreen stores it.
            if (TimeUtils.dayDiff(now,this.session.profile.lastOnline * 1000L) > 0) {
              session.dailyGift.newDay();
            }
            // Written after the day check, so that check compares against the previous stored
            // time; the value is whole seconds cast to int.
            session.profile.lastOnline = (int)(now / 1000L);
            // lastSpin is in seconds, so it is scaled to milliseconds; 12*3600*1000 is 43,200,000
            // ms, and a spin done 1,000 s ago gives 1,000,000 ms, which is too soon.
            if (now - session.profile.lastSpin *1000L  > 12*3600*1000) {
                session.profile.haveSpin = true;
            }

            session.dailyQuest.updateMission();

            // Set last so render starts only once every field above is assigned.
            sessionCompleted = true;
            if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
                initConsole();
            }
        });
    }

    protected abstract void finishLoading();

    protected abstract void loadingProgress(float percent);

    protected abstract void preLoadingAssets();

    public static void addScreen(String key, BaseScreen screen) {
        // Requires the listener to be a BaseGame whose load callback has run, since screens is
        // created there.
        BaseGame g = ((BaseGame) Gdx.app.getApplicationListener());
        g.screens.put(key, screen);
    }

    /**
     * Also records id to key in activeMap, which the two-argument form leaves untouched.
     */
    public static void addScreen(int id, String key, BaseScreen screen) {
        BaseGame g = ((BaseGame) Gdx.app.getApplicationListener());
        g.screens.put(key, screen);
        g.activeMap.put(id, key);
    }
    public static BaseScreen getScreen(String screenName) {
        BaseGame g = ((BaseGame) Gdx.app.getApplicationListener());
        return g.screens.get(screenName);
    }

    public static float getWorldHeight() {
        return renderer().getViewport().getWorldHeight();
    }

    public static float getWorldWidth() {
        return renderer().getViewport().getWorldWidth();
    }

    public static GameStage renderer() {
        return ((BaseGame) Gdx.app.getApplicationListener()).renderer;
    }

    public static AssetLoader asset() {
        return ((BaseGame) Gdx.app.getApplicationListener()).asset;
    }

    public static InputMultiplexer inputMultiplexer() {
        return ((BaseGame) Gdx.app.getApplicationListener()).plexer;
    }

    public static void syncSession() {
        // Null until create runs; then there is nothing to save.
        SessionPersister sessionLoader =  ((BaseGame) Gdx.app.getApplicationListener()).sessionLoader;
        if (sessionLoader != null) {
            sessionLoader.save();
        }
    }

    public static Session session() {
        return ((BaseGame) Gdx.app.getApplicationListener()).session;
    }

    @Override
    public void pause() {
        super.pause();
        // Writes the session each time the app pauses, in addition to explicit syncSession calls.
        if (sessionLoader != null) {
            sessionLoader.save();
        }
    }

    @Override
    public void render() {
        // The clear comes before the early return, so frames stay blank in this colour while the
        // session loads.
        Gdx.gl.glClearColor(0.09803922f, 0.08235294f, 0.16470589f, 1f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        if (sessionCompleted == false) return;
        float delta = Gdx.graphics.getDeltaTime();
        updateServices(delta);
        // On the frame asset.update returns true, the assets are cached and finishLoading runs;
        // before that, loadingProgress gets asset.progress() and the stage is drawn.
        if (isLoading) {
            if (asset.update()) {
                asset.cache();
                isLoading = false;
                finishLoading();
            } else {
                loadingProgress(asset.progress());
                renderer.act(delta);
                renderer.draw();
            }
        }
        // Runs even during loading, so a screen set by loadingProgress or preLoadingAssets renders
        // too.
        super.render();
        if (console != null) {
            console.draw();
        }
    }

    @Override
    public void resize(int width, int height) {
        // super.resize passes the new size on to the current screen.
        renderer.getViewport().update(width, height);
        super.resize(width, height);
    }

    public static IPlat platform() {
        return ((BaseGame) Gdx.app.getApplicationListener()).platform;
    }

    /**
     * Music stops before the ad and restarts when the platform reports a result, before adClose
     * gets that result.
     */
    public static void showVideoReward(AdsClose adClose) {
        SoundPlayer.stopMusic();
        platform().ShowVideoReward(r -> {
            SoundPlayer.playMusic();
            adClose.OnEvent(r);
        });
    }

    @Override
    public void setScreen(Screen screen) {
        // Clears the stage's actors before the standard switch, which calls the screen's show().
        renderer.clear();
        super.setScreen(screen);
    }

    public interface UpdateService {
        /*
         * @return true if this update service is done
         * */
        boolean update(float dt);
    }

    /**
     * Static and keyed by name, so registering an existing key replaces its service.
     */
    private static final ObjectMap<String, UpdateService> updateServices = new ObjectMap<>();
    /**
     * Passing null removes the service under that key.
     */
    public static void registerUpdateService(String key, UpdateService service) {
        if (service != null)
            updateServices.put(key, service);
        else
            updateServices.remove(key);
    }
    /**
     * A finished service is removed through the iterator, so every other service still runs once.
     */
    private static void updateServices(float dt) {
        for (ObjectMap.Values<UpdateService> it = updateServices.values(); it.hasNext();) {
            if (it.next().update(dt))
                it.remove();
        }
    }

    protected abstract void prepareFTSpec(List<Object> ftSpecs);

    /**
     * Used in place of Game.setScreen. It hides the old screen, assigns the screen field directly
     * and injects the shared stage, assets and session. It then calls show(ctx) and resizes to the
     * current window size. An unknown name leaves no screen set, so super.render draws none.
     */
    public static void setScreen(ScreenContext ctx, String name) {
        BaseGame g = ((BaseGame) Gdx.app.getApplicationListener());
        Screen screen = g.getScreen();
        g.renderer.clear();
        if (screen != null) screen.hide();
        BaseScreen nxt = g.screens.get(name);
        g.screen = nxt;
        if (nxt != null) {
            nxt.renderer = g.renderer;
            nxt.asset = g.asset;
            nxt.session = g.session;
            g.renderer.curScreen = nxt;
            nxt.show(ctx);
            nxt.resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        }
    }
}
