/*
 * Boots the game once per JVM in a headless libGDX application. It gives tests ways to run code on
 * the render thread, poll conditions, tap actors, override level boards and fire shots. start is
 * synchronized and returns early once game is set, so every test class may call it. Scene access
 * goes through onRender, which posts to Gdx.app and blocks for the result, and waitFor polls
 * through it every 20 ms. Board overrides are JVM system properties and stay set until a test
 * clears them.
 */
package teldalia.desktop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.almevo.sdk.extend.BaseGame;
import com.almevo.sdk.extend.ScreenContext;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.board.AimOverlay;
import app.board.EggBoard;
import app.game.GameLoadingScreen;
import app.gameplay.GameController;

/**
 * Starts the game once per JVM as the desktop start does, in a headless application whose GL is
 * a test double that answers shader compile and link status.
 */
public final class GameHarness {
    /**
     * Set only by start; a non-null value marks the game as already running.
     */
    public static GameLoadingScreen game;
    /** The screen and level that the start shows a new player, noted before any test moves on. */
    public static String startScreen;
    public static int startLevel;

    private GameHarness() {
    }

    public static synchronized void start() throws Exception {
        if (game != null) return;
        // Points user.home at a new temporary directory, so anything the game saves under the home
        // directory starts empty on every run.
        System.setProperty("user.home", Files.createTempDirectory("egg-home").toString());
        // Each int-returning GL call takes the next value of this counter, so generated buffers,
        // textures and shaders all get distinct nonzero handles.
        final int[] handles = {1};
        Gdx.gl = Gdx.gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class[]{GL20.class},
                (proxy, method, args) -> {
                    String name = method.getName();
                    // These queries write their answer into the IntBuffer in the last argument,
                    // with the parameter name just before it. Active uniform and attribute counts
                    // are 0, so shader setup finds none. Every other query, including compile and
                    // link status, gets 4096, which is nonzero and so reads as success or as a
                    // large limit.
                    if (name.equals("glGetShaderiv") || name.equals("glGetProgramiv") || name.equals("glGetIntegerv")) {
                        int pname = (int) args[args.length - 2];
                        boolean none = pname == GL20.GL_ACTIVE_UNIFORMS || pname == GL20.GL_ACTIVE_ATTRIBUTES;
                        ((IntBuffer) args[args.length - 1]).put(0, none ? 0 : 4096);
                    }
                    // Reports every framebuffer as complete, so framebuffer creation passes its
                    // status check.
                    if (name.equals("glCheckFramebufferStatus")) return GL20.GL_FRAMEBUFFER_COMPLETE;
                    Class<?> type = method.getReturnType();
                    // Any other call that returns int gets a fresh handle, boolean calls get true,
                    // String calls get an empty string, and the rest get null.
                    if (type == int.class) return handles[0]++;
                    if (type == boolean.class) return true;
                    if (type == String.class) return "";
                    return null;
                });
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        // At 60 updates a second, a frame runs about every 16 ms, so each 20 ms poll in waitFor
        // sees at least one new frame.
        config.updatesPerSecond = 60;
        game = new GameLoadingScreen(new DesktopPlatform(), DesktopLauncher.WORLD_WIDTH, DesktopLauncher.WORLD_HEIGHT,
                DesktopLauncher.WORLD_WIDTH, DesktopLauncher.MAX_WORLD_HEIGHT, DesktopPlatform.SESSION_KEY, false);
        new HeadlessApplication(game, config);
        // Loading counts as done once the welcome screen is registered; up to 60 seconds are
        // allowed.
        waitFor(() -> BaseGame.getScreen("welcome") != null, 60);
        try {
            // A new player may go straight into a level, or may stay in the menu. So the 10-second
            // wait for play may time out, and its AssertionError is swallowed.
            waitFor(() -> GameController.getInstance() != null && GameController.getInstance().state == GameController.GameState.PLAYING, 10);
        } catch (AssertionError stillInTheMenu) {
        }
        // Records where start landed before any test changes screens.
        startScreen = onRender(() -> BaseGame.renderer().curScreen.name);
        startLevel = GameController.currentLevel;
    }

    /**
     * A tap where the stage's hit test finds it, so an untouchable row is passed by.
     */
    public static void tap(Actor actor) {
        // Takes the actor's centre in stage coordinates.
        Vector2 p = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        // With touchable set to true, the hit test returns the topmost touchable actor at that
        // point, which may differ from the actor passed in. Both events are fired at that target.
        Actor target = BaseGame.renderer().hit(p.x, p.y, true);
        for (InputEvent.Type type : new InputEvent.Type[]{InputEvent.Type.touchDown, InputEvent.Type.touchUp}) {
            InputEvent event = new InputEvent();
            event.setType(type);
            event.setStage(BaseGame.renderer());
            event.setStageX(p.x);
            event.setStageY(p.y);
            target.fire(event);
        }
    }

    /**
     * Makes the level's board the given rows (rows[0] top) through the remote config key the
     * game reads before its level file.
     */
    public static void board(int level, String rows, float speed) {
        // For example, board(7, rows, 5f) sets leveldata_7 to
        // {"move":30,"speed":5.0,"step_down":0,"rows":...}, since float concatenation writes 5.0.
        System.setProperty("leveldata_" + level, "{\"move\":30,\"speed\":" + speed + ",\"step_down\":0,\"rows\":" + rows + "}");
    }

    /**
     * Opens the play screen on an adventure level (or endless with level -1) as the level map
     * does, and waits until the rows have slid in and the first egg is loaded.
     */
    public static void play(int level) throws Exception {
        onRender(() -> BaseGame.setScreen(ScreenContext.inst("level", "", level, 0f, null), "play"));
        // Waits for both PLAYING and canShoot, the state the harness uses to mean the first egg is
        // ready to fire.
        waitFor(() -> GameController.getInstance().state == GameController.GameState.PLAYING && GameController.canShoot, 10);
    }

    /**
     * Plays the level on a board of two eggs and clears it with one shot.
     */
    public static void win(int level) throws Exception {
        // A single row of two eggs of kind 1 in columns 0 and 1, with -1 in the other five
        // columns. Speed 0.01 keeps the row almost still.
        board(level, "[[1,1,-1,-1,-1,-1,-1]]", 0.01f);
        play(level);
        // The target is the second egg's stage centre, read on the render thread.
        Vector2 egg = onRender(() -> EggBoard.getInstance().rows.first().eggs[1].getStageCenter());
        shootAt(egg.x, egg.y);
    }

    /**
     * Drags the aim to the stage point and releases, as the board's touch overlay does, then
     * waits until the shot has landed and the next egg is ready.
     */
    public static void shootAt(float x, float y) throws Exception {
        onRender(() -> AimOverlay.instance.aimAt(new Vector2(x, y), false));
        // The pause lets a few frames run between setting the aim and firing.
        Thread.sleep(50);
        onRender(() -> {
            GameController.getInstance().shoot();
            AimOverlay.instance.finishAim(false);
        });
        // The wait ends when the next egg is ready, or when the level leaves PLAYING, as it does
        // after a win.
        waitFor(() -> GameController.canShoot || GameController.getInstance().state != GameController.GameState.PLAYING, 10);
    }

    /**
     * Runs the call on the render thread and returns its result.
     */
    public static <T> T onRender(Callable<T> call) throws Exception {
        // Anything thrown on the render thread, assertion errors included, is caught as Throwable.
        // get then rethrows it on the test thread inside an ExecutionException. After 30 s without
        // the task running, get throws TimeoutException.
        CompletableFuture<T> result = new CompletableFuture<>();
        Gdx.app.postRunnable(() -> {
            try {
                result.complete(call.call());
            } catch (Throwable e) {
                result.completeExceptionally(e);
            }
        });
        return result.get(30, TimeUnit.SECONDS);
    }

    public static void onRender(Runnable run) throws Exception {
        // Wraps the Runnable in a Callable that returns null, so it gets the same waiting and
        // error passing.
        onRender(() -> {
            run.run();
            return null;
        });
    }

    /**
     * Waits, checking on the render thread, until the condition holds; fails after the seconds
     * given.
     */
    public static void waitFor(BooleanSupplier condition, float seconds) throws Exception {
        // Time is measured on the test thread, and the condition is checked on the render thread
        // only once Gdx.app exists. When time runs out, an AssertionError is thrown, which start
        // relies on to catch its optional wait for play.
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        while (System.currentTimeMillis() < end) {
            if (Gdx.app != null && onRender(condition::getAsBoolean)) return;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }
}
