/*
 * Shared base for the popup screens: it keeps the stage, asset loader, session and localized text
 * bundle that subclasses build their widgets from, and offers a slide-in animation, a gated
 * interstitial ad and a short toast. The root group is only set by init, so slideIn and anything
 * else that touches rootGroup must run after it.
 */
package app.popup;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.I18NBundle;
import com.almevo.eggmodel.Session;
import com.almevo.sdk.extend.BaseGame;
import com.almevo.sdk.extend.GameStage;
import com.almevo.sdk.extend.protocols.AdsClose;
import com.almevo.sdk.utils.AssetLoader;
import com.almevo.sdk.utils.component.AlignedGroup;
import com.almevo.sdk.utils.component.LogicGroup;
import com.almevo.sdk.utils.protocols.LogicAdapter;

import app.config.GameConfig;
import app.gameplay.GameController;

public class BaseScreen extends LogicAdapter {
    GameStage stage;
    AssetLoader builder;
    Session session;
    I18NBundle bundle;
    LogicGroup rootGroup;

    public BaseScreen(GameStage _stage, AssetLoader _builder, Session _session){
        stage = _stage;
        builder = _builder;
        session = _session;

        // The bundle is looked up once from the session's current locale key; subclasses replace
        // it themselves when they get a locale_change event.
        bundle = builder.getI18NBundle(session.setting.getI18nKey());
    }

    protected void slideIn() {
        // Starts the root at stage height, above the visible area, then moves its centre to the
        // stage centre over 0.6 s; swingOut overshoots slightly before it settles.
        rootGroup.setY(stage.getHeight());
        rootGroup.addAction(Actions.moveToAligned(stage.getWidth()/2f, stage.getHeight()/2f, Align.center, 0.6f, Interpolation.swingOut));
    }

    public void showInterstitial(Runnable onAdsClose, Runnable onAdsCloseFail){
        // Callbacks are posted with Gdx.app.postRunnable so they run on the render thread whatever
        // thread the platform reports the close on; a null callback is skipped.
        AdsClose onClose = isDone -> {
            if(onAdsClose != null) {
                Gdx.app.postRunnable(onAdsClose);
            }
        };

        AdsClose onCloseFail = isDone -> {
            if(onAdsCloseFail != null) {
                Gdx.app.postRunnable(onAdsCloseFail);
            }
        };

        // The ad is shown only when the platform has one ready and the current level is past the
        // configured threshold; otherwise both callbacks are posted at once.
        if(BaseGame.platform().isFullScreenReady() && GameController.currentLevel > GameConfig.fullscreenLevel()) {
            BaseGame.platform().ShowFullscreen(onClose, onCloseFail);
        }else{
            onClose.OnEvent(true);
            onCloseFail.OnEvent(true);
        }
    }

    public void showToast(String text){
        AlignedGroup message = builder.alignGroup(676, 180f);
        builder.img()
                .nPatch("com_small_board", 26, 26, 33, 21)
                .size(676, 180f)
                .parent(message, 0f, 0f, Align.center)
                .build();
        Label notice = builder.lbl()
                .textAlign(Align.center)
                .textWrap(true)
                .text(text)
                .parent(message)
                .build();
        // The label takes 90% of the 676-wide board, about 608 px, and is centred on it so wrapped
        // text keeps a margin.
        notice.setWidth(message.getWidth() * 0.9f);
        notice.setPosition(message.getX(Align.center), message.getY(Align.center), Align.center);
        // The sequence below moves the toast's bottom edge to 200 px under the stage top (y 1080
        // on a 1280-high stage), which leaves its 180 px height 20 px below the top, then back to
        // the top edge before removing it.
        stage.effectLayer.addActor(message, 0, -180f, Align.center | Align.top);

        // Slide down, stay for two seconds, slide back up and remove
        message.addAction(Actions.sequence(
                Actions.moveTo(message.getX(), (stage.getHeight() - 200f), 0.2f, Interpolation.swingOut),
                Actions.delay(2f),
                Actions.moveTo(message.getX(), stage.getHeight(), 0.2f, Interpolation.swingIn),
                Actions.removeActor()
        ));
    }

    @Override
    public void init(LogicGroup _main) {
        // Stores the group the framework hands over; all later layout and animation in the
        // subclasses hangs off it.
        this.rootGroup = _main;
    }
}
