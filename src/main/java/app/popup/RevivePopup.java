/*
 * Revival offer shown when the player loses: "show" adds a screenshot, a dim background and the
 * panel as popups, and the revival button asks BaseGame for a rewarded video. A watched video
 * marks the play data as revived, slides the board and closes the dialog. A failed video closes
 * the dialog and hands the loss to GameController.handleFailure. The "No" button only queues
 * "quit", which unpauses, hides the banner and clears popups at once, while lock_input and
 * release_input switch whether the revival button takes touches.
 */
package app.popup;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.almevo.eggmodel.Session;
import com.almevo.sdk.extend.BaseGame;
import com.almevo.sdk.extend.GameStage;
import com.almevo.sdk.utils.AnalyticsHelper;
import com.almevo.sdk.utils.AssetLoader;
import com.almevo.sdk.utils.SoundPlayer;
import com.almevo.sdk.utils.action.ExtAction;
import com.almevo.sdk.utils.component.LogicGroup;
import com.almevo.sdk.utils.component.widget.PressButton;

import app.config.GameConfig;
import app.gameplay.GameController;

public class RevivePopup extends BaseScreen {

    public RevivePopup(GameStage stage, AssetLoader loader, Session session) {
        super(stage, loader, session);
    }

    @Override
    public void init(LogicGroup root) {
        super.init(root);
        root.setSize(450, 500);
        root.setOrigin(Align.center);

        // The dim sheet is built without a parent so that show can add it to the stage as its own
        // popup, separate from the panel.
        background = builder.img().solid("FFFFFF", .8f).size(stage.getWidth(), stage.getHeight() * 3).build();
        builder.img().region("com_nine_notitle").parent(root, 0, 0, Align.center).build();

        var message = builder.lbl().fontScale(.6f).locale(false).text("").parent(root, 0, 271, Align.center | Align.bottom).build();
        messageLabel = builder.lbl().text(bundle.get("you_lose")).fontScale(1.2f).parent(root, 0, 150, Align.center).build();
        // A width of 0.85 of 450 is 382.5 and x is 0.075 of 450, which is 33.75, so the margins
        // are equal and the wrapped text is centred.
        messageLabel.setWidth(0.85f * root.getWidth());
        messageLabel.setAlignment(Align.center);
        messageLabel.setWrap(true);
        messageLabel.setX(0.075f * root.getWidth());

        revivalButton = builder.jkBtn().bg("com_btn_blue").lbl(bundle.get("revival"), 1.0f).lblPos(-25, 8, Align.center).icon("com_icon_ads", 0.8f, 0.8f).icoPos(20, 5, Align.center | Align.right).click(this, "show_ads", 0, null).parent(root, 0, -50, Align.center).build();
        var reject = builder.jkBtn().bg("com_btn_blue").lbl("No", 1.0f).lblPos(0, 8, Align.center).parent(root, 0, 20, Align.center | Align.bottom).click(this, "cancel_revival", 0, null).build();
    }

    @Override
    public void enterStage(Group ref) {

    }

    Image background;
    Label messageLabel;
    PressButton revivalButton;

    @Override
    public String handleEvent(Actor ref, String msg, int arg, Object obj) {

        if (msg.equals("show")) {
            SoundPlayer.playSound("popup_outofmoves");
            var screenShot = stage.takeScreenShot(true, true);
            stage.addPopUp(screenShot, 0, 0, Align.center);
            stage.addPopUp(background, 0, 0, Align.center);
            stage.addPopUp(rootGroup, 0, 0, Align.center);
            slideIn();
			if (GameConfig.showAdsBanner())
            	builder.platform.ShowBanner(true);
        }


        if (msg.equals("release_input")) {
            revivalButton.setTouchable(Touchable.enabled);
        }
        if (msg.equals("lock_input")) {
            revivalButton.setTouchable(Touchable.disabled);
        }
        if (msg.equals("show_ads")) {
            SoundPlayer.playSound("common_button");
            // When no rewarded video is ready the player gets a toast and the method returns
            // early, leaving the dialog open.
            if (!builder.platform.isVideoRewardReady()) {
                showToast(bundle.get("ads_not_avail"));
                return "";
            }
            // A true result re-enters handleEvent with "revival" and then records analytics. A
            // false result quits and reports the failure, which ends the run.
            BaseGame.showVideoReward(result -> {
                if (result) {
                    AnalyticsHelper.pushEventAnalytics("reward", "revival");
                    handleEvent(ref, "revival", 5, null);
                    builder.platform.TrackCustomEvent("revival");
                } else {
                    handleEvent(ref, "quit", 0, null);
                    GameController.getInstance().handleFailure();
                }
            });
        }
        if (msg.equals("revival")) {
            // The revival flag is set on the global session before the board slides by 900, and
            // the quit is sent through rootGroup rather than straight to this method.
            BaseGame.session().playData.revival = true;
            GameController.getInstance().slideBoard(900);
            rootGroup.handleEvent(null, "quit", 0, null);
        }
        if (msg.equals("quit")) {
            GameController.getInstance().setPaused(false);
            builder.platform.ShowBanner(false);
            stage.clearPopupNoDelay();
        }
        if (msg.equals("cancel_revival")) {
            SoundPlayer.playSound("common_button");
            // Cancelling only queues quit; unlike the failed-video path, it does not call
            // handleFailure.
            rootGroup.addAction(ExtAction.event(this, 0, "quit", 0, 0));
        }
        // Re-texts from the keys used in init.
        if (msg.equals("locale_change")) {
            bundle = builder.getI18NBundle(session.setting.getI18nKey());
            messageLabel.setText(bundle.get("you_lose"));
            revivalButton.setText(bundle.get("revival"));
        }
        return "";
    }
}
