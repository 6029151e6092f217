/*
 * Shows a congratulation popup that plays its effects in stages and, when closed, settles
 * daily-quest star credit before handing off through EffectManager. The show command replaces any
 * open popup, hides the OK button by scaling it to zero and queues show_effect, which later grows
 * the button back with fireworks. quit then reads the earnedStars that show stored. init must run
 * first because every command uses the widgets it creates.
 */
package app.popup;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.almevo.eggmodel.Session;
import com.almevo.eggmodel.dto.DailyQuestDto;
import com.almevo.eggmodel.effects.EffectManager;
import com.almevo.sdk.extend.BaseGame;
import com.almevo.sdk.extend.GameStage;
import com.almevo.sdk.utils.action.ExtAction;
import com.almevo.sdk.utils.component.LogicGroup;
import com.almevo.sdk.utils.component.widget.PressButton;
import com.almevo.sdk.utils.AssetLoader;
import com.almevo.sdk.utils.SoundPlayer;

import app.gameplay.GameController;

/**
 * Endless-unlocked popup; its button pops in late and, when closed, it reports newly earned stars
 * and opens the level-complete popup.
 */
public class VictoryPopup extends BaseScreen {
    PressButton okButton;
    Label congratsLabel, descLabel;
    /**
     * Stars from the finished level, taken from the show command's param and read only when the
     * popup closes.
     */
    int earnedStars;

    public VictoryPopup(GameStage stage, AssetLoader assetLoader, Session session) {
        super(stage, assetLoader, session);
    }

    @Override
    public String handleEvent(Actor actor, String cmd, int param, Object object) {
        if (cmd.equals("show")) {
            // Scaled to zero so it cannot be seen or tapped before show_effect grows it back.
            okButton.setScale(0, 0);
            // Clears any open popup first so this one can be added in its place.
            stage.clearPopupNoDelay();
            if (stage.addPopUp(rootGroup, 0, 0, Align.center)) {
                SoundPlayer.playSound("nextLevel");
                rootGroup.setVisible(true);
                slideIn();
                rootGroup.addAction(ExtAction.event(this, 1, "show_effect", 0, 0));
                Vector2 pos = GameStage.absPos(rootGroup, Align.center);
                // Plays the bye effect at the popup's center in stage coordinates.
                EffectManager.handleEffect("bye", 499, 100, (int) pos.x, (int) pos.y);
            }
            // Stored even if addPopUp fails, so a later quit uses the latest value.
            earnedStars = param;
        }
        if (cmd.equals("show_effect")) {
            // Waits one more second, then grows over 0.4 with an overshoot; together with the
            // one-second event delay, the button appears about two seconds after show.
            okButton.addAction(Actions.delay(1, Actions.scaleTo(1, 1, 0.4f, Interpolation.swingOut)));
            EffectManager.handleEffect("fireWork2", 499, 100, 310, 0);
            SoundPlayer.playSound("starBlow");
        }
        if (cmd.equals("quit")) {
            stage.clearPopupNoDelay();
            SoundPlayer.playSound("common_button");
            // only stars beyond the previous best count for the daily quest
            int preStar = BaseGame.session().level.stars.get(GameController.currentLevel, 0);
            // For example, a previous best of 1 and 3 earned records 2, and 1 earned records
            // nothing; a level with no stored entry counts as 0 previous stars.
            if (earnedStars > preStar) {
                BaseGame.session().dailyQuest.recordMission(DailyQuestDto.COLLECT_STAR_IN_DAY, earnedStars - preStar);
            }
            // Passes EffectManager a comma-joined string of a fixed code, the earned stars, zero
            // and the current score.
            EffectManager.handleEffect("401," + earnedStars + ",0," + GameController.score);
        }
        if (cmd.equals("locale_change")) {
            bundle = builder.getI18NBundle(session.setting.getI18nKey());
            congratsLabel.setText(bundle.get("congrats"));
            descLabel.setText(bundle.get("unlock_endless_success"));
            // okButton gets the home text here, though init labels it OK.
            okButton.setText(bundle.get("home"));
        }
        return "";
    }

    @Override
    public void init(LogicGroup group) {
        super.init(group);
        group.setSize(566, 692);
        group.setOrigin(Align.center);
        // A translucent white backdrop three stage-heights tall shades the screen behind the
        // popup.
        builder.img().solid("FFFFFF", 0.8f).size(stage.getWidth(), stage.getHeight() * 3).parent(group, 0, 0, Align.center).build();
        builder.img().nPatch("com_nine", 150, 150, 150, 250).size(group.getWidth(), group.getHeight())
                .parent(group, 0, 0, Align.bottom | Align.center).build();
        builder.img().nPatch("com_small_board", 40, 40, 40, 40).size(group.getWidth() * 0.9f, 350)
                .parent(group, 0, 30, Align.center).build();
        congratsLabel = builder.lbl().font("title_font").text(bundle.get("congrats")).fontScale(1.2f)
                .parent(group, 0, group.getHeight() / 2 - 45, Align.center).build();
        descLabel = builder.lbl().fontScale(1f).textAlign(Align.center).textWrap(true).text(bundle.get("unlock_endless_success"))
                .parent(group, 60, 30, Align.left | Align.center).build();
        descLabel.setAlignment(Align.center);
        // Wrapping needs a fixed width, so after build the label is set to 80% of the popup width.
        descLabel.setWidth(group.getWidth() * 0.8f);
        okButton = builder.jkBtn().bg("com_btn_blue").lbl("OK", 1).lblPos(0, 10, Align.center)
                .click(this, "quit", 0, null).origin(Align.center).parent(group, 0, 80, Align.bottom | Align.center).build();
    }
}
