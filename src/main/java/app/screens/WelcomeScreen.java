/*
 * Main menu screen. On its first show it registers the menu and its popups with the renderer and
 * inserts a promo grid. On each show it installs fresh effect handlers, shows the daily gift popup
 * after a short delay if that gift is not yet taken, and sends a level-1 player straight to play.
 * On resume it rolls the daily gift over when the calendar day has changed, records the
 * last-online time in seconds and refreshes daily quests.
 */
package app.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.almevo.eggmodel.effects.EffectManager;
import com.almevo.sdk.extend.BaseGame;
import com.almevo.sdk.extend.BaseScreen;
import com.almevo.sdk.extend.ScreenContext;
import com.almevo.sdk.utils.TimeUtils;
import com.almevo.sdk.utils.component.LogicGroup;
import com.almevo.ui.UIServices;

import app.config.GameConfig;
import app.effects.EffectRouter;
import app.board.PromoGridPanel;
import app.popup.AdsPopup;
import app.popup.DailyGiftPopup;
import app.popup.DailyQuestPopup;
import app.popup.GameOverPopup;
import app.popup.LanguagePanel;
import app.popup.LeaderboardPopup;
import app.popup.MainMenuScreen;
import app.popup.OtherGamesPopup;
import app.popup.RatePopup;
import app.popup.SettingsPopup;
import app.popup.TutorialPopup;
import app.popup.VictoryPopup;
import app.popup.VictoryRewardPopup;

public class WelcomeScreen extends BaseScreen {
    public boolean initialized = false;

    public WelcomeScreen() {
        this.name = "welc";
    }

    /**
     * Registers thirteen components under fixed ids; id 17 is the daily gift popup that `resume`
     * and `show` query.
     */
    private void initComponents() {
        renderer.addComponent(1,
                new LogicGroup(renderer.getWidth(), renderer.getHeight(),
                new MainMenuScreen(renderer, asset, session)));
        renderer.addComponent(8,
                new LogicGroup(renderer.getWidth(), renderer.getHeight(),
                new LanguagePanel(renderer, asset, session)));
        renderer.addComponent(11,
                new LogicGroup(renderer.getWidth(), renderer.getHeight(),
                new AdsPopup(renderer, asset, session)));
        renderer.addComponent(14,
                new LogicGroup(renderer.getWidth(), renderer.getHeight(),
                new GameOverPopup(renderer, asset, session)));
        renderer.addComponent(15,
                new LogicGroup(renderer.getWidth(), renderer.getHeight(),
                new OtherGamesPopup(renderer, asset, session)));
        renderer.addComponent(16,
                new LogicGroup(renderer.getWidth(), renderer.getHeight(),
                new VictoryRewardPopup(renderer, asset, session)));
        renderer.addComponent(17,
                new LogicGroup(renderer.getWidth(), renderer.getHeight(),
                new DailyGiftPopup(renderer, asset, session)));
        renderer.addComponent(18,
                new LogicGroup(renderer.getWidth(), renderer.getHeight(),
                new SettingsPopup(renderer, asset, session)));
        renderer.addComponent(20,
                new LogicGroup(renderer.getWidth(), renderer.getHeight(),
                new RatePopup(renderer, asset, session)));
        renderer.addComponent(22,
                new LogicGroup(renderer.getWidth(), renderer.getHeight(),
                new LeaderboardPopup(renderer, asset, session)));
        renderer.addComponent(23,
                new LogicGroup(renderer.getWidth(), renderer.getHeight(),
                new DailyQuestPopup(renderer, asset, session)));
        renderer.addComponent(24,
                new LogicGroup(renderer.getWidth(), renderer.getHeight(),
                new VictoryPopup(renderer, asset, session)));
        renderer.addComponent(25,
                new LogicGroup(renderer.getWidth(), renderer.getHeight(),
                new TutorialPopup(renderer, asset, session)));
    }

    public void render(float f) {
        Gdx.gl.glClearColor(0.09803922f, 0.08235294f, 0.16470589f, 1f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        super.render(f);
    }

    @Override
    public void resume() {
        super.resume();

        long nowMs = System.currentTimeMillis(); // epoch ms
        // `lastOnline` holds seconds in an int; multiplying by `1000L` widens it to long first, so
        // a value near 1.7 billion does not overflow.
        if (TimeUtils.dayDiff(nowMs, session.profile.lastOnline * 1000L) > 0) {
            session.dailyGift.newDay();
        }

        // Saved as whole seconds after the day check, so the next resume compares against this
        // moment.
        session.profile.lastOnline = (int) (nowMs / 1000L);

        // Quests are refreshed on every resume, whether or not the day changed.
        session.dailyQuest.updateMission();
        if (!session.dailyGift.isReceiveGift) {
            // Waits 0.5 s, then sends "show" with today's gift to component 17; any exception is
            // logged and reported as a custom event whose name ends with the message.
            this.renderer.addAction(Actions.delay(0.5f, Actions.run(
                                () -> {
                                    try{
                                    this.renderer.query(17)
                                        .handleEvent(null, "show", session.dailyGift.dayGift, null);
                                    } catch(Exception e){
                                        Gdx.app.log("err", e.getMessage());
                                        BaseGame.platform().TrackCustomEvent("CheckDailyGift_" + e.getMessage());
                                    }}
                            )));
        }
    }

    @Override
    public void show(ScreenContext screenContext) {
        if (!initialized) {
            this.initComponents();
            // The promo grid is inserted once, at child index 3 of component 15.
            renderer.query(15).addActorAt(3, new PromoGridPanel(false));
            initialized = true;
        }
        // A new router and UI service are installed on every show, replacing the handlers set by
        // any earlier show.
        EffectManager.inst().setBackendHandler(new EffectRouter());
        EffectManager.inst().setFrontEndHandler(new UIServices(asset, renderer));

        asset.img().region("background").parent(renderer.staticUIRoot, 0, 0, Align.center).build();
        renderer.addStaticUI(renderer.query(1), 0, 0, Align.center | Align.bottom);
        // Same delayed gift popup as in `resume`, but here without a try/catch.
        if (!session.dailyGift.isReceiveGift) {
            this.renderer.addAction(Actions.delay(0.5f, Actions.run(() -> this.renderer.query(17).handleEvent(null, "show",session.dailyGift.dayGift, null))));
        }
        if(GameConfig.showAdsBanner()){
            asset.platform.ShowBanner(true);
        }
        
        // A player still on level 1 skips the menu and goes to the play screen through the loading
        // screen.
        if(session.level.curLevel==1) this.renderer.curScreen.changeScreen(
                        ScreenContext.inst("loading", "", 1, 0f, false),
                "play");
    }
}
