/*
 * Closing popup for a tutorial level. "show" puts a translucent backdrop and the panel on the
 * stage as two popups, slides in, stores the stars and sets the profile's tutorial flag. "quit"
 * closes them, credits the daily star quest with stars above the level's best and fires the
 * level-end effect. "locale_change" rewrites the title.
 */
package app.popup;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.almevo.eggmodel.Session;
import com.almevo.eggmodel.dto.DailyQuestDto;
import com.almevo.eggmodel.effects.EffectManager;
import com.almevo.sdk.extend.BaseGame;
import com.almevo.sdk.extend.GameStage;
import com.almevo.sdk.utils.AssetLoader;
import com.almevo.sdk.utils.SoundPlayer;
import com.almevo.sdk.utils.component.LogicGroup;
import com.almevo.sdk.utils.component.widget.PressButton;

import app.gameplay.GameController;

/**
 * Shown when a tutorial level ends. "show" takes the stars earned in extraInt, which "quit" later
 * uses.
 */
public class TutorialPopup extends BaseScreen {
    Image backgroundImage;
    Label titleLabel;
    int earnedStars;

    public TutorialPopup(GameStage stage, AssetLoader builder, Session session) {
        super(stage, builder, session);
    }

    @Override
    public String handleEvent(Actor sender, String msg, int extraInt, Object extraObj) {
        if (msg.equals("show")) {
            // The backdrop is added as its own popup before the panel.
            stage.addPopUp(backgroundImage, 0, 0, Align.center);
            stage.addPopUp(rootGroup, 0, 0, Align.center);
            slideIn();
            SoundPlayer.playSound("nextLevel");
            this.earnedStars = extraInt;
            session.profile.tutorial = true;
        }
        if (msg.equals("quit")) {
            SoundPlayer.playSound("common_button");
            stage.clearPopupNoDelay();

            // Only improvement counts. A stored best of 1 and 3 earned records 2 stars, with no
            // stored entry the default 0 counts all 3, and an equal or lower result records
            // nothing.
            Integer stars = BaseGame.session().level.stars.get(GameController.currentLevel, 0);
            if (earnedStars > stars) {
                BaseGame.session().dailyQuest.recordMission(DailyQuestDto.COLLECT_STAR_IN_DAY, earnedStars - stars);
            }

            // The effect string is built from the earned stars and the current score, so 2 stars
            // and score 500 give "401,2,0,500".
            EffectManager.handleEffect("401," + earnedStars + ",0" + "," + GameController.score);
        }
        if (msg.equals("locale_change")) {
            this.bundle = builder.getI18NBundle(session.setting.getI18nKey());
            titleLabel.setText(bundle.get("tutorial_complete"));
        }

        return "ok";
    }

    @Override
    public void init(LogicGroup panel) {
        super.init(panel);
        panel.setSize(BaseGame.getWorldWidth(), BaseGame.getWorldHeight());
        panel.setOrigin(Align.center);
        // Built without a parent, because "show" adds it to the stage as the backdrop.
        backgroundImage = builder.img().solid("FFFFFF", .6f)
                .size(stage.getWidth(), stage.getHeight() * 3)
                .build();

        titleLabel = builder.lbl().font("primary_font").fontScale(1).textAlign(Align.center).textWrap(true)
                .text(bundle.get("tutorial_complete"))
                .parent(panel, 108, 100, Align.center | Align.left).build();
        titleLabel.setAlignment(Align.center);
        titleLabel.setWidth(panel.getWidth() * .7f);
        // The OK button's only action is sending "quit".
        PressButton okButton = builder.jkBtn().bg("com_btn_blue")
                .lbl("OK", 1).lblPos(0, 10, Align.center).click(this, "quit", 0, null)
                .origin(Align.center).parent(panel, 0, -100, Align.center).build();
    }

    @Override
    public void enterStage(Group top) {
    }

}
