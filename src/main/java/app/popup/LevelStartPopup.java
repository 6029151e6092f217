/*
 * Pre-level popup that shows the level number and move goal, offers a rewarded video for five
 * extra moves, and launches the level. Every interaction arrives as a string command in
 * handleEvent. init builds the widgets once and keeps references to them. "show" fills them for
 * one level, "show_ads" leads to "rewarded", and "play_lv" hands the level and the reward flag to
 * the level screen. The fields level, moves and boostGranted carry state between commands, so
 * "show" must run before the other commands use them.
 */
package app.popup;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.almevo.eggmodel.Session;
import com.almevo.game.eggmodel.LevelModel;
import com.almevo.sdk.extend.ScreenContext;
import com.almevo.sdk.extend.BaseGame;
import com.almevo.sdk.extend.GameStage;
import com.almevo.sdk.utils.action.ExtAction;
import com.almevo.sdk.utils.component.LogicGroup;
import com.almevo.sdk.utils.component.widget.PressButton;
import com.almevo.sdk.utils.AssetLoader;
import com.almevo.sdk.utils.SoundPlayer;
import com.almevo.sdk.utils.AnalyticsHelper;

public class LevelStartPopup extends BaseScreen {
    PressButton playButton;
    PressButton addBallsButton;
    Label levelLabel, goalDescLabel, goalLabel, adsHintLabel;
    /**
     * True once a video reward has been granted for the current showing; a successful show resets
     * it, and it is passed to the level screen so the extra moves apply there.
     */
    boolean boostGranted;
    /**
     * level is the number given to show; moves is that level's base move count, with five added
     * only in the displayed goal text while boostGranted is set.
     */
    int level, moves;
    private int showCount = 0;

    public LevelStartPopup(GameStage stage, AssetLoader assetLoader, Session session) {
        super(stage, assetLoader, session);
    }

    @Override
    public String handleEvent(Actor actor, String cmd, int param, Object object) {
        if (cmd.equals("show")) {
            // Level state is reset only when the popup is actually added to the stage; if addPopUp
            // returns false, the previous level, moves and reward flag stay as they were.
            if (stage.addPopUp(rootGroup, 0, 0, Align.center)) {
                slideIn();
                levelLabel.setText(bundle.get("level") + " " + param);
                level = param;
                boostGranted = false;
                // Restores the ad icon and re-enables the button, undoing the checkmark and
                // disabled state left by a reward in an earlier showing.
                addBallsButton.setIcon(builder.img().region("com_icon_ads").build(), 20, 0, Align.left | Align.center);
                addBallsButton.setTouchable(Touchable.enabled);
                moves = LevelModel.getLevelData(level).move;
                goalDescLabel.setText(builder.getI18Format(bundle, "goal_desc", moves));
            }
            // These run on every show, even when addPopUp refuses the popup.
            showCount++;
            addBallsButton.setVisible(true);
            adsHintLabel.setVisible(false);
        }
        if (cmd.equals("quit")) {
            adsHintLabel.clearActions();
            SoundPlayer.playSound("common_button");
            stage.clearPopupNoDelay();
        }
        if (cmd.equals("show_ads")) {
            // When no video is ready the player gets a toast and no state changes; the empty
            // return ends handling for this command.
            if (builder.platform.isVideoRewardReady()) {
                BaseGame.showVideoReward(isReward -> {
                    if (isReward) {
                        AnalyticsHelper.pushEventAnalytics("reward", "help_ball");
                        // The grant is routed back into handleEvent as the rewarded command
                        // through an action on rootGroup, rather than applied inside the callback.
                        rootGroup.addAction(ExtAction.event(this, 0.3f, "rewarded", 0, 0));
                    }
                });
            } else {
                showToast(bundle.get("ads_not_avail"));
            }
            return "";
        }
        if (cmd.equals("rewarded")) {
            System.out.println("rewarded");
            adsHintLabel.setVisible(false);
            addBallsButton.setVisible(true);
            SoundPlayer.playSound("play_clear");
            boostGranted = true;
            // The checkmark icon and disabled touch stop a second reward in the same showing; for
            // example, a level with 30 moves now reads 35 in the goal text.
            addBallsButton.setIcon(builder.img().region("daily_check").origin(Align.left | Align.center).scale(0.7f, 0.7f).build(), 14, 0, Align.left | Align.center);
            addBallsButton.setTouchable(Touchable.disabled);
            builder.platform.TrackCustomEvent("boost_ball");
            goalDescLabel.setText(builder.getI18Format(bundle, "goal_desc", moves + 5));
        }
        if (cmd.equals("play_lv")) {
            SoundPlayer.playSound("common_button");
            // The screen changes only if param does not exceed the session's current level;
            // otherwise the sound still plays and ok is still returned.
            if (param <= session.level.curLevel) {
                stage.curScreen.changeScreen(ScreenContext.inst("level", "level_select", level, 0f, boostGranted), "play");
            }
            return "ok";
        }
        if (cmd.equals("locale_change")) {
            bundle = builder.getI18NBundle(session.setting.getI18nKey());
            levelLabel.setText(bundle.get("level") + " " + level);
            goalLabel.setText(bundle.get("goal"));
            // Rebuilds every text from the new bundle and keeps the extra five moves if the reward
            // was already granted.
            goalDescLabel.setText(builder.getI18Format(bundle, "goal_desc", boostGranted ? moves + 5 : moves));
            playButton.setText(bundle.get("play"));
            addBallsButton.setText(builder.getI18Format(bundle, "add_balls", 5));
        }
        return "";
    }

