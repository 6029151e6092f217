/*
 * Shows a modal offer to watch a rewarded video for coins. A "show" event reads the reward amount
 * from remote config, adds the popup and keeps an optional Runnable. A "play_ads" event runs the
 * video and, on success, grants the coins through EffectManager, then fires "eff_result" and
 * "quit" through rootGroup in that order. "eff_result" flies coins from the popup's coin image to
 * a money display on the current screen and posts the kept Runnable when the flight ends. init
 * must have built the labels, coin image and button before any event arrives, since the handlers
 * write to them directly.
 */
package app.popup;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.almevo.eggmodel.Session;
import com.almevo.eggmodel.effects.EffectManager;
import com.almevo.sdk.extend.BaseGame;
import com.almevo.sdk.extend.GameStage;
import com.almevo.sdk.utils.AnalyticsHelper;
import com.almevo.sdk.utils.AssetLoader;
import com.almevo.sdk.utils.SoundPlayer;
import com.almevo.sdk.utils.component.LogicGroup;
import com.almevo.sdk.utils.component.widget.PressButton;
import com.almevo.ui.UIServices;

public class AdsPopup extends BaseScreen {
    Label titleLabel;
    Label messageLabel;
    Label coinLabel;
    PressButton watchButton;
    Image coinImage;
    /**
     * Coins granted per watched video. init sets it to 400, and every "show" replaces it with the
     * config value "money_ads" (default 400), so a config change applies the next time the popup
     * opens.
     */
    int rewardAmount;
    /**
     * Set only by "show" when its eventData is a Runnable, and nulled by every "quit".
     */
    Runnable onRewarded;

    public AdsPopup(GameStage stage, AssetLoader assets, Session session) {
        super(stage, assets, session);
    }

    @Override
    public String handleEvent(Actor source, String eventName, int value, Object eventData) {
        if (eventName.equals("show")) {
            rewardAmount = builder.platform.GetConfigIntValue("money_ads", 400);
            // addPopUp reports whether the popup was added. When it returns false, nothing else
            // here runs: the texts are not refreshed and no callback is stored.
            if (stage.addPopUp(rootGroup, 0, 0, Align.center)) {
                rootGroup.setVisible(true);
                slideIn();
                messageLabel.setText(bundle.get("ads_msg"));
                coinLabel.setText(rewardAmount + "");

                // Callback posted once the coin animation has finished
                if (eventData instanceof Runnable) {
                    onRewarded = (Runnable) eventData; // store the logic for later
                }
            }
        }

        if (eventName.equals("quit")) {
            onRewarded = null; // drop the pending callback
            SoundPlayer.playSound("common_button");
            stage.clearPopupNoDelay(rootGroup);
        }

        if (eventName.equals("play_ads")) {
            // With no video ready, the user gets a toast and the popup stays open.
            if (!builder.platform.isVideoRewardReady()) {
                showToast(bundle.get("ads_not_avail"));
                return "";
            }

            BaseGame.showVideoReward(success -> {
                if (success) {
                    AnalyticsHelper.pushEventAnalytics("reward", "coin");
                    EffectManager.handleEffect(session, "1,1," + rewardAmount + ",0");
                    // The popup is hidden at once, so only the flying coins stay visible while the
                    // following "quit" removes it.
                    rootGroup.setVisible(false);
                    rootGroup.handleEvent(null, "eff_result", 0, null);
                    rootGroup.handleEvent(null, "quit", 0, null);
                    builder.platform.TrackCustomEvent("money_ads");
                } else {
                    // A cancelled or failed video closes the popup with no reward and drops the
                    // kept callback.
                    rootGroup.handleEvent(null, "quit", 0, null);
                }
            });

            return "";
        }

        if (eventName.equals("eff_result")) {
            session.effectResult.clear();
            // Kept here, because the "quit" that follows at once drops the field.
            final Runnable rewarded = onRewarded;
            Vector2 start = GameStage.absPos(coinImage, 0, 0, Align.center);

            // The coins' landing point depends on the current screen. On any screen other than
            // "play", "welc" or "wheel", no animation starts and the kept callback is never
            // posted.
            if (stage.curScreen.name.equals("play")) {
                // On "play", a temporary money frame showing the balance is built on the static UI
                // root to give the coins a landing point. It is removed half a second after they
                // arrive.
                PressButton moneyButton = builder.jkBtn().bg("com_frame_coin").bgd("com_frame_coin")
                        .lbl(builder.lbl().text(UIServices.currency(session.profile.money)).locale(false).build()).lblPos(5, 10, Align.center)
                        .parent(stage.staticUIRoot, 17, 22, Align.topRight)
                        .idx(1)
                        .build();

                Vector2 target = GameStage.absPos(moneyButton, 21, 10, Align.bottomLeft);
                // Ten coins fly from 200 above the coin image's centre to the point 21,10 from the
                // temporary frame's bottom-left corner.
                UIServices.moneyAnimBridge(10,
                        start.x, start.y + 200,
                        target.x, target.y,
                        () -> {
                            // The groups found under ids 4 and 12 are told to refresh their money
                            // display before the frame's text is updated and the callback is
                            // posted.
                            stage.query(4).handleEvent(null, "update_money", 0, null);
                            stage.query(12).handleEvent(null, "update_money", 0, null);
                            moneyButton.setText(UIServices.currency(session.profile.money));
                            moneyButton.addAction(Actions.delay(0.5f, Actions.removeActor()));
                            if (rewarded != null) {
                                // postRunnable defers the kept callback to the next frame on the
                                // render thread, after this animation callback has returned.
                                Gdx.app.postRunnable(rewarded);
                            }
                        });

            } else if (stage.curScreen.name.equals("welc") || stage.curScreen.name.equals("wheel")) {
                Vector2 target = GameStage.absPos(stage.<LogicGroup>query(1).<LogicGroup>query(1), 21, 10, Align.bottomLeft);
                UIServices.moneyAnimBridge(10,
                        start.x, start.y,
                        target.x, target.y,
                        () -> {
                            stage.<LogicGroup>query(1).handleEvent(null, "update_money", 0, null);
                            // The group under id 10 may be absent, so it is checked for null; the
                            // one under id 1 is used without a check.
                            LogicGroup wheelPanel = stage.<LogicGroup>query(10);
                            if (wheelPanel != null) {
                                wheelPanel.handleEvent(null, "update_money", 0, null);
                            }
                            if (rewarded != null) {
                                Gdx.app.postRunnable(rewarded);
                            }
                        });
            }
        }

        if (eventName.equals("locale_change")) {
            String key = session.setting.getI18nKey();
            // Reloads the bundle for the new language key and rewrites each translated text.
            // coinLabel holds a plain number and is left alone.
            bundle = builder.getI18NBundle(key);
            watchButton.setText(bundle.get("watch"));
            titleLabel.setText(bundle.get("notice"));
            messageLabel.setText(bundle.get("ads_msg"));
        }

        return "";
    }

