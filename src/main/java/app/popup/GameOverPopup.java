/*
 * Shows the end-of-game popup with a title, a wrapped message and a home button that appears only
 * after the effects. "show" clears other popups, adds this one, slides it in and plays a farewell
 * effect at its centre. One second later it fires "show_effect", which starts fireworks and grows
 * the home button. Both the home and close buttons send "home", which switches to the welcome
 * screen, and "locale_change" reloads the three texts.
 */
package app.popup;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.almevo.eggmodel.Session;
import com.almevo.eggmodel.effects.EffectManager;
import com.almevo.sdk.extend.GameStage;
import com.almevo.sdk.extend.ScreenContext;
import com.almevo.sdk.utils.AssetLoader;
import com.almevo.sdk.utils.SoundPlayer;
import com.almevo.sdk.utils.action.ExtAction;
import com.almevo.sdk.utils.component.LogicGroup;
import com.almevo.sdk.utils.component.widget.PressButton;

public class GameOverPopup extends BaseScreen {
    Label titleLabel;
    Label messageLabel;
    PressButton homeButton;

    public GameOverPopup(GameStage stage, AssetLoader assets, Session session) {
        super(stage, assets, session);
    }

    @Override
    public String handleEvent(Actor actor, String event, int value, Object obj) {
        if (event.equals("show")) {
            // Scale 0 hides the home button until "show_effect" grows it.
            homeButton.setScale(0, 0);
            stage.clearPopupNoDelay();
            // The sound, slide and effects run only when addPopUp reports the popup was added.
            if (stage.addPopUp(rootGroup, 0, 0, Align.center)) {
                SoundPlayer.playSound("nextLevel");
                rootGroup.setVisible(true);
                slideIn();

                rootGroup.addAction(ExtAction.event(this, 1, "show_effect", 0, 0));
                // The popup centre is converted to stage coordinates for the effect position.
                Vector2 pos = GameStage.absPos(rootGroup, Align.center);
                EffectManager.handleEffect("bye", 499, 100, (int)pos.x, (int)pos.y);
            }
        }

        if (event.equals("show_effect")) {
            // The button reaches full size about 2.4 seconds after "show": 1 second before this
            // event, 1 second of delay, then 0.4 seconds of swing.
            homeButton.addAction(Actions.delay(1, Actions.scaleTo(1, 1, 0.4f, Interpolation.swingOut)));
            EffectManager.handleEffect("fireWork2", 499, 100, 310, 0);
            SoundPlayer.playSound("starBlow");
        }

        if (event.equals("quit")) {
            stage.clearPopupNoDelay();
            SoundPlayer.playSound("common_button");
        }

        if (event.equals("home")) {
            SoundPlayer.playSound("common_button");
            stage.curScreen.changeScreen(ScreenContext.inst("play", "", 0, 0, null), "welcome");
        }

        if (event.equals("locale_change")) {
            String locale = session.setting.getI18nKey();
            bundle = builder.getI18NBundle(locale);
            titleLabel.setText(bundle.get("gameov"));
            messageLabel.setText(bundle.get("gov_msg"));
            homeButton.setText(bundle.get("home"));
        }
        return "";
    }

    @Override
    public void init(LogicGroup root) {
        super.init(root);
        root.setSize(566, 792);
        root.setOrigin(Align.center);

        builder.img().solid("FFFFFF", 0.8f).size(stage.getWidth(), stage.getHeight() * 3)
                .parent(root, 0, 0, Align.center).build();

        builder.img().nPatch("com_nine", 150, 150, 150, 250).size(root.getWidth(), root.getHeight())
                .parent(root, 0, 0, Align.center | Align.bottom).build();

        builder.img().nPatch("com_small_board", 40, 40, 40, 40).size(root.getWidth() * 0.9f, 350)
                .parent(root, 0, 50, Align.center).build();

        titleLabel = builder.lbl().text(bundle.get("gameov")).fontScale(1.2f).parent(root, 0,
                root.getHeight() / 2f - 45, Align.center).build();

        messageLabel = builder.lbl().fontScale(1).textAlign(Align.center).textWrap(true)
                .text(bundle.get("gov_msg")).parent(root, 30, 30, Align.center | Align.left).build();
        messageLabel.setAlignment(Align.center);
        // Width is set after build so the wrap spans 90% of the popup width.
        messageLabel.setWidth(root.getWidth() * 0.9f);

        // The centre origin makes the scale-from-0 entrance grow from the button's middle.
        homeButton = builder.jkBtn().bg("com_btn_blue").lbl(bundle.get("home"), 1).lblPos(0, 0, Align.center)
                .click(this, "home", 0, null).origin(Align.center).parent(root, 0, 80, Align.center | Align.bottom)
                .build();

        // The close button also sends "home", not "quit", so closing leaves for the welcome
        // screen.
        builder.jkBtn().bg("com_close").bgd("com_close_down")
                .parent(root, -25, 76, Align.topRight)
                .click(this, "home", 0, null).build();
    }

    @Override
    public void enterStage(Group root) {

    }
}
