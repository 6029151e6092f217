/*
 * Shows the game-over overlay: a translucent backdrop, a game-over image, a replay button and a
 * menu button, all driven by string events sent to handleEvent. "show" adds the separately built
 * backdrop and the button layer as popups, fades in and requests ads. "restart_game" applies a
 * restart effect and then closes through "quit", and "menu" switches to the welcome screen.
 * "lock_input" and "release_input" toggle only the replay button.
 */
package app.popup;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.almevo.eggmodel.Session;
import com.almevo.eggmodel.effects.EffectManager;
import com.almevo.sdk.extend.BaseGame;
import com.almevo.sdk.extend.GameStage;
import com.almevo.sdk.extend.ScreenContext;
import app.config.GameConfig;
import com.almevo.sdk.utils.AssetLoader;
import com.almevo.sdk.utils.SoundPlayer;
import com.almevo.sdk.utils.action.ExtAction;
import com.almevo.sdk.utils.component.LogicGroup;
import com.almevo.sdk.utils.component.widget.PressButton;

public class GameOverOverlay extends BaseScreen {
    Image gameOverImage;
    PressButton replayButton;

    public GameOverOverlay(GameStage stage, AssetLoader assets, Session session) {
        super(stage, assets, session);
    }

    @Override
    public String handleEvent(Actor actor, String event, int value, Object obj) {
        if (event.equals("show")) {
            SoundPlayer.playSound("gameOver");

            // The backdrop has no parent from init, so it is added as its own popup, ahead of
            // rootGroup.
            stage.addPopUp(gameOverImage, 0, 0, Align.center);
            stage.addPopUp(rootGroup, 0, 0, Align.center);

            // Alpha starts at 0 so the 0.5-second fade begins from fully transparent.
            rootGroup.getColor().a = 0;
            rootGroup.addAction(Actions.fadeIn(0.5f));

            if (GameConfig.showAdsBanner())
                builder.platform.ShowBanner(true);
            // The fullscreen ad callbacks are empty, so the overlay does not react to the ad's
            // outcome.
            BaseGame.platform().ShowFullscreen((s) -> {
            }, (s) -> {
            });
        }

        if (event.equals("release_input"))
            replayButton.setTouchable(Touchable.enabled);

        if (event.equals("lock_input"))
            replayButton.setTouchable(Touchable.disabled);

        if (event.equals("quit")) {
            SoundPlayer.playSound("common_button");
            builder.platform.ShowBanner(false);
            stage.clearPopupNoDelay();
        }

        if (event.equals("menu")) {
            SoundPlayer.playSound("common_button");
            stage.curScreen.changeScreen(ScreenContext.inst("play", "", 0, 0, null), "welcome");
            builder.platform.ShowBanner(false);
            stage.clearPopupNoDelay();
        }

        if (event.equals("restart_game")) {
            SoundPlayer.playSound("common_button");
            EffectManager.handleEffect("302,0,0,0");
            // "quit" is queued as a zero-delay action, so it runs from the action update rather
            // than inside this call.
            rootGroup.addAction(ExtAction.event(this, 0, "quit", 0, 0));
        }

        if (event.equals("locale_change")) {
            String locale = session.setting.getI18nKey();
            bundle = builder.getI18NBundle(locale);
            replayButton.setText(bundle.get("replay"));
        }

        return "";
    }

    @Override
    @SuppressWarnings("unchecked")
    public void init(LogicGroup root) {
        super.init(root);
        root.setSize(BaseGame.getWorldWidth(), BaseGame.getWorldHeight());
        root.setOrigin(Align.center);

        // Three stage heights tall and stored in a field because "show" adds it separately.
        gameOverImage = builder.img().solid("FFFFFF", 0.6f)
                .size(stage.getWidth(), stage.getHeight() * 3).build();

        builder.img().region("game_over").parent(root, 0, 300, Align.center).build();

        replayButton = builder.jkBtn().bg("com_btn_blue").lbl(bundle.get("replay"), 1)
                .lblPos(0, 8, Align.center).click(this, "restart_game", 6, null)
                .parent(root, 0, 90, Align.center).build();

        PressButton menuButton = builder.jkBtn().bg("com_btn_blue").lbl("Menu", 1)
                .lblPos(0, 8, Align.center).click(this, "menu", 6, null)
                .parent(root, 0, -90, Align.center).build();
    }

    @Override
    public void enterStage(Group root) {

    }
}