    @Override
    public void init(LogicGroup root) {
        super.init(root);
        root.setSize(550, 653);
        root.setOrigin(Align.center);

        rewardAmount = 400;

        // A translucent white layer, stage-wide and three stage heights tall, is centred on the
        // panel to cover the screen behind it.
        builder.img().solid("FFFFFF", 0.8f)
                .size(stage.getWidth(), stage.getHeight() * 3)
                .parent(root, 0, 0, Align.center)
                .build();

        builder.img().region("com_nine").parent(root, 0, 0, Align.center | Align.bottom).build();

        titleLabel = builder.lbl().font("title_font").fontScale(1f).text(bundle.get("notice"))
                .parent(root, 0, root.getHeight() / 2 - 45, Align.center)
                .build();

        watchButton = builder.jkBtn().bg("com_btn_blue").lbl(bundle.get("watch"), 0.85f)
                .lblPos(20, 10, Align.center)
                .icon("com_icon_ads", 1, 1)
                .icoPos(25, 5, Align.center | Align.left)
                .click(this, "play_ads", 0, null)
                .parent(root, 0, 56, Align.center | Align.bottom)
                .build();

        builder.jkBtn().bg("com_close").bgd("com_close_down").parent(root, 5, 5, Align.topRight)
                .click(this, "quit", 0, null)
                .build();

        messageLabel = builder.lbl()
                .fontScale(0.9f).textWrap(true)
                .text(bundle.get("ads_msg"))
                .parent(root, 55, 100, Align.center | Align.left)
                .build();

        messageLabel.setAlignment(Align.center);
        messageLabel.setWidth(root.getWidth() * 0.8f);

        coinImage = builder.img()
                .region("notice_coin").origin(Align.center)
                .scale(0.8f, 0.8f)
                .parent(root, 0, 210, Align.center | Align.bottom)
                .build();

        // Shows "100" only until the first "show" writes the current reward.
        coinLabel = builder.lbl().locale(false).fontScale(1.1f)
                .text("100")
                .parent(root, 0, 165, Align.center | Align.bottom)
                .build();

        String key = session.setting.getI18nKey();
        // Only the lang_in key shrinks the title, and only at build time; a later locale_change
        // does not rescale it.
        if (key.equals("lang_in")) {
            titleLabel.setFontScale(0.7f);
        }
    }

    @Override
    public void enterStage(Group oldGroup) {
    }
}
