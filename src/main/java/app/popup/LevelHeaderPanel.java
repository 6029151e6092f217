/*
 * Runs the header bar at the top of the play screen. In CLASSIC mode it shows a score caption and
 * an endless label with the difficulty. Other modes show a level caption, a progress bar and three
 * stars. set_level_title picks the layout, and locale_change and set_percent work at any time.
 * Pause, home and add_percent are answered with "ok" and ignored unless GameController is PLAYING.
 */
package app.popup;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.almevo.eggmodel.Session;
import com.almevo.sdk.extend.ScreenContext;
import com.almevo.sdk.extend.GameStage;
import com.almevo.sdk.utils.AssetLoader;
import com.almevo.sdk.utils.SoundPlayer;
import com.almevo.sdk.utils.component.LogicGroup;
import com.almevo.sdk.utils.component.widget.HorizontalProgressBar;

import app.gameplay.GameController;

public class LevelHeaderPanel extends BaseScreen {
    Label scoreLabel;
    Label levelLabel;
    Label endlessLabel;
    LogicGroup starsGroup;
    HorizontalProgressBar progressBar;
    /**
     * Last level number passed to set_level_title.
     */
    int level;
    /**
     * GameMode ordinal from set_level_title, kept so locale_change can pick the matching caption.
     */
    int mode;

    public LevelHeaderPanel(GameStage stage, AssetLoader asset, Session model) {
        super(stage, asset, model);
    }

    @Override
    public void enterStage(Group fromGroup) {
    }

    @Override
    public String handleEvent(Actor fromActor, String message, int param1, Object obj) {
        if (message.equals("set_level_title")) {
            // obj is unboxed as an Integer holding the mode ordinal, and param1 is the level.
            mode = (int) obj;
            level = param1;
            if (mode == GameController.GameMode.CLASSIC.ordinal()) {
                scoreLabel.setText(bundle.get("score"));
                levelLabel.setFontScale(0.9f);
                levelLabel.setText(level);
                endlessLabel.setVisible(true);
                progressBar.setVisible(false);
                starsGroup.setVisible(false);
                String difficulty = "";
                // Maps the controller's difficulty to the bundle key appended after "endless", for
                // example HARD gives "endless - " plus the text for "hard".
                switch (GameController.difficulty) {
                    case EASY:
                        difficulty = "easy";
                        break;
                    case NORMAL:
                        difficulty = "normal";
                        break;
                    case HARD:
                        difficulty = "hard";
                        break;
                    case PRO:
                        difficulty = "pro";
                        break;
                }
                endlessLabel.setText(bundle.get("endless") + " - " + bundle.get(difficulty));
            } else {
                scoreLabel.setText(bundle.get("level"));
                levelLabel.setFontScale(1.5f);
                levelLabel.setText(level);
                endlessLabel.setVisible(false);
                starsGroup.setVisible(true);
                progressBar.setVisible(true);
            }
            return "";
        }

        // Only the caption is retranslated; endlessLabel keeps its old text until the next
        // set_level_title.
        if (message.equals("locale_change")) {
            bundle = builder.getI18NBundle(session.setting.getI18nKey());
            if (mode == GameController.GameMode.CLASSIC.ordinal()) {
                scoreLabel.setText(bundle.get("score"));
            } else {
                scoreLabel.setText(bundle.get("level"));
            }
            return "";
        }

        if (message.equals("set_percent")) {
            // Handled before the PLAYING check below: startGame sends it while the state is still
            // START.
            progressBar.setPercent(param1, false);
            // Shows the three lit stars, which are children 1 to 3 of the stars group at root
            // index 9.
            for (int i = 0; i < 3; i++) ((LogicGroup) rootGroup.query(9)).query(i + 1).setVisible(true);
            return "";
        }

        // Every message below is ignored unless the game is PLAYING; the caller then gets "ok"
        // back.
        if (GameController.getInstance().state != GameController.GameState.PLAYING) {
            return "ok";
        }

        // Opens the popup held at stage index 7, then asks the platform layer for its fullscreen
        // UI call.
        if (message.equals("pause_click")) {
            SoundPlayer.playSound("common_button");
            stage.query(7).handleEvent(null, "show", 0, null);
            builder.platform.ShowUIFullscreen();
        }

        if (message.equals("home_screen")) {
            SoundPlayer.playSound("common_button");
            // Leaves the play screen for the welcome screen.
            stage.curScreen.changeScreen(ScreenContext.inst("play", "", 0, 0, null), "welcome");
        }

        if (message.equals("add_percent")) {
            // Unlike set_percent, this animates the bar and only works while PLAYING.
            progressBar.setPercent(param1, true);
            return "";
        }

        return "";
    }

    @Override
    public void init(LogicGroup root) {
        super.init(root);
        root.setSize(720, 123);

        builder.img().region("bg_header").parent(root, 0, 0, Align.bottomLeft).build();

        builder.jkBtn().bg("btn_pause").parent(root, 26, 6, Align.topRight).click(this, "pause_click", 0, null).build();

        // Index 8 registers the bar on the root.
        progressBar = builder.prog().frame("play_bar_bg").progress("play_bar").offset(16, 15).percent(0)
                .parent(root, -9, 12, Align.center).idx(8).build();

        // Both labels are 140 wide with centred text, so captions and numbers of different lengths
        // stay in one column.
        scoreLabel = builder.lbl().fontScale(0.5f).textAlign(Align.center).text(bundle.get("score")).origin(Align.center)
                .parent(root, 0, -20, Align.topLeft).build();
        scoreLabel.setWidth(140);
        scoreLabel.setAlignment(Align.center);
        levelLabel = builder.lbl().fontScale(1.5f).textAlign(Align.center).text("1").origin(Align.center)
                .parent(root, 0, 20, Align.left | Align.center).build();
        levelLabel.setWidth(140);
        levelLabel.setAlignment(Align.center);

        endlessLabel = builder.lbl().fontScale(1f).textAlign(Align.center).font("title_font").text(bundle.get("endless") + " - ").origin(Align.center)
                .visible(false).parent(root, 0, 50, Align.bottom | Align.center).build();

        //Stars populating
        starsGroup = new LogicGroup(0, 0);
        starsGroup.setTouchable(Touchable.disabled);
        root.addActor(starsGroup, 0, 0, Align.bottomLeft);
        root.index(9, starsGroup);

        // x positions of the three stars. Each lit star (index 1 to 3) is added after its dark
        // copy (index 4 to 6) at the same spot, so it covers it.
        int[] posis = {146, 275, 373};
        for (int i = 0; i < 3; i++) {
            builder.img().region("play_star_off").parent(starsGroup, posis[i], 45, Align.bottomLeft)
                    .idx(i + 1 + 3).build();
            builder.img().region("play_star").parent(starsGroup, posis[i], 45, Align.bottomLeft)
                    .idx(i + 1).build();
        }
    }
}
