/*
 * Builds and starts the gameplay screen. On its first show it registers its popups and panels with
 * the renderer under fixed ids. Every show then lays out the background, the header and the item
 * bar, and initialises the game stage on a private main component. It then starts a game whose
 * mode depends on the level passed in the screen context.
 */
package app.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.almevo.sdk.extend.BaseGame;
import com.almevo.sdk.extend.BaseScreen;
import com.almevo.sdk.extend.ScreenContext;
import com.almevo.sdk.utils.SoundPlayer;
import com.almevo.sdk.utils.component.LogicGroup;

import app.gameplay.GameController;
import app.board.EggBoard;
import app.board.GameStage;
import app.popup.BlankPopup;
import app.popup.BuyItemPopup;
import app.popup.GameOverOverlay;
import app.popup.ItemBarPanel;
import app.popup.LevelHeaderPanel;
import app.popup.PausePopup;
import app.popup.RevivePopup;
import app.popup.VictoryPopup2;

public class PlayScreen extends BaseScreen {
    public LogicGroup mainComponent;
    /**
     * Guards `initComponents` so repeated `show` calls register the components only once.
     */
    public boolean initialized = false;

    public PlayScreen() {
        this.name = "play";
    }

    private void initComponents() {
        renderer.addComponent(4,
                new LogicGroup(renderer.getWidth(), renderer.getHeight(),
                new LevelHeaderPanel(renderer, asset, session)));
        // `EffectRouter` effect 300 looks up component 5 and its children 1 to 3 as item slots.
        renderer.addComponent(5,
                new LogicGroup(renderer.getWidth(), renderer.getHeight(),
                new ItemBarPanel(renderer, asset, session)));
        renderer.addComponent(6,
                new LogicGroup(renderer.getWidth(), renderer.getHeight(),
                new VictoryPopup2(renderer, asset, session)));
        renderer.addComponent(7,
                new LogicGroup(renderer.getWidth(), renderer.getHeight(),
                new PausePopup(renderer, asset, session)));
        renderer.addComponent(9,
                new LogicGroup(renderer.getWidth(), renderer.getHeight(),
                new GameOverOverlay(renderer, asset, session)));
        renderer.addComponent(12,
                new LogicGroup(renderer.getWidth(), renderer.getHeight(),
                new BuyItemPopup(renderer, asset, session)));
        renderer.addComponent(21,
                new LogicGroup(renderer.getWidth(), renderer.getHeight(),
                new RevivePopup(renderer, asset, session)));
        // Unlike the others, the main component has no renderer id; it is reached through this
        // field.
        this.mainComponent = new LogicGroup(renderer.getWidth(), renderer.getHeight(),
                new BlankPopup(renderer, asset, session));
    }

    Label fpsLabel;

    public void render(float f) {
        Gdx.gl.glClearColor(0.09803922f, 0.08235294f, 0.16470589f, 1f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        super.render(f);
        // `fpsLabel` is null until the first `show`, hence the guard; the label is built hidden.
        if (fpsLabel != null) fpsLabel.setText("FPS: " + Gdx.graphics.getFramesPerSecond());
    }

    @Override
    public void show(ScreenContext screenContext) {
        if (!initialized) {
            this.initComponents();
            initialized = true;
        }
        BaseGame.asset().img().region("background").parent(renderer.gameRoot, 0, 0, Align.center).build();
        // A white layer at 0.4 alpha over the background, sized to the whole world.
        BaseGame.asset().img().solid("#FFFFFF", 0.4f).size(BaseGame.getWorldWidth(), BaseGame.getWorldHeight()).parent(renderer.gameRoot, 0, 0, Align.center).build();
        renderer.addStaticUI(mainComponent, 0, 0, Align.center);
        // Moves the main component to child index 15 of the static UI root, fixing its draw order
        // among the static UI.
        renderer.staticUIRoot.index(15, mainComponent);
        renderer.addStaticUI(renderer.query(4), 0, 0, Align.center | Align.top);
        renderer.addStaticUI(renderer.query(5), 0, 10, Align.center | Align.bottom);
        // The stage must be bound to the main component before `startGame` runs below.
        GameStage.getInstance().init(mainComponent);
        // A positive level selects adventure mode; zero or a negative value selects classic mode.
        GameController.currentLevel = screenContext.intParam;
        if (GameController.currentLevel > 0) {
            GameController.getInstance().startGame(GameController.GameMode.ADVENTURE);
        } else {
            GameController.getInstance().startGame(GameController.GameMode.CLASSIC);
        }
        // LevelStartPopup passes whether its +5 eggs were bought with a video.
        EggBoard.boosted = GameController.currentLevel > 0 && Boolean.TRUE.equals(screenContext.objParams);
        fpsLabel = (Label) BaseGame.asset().lbl().parent(renderer.staticUIRoot,0,0,Align.center | Align.top).visible(false).build();
        // The banner is hidden while playing, and music starts.
        BaseGame.platform().ShowBanner(false);
        SoundPlayer.playMusic();
    }
}