    @Override
    public void init(LogicGroup group) {
        super.init(group);
        // The width of the other popups' frame, so the close button sits on its corner.
        group.setSize(500, 653);
        group.setOrigin(Align.center);
        // A translucent white backdrop three stage-heights tall, centered on the group, shades the
        // screen behind the popup.
        builder.img().solid("FFFFFF", 0.8f).size(stage.getWidth(), stage.getHeight() * 3).parent(group, 0, 0, Align.center).build();
        builder.img().nPatch("com_nine", 151, 169, 218, 128).size(group.getWidth(), group.getHeight())
                .parent(group, 0, 0, Align.bottom | Align.center).build();
        builder.img().region("com_small_board").parent(group, 0, 305, Align.bottom | Align.center).build();
        levelLabel = builder.lbl().text(bundle.get("level")).parent(group, 0, group.getHeight() / 2 - 45, Align.center).build();
        goalLabel = builder.lbl().text(bundle.get("goal")).fontScale(1.2f).parent(group, 0, 140, Align.center).build();
        // Goal text uses 30 until show supplies the level's real move count.
        goalDescLabel = builder.lbl().text(builder.getI18Format(bundle, "goal_desc", "30"))
                .fontScale(0.9f).parent(group, 0, 50, Align.center).build();
        playButton = builder.jkBtn().bg("com_btn_blue").lbl(bundle.get("play"), 1).lblPos(0, 2, Align.center)
                .click(this, "play_lv", 0, null).parent(group, 0, 184, Align.bottom | Align.center).build();
        addBallsButton = builder.jkBtn().bg("com_btn_green").lbl(builder.getI18Format(bundle, "add_balls", 5), 1).lblPos(15, 2, Align.center)
                .icon("com_icon_ads", 1, 1).icoPos(20, 0, Align.left | Align.center).click(this, "show_ads", 0, null).parent(group, 0, 70, Align.bottom | Align.center).build();
        builder.lbl().text("+5").parent(group, 25, 95, Align.bottomLeft).build();
        // The hint sits over the add-balls button area, and both show and rewarded hide it.
        adsHintLabel = builder.lbl().text(bundle.format("videoStarting", 5)).parent(group, 20, 70, Align.bottom | Align.center).build();
        builder.jkBtn().bg("com_close").bgd("com_close_down")
                .parent(group, -25, 23, Align.topRight).click(this, "quit", 0, null).build();
    }

    @Override
    public void enterStage(Group group) {

    }
}
