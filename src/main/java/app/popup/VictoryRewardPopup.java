/*
 * Popup for a wheel prize. "show" takes a WheelComponents.RewardItem in extraObj and displays its
 * texture and quantity text over a spinning glow. "claim_reward" pays one item type as money,
 * flies coins to screen 10 and closes at once. "show_ads" plays a rewarded video, pays the prize
 * again on success and then claims. act turns the glow every frame.
 */
package app.popup;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.almevo.eggmodel.Session;
import com.almevo.eggmodel.effects.EffectManager;
import com.almevo.sdk.extend.BaseGame;
import com.almevo.sdk.extend.GameStage;
import com.almevo.sdk.utils.AssetLoader;
import com.almevo.sdk.utils.component.LogicGroup;
import com.almevo.sdk.utils.component.widget.WheelComponents;
import com.almevo.sdk.utils.component.widget.PressButton;
import com.almevo.ui.UIServices;
import app.board.LuckyWheelScreen;

public class VictoryRewardPopup extends BaseScreen {
    Image giftImage;
    Image effectImage;
    Label countLabel;
    Label congratsLabel;
    PressButton receiveButton;
    PressButton receiveAdsButton;
    WheelComponents.RewardItem reward;

    public VictoryRewardPopup(GameStage stage, AssetLoader builder, Session session) {
        super(stage, builder, session);
    }

    /**
     * Turns the glow at 100 degrees per second, for example 1.6 degrees in a 16 ms frame.
     */
    @Override
    public void act(float delta) {
        super.act(delta);
        effectImage.setRotation(effectImage.getRotation() + delta * 100);
    }

    @Override
    public String handleEvent(Actor sender, String msg, int extraInt, Object extraObj) {
        if (msg.equals("show")) {
            // extraObj must be a RewardItem, and it is kept for the later claim and ad events.
            this.reward = (WheelComponents.RewardItem) extraObj;
            stage.addPopUp(rootGroup, 0, 0, Align.center);
            slideIn();
            TextureRegion tg = reward.getTG();
            giftImage.setDrawable(builder.getNewDrawable(tg));
            giftImage.setSize(tg.getRegionWidth(), tg.getRegionHeight());
            // Sizes the gift to its region and centres it 40 units above the middle of rootGroup,
            // the same offset used in init.
            giftImage.setPosition(rootGroup.getWidth() / 2, rootGroup.getHeight() / 2 + 40, Align.center);
            countLabel.setText(reward.getQtyText());
        }
        if (msg.equals("claim_reward")) {
            // Only the item type with ordinal 5 is paid here: a money effect of the reward
            // quantity, then a session sync. Any other type just closes the popup.
            if (reward.itemType().ordinal() == 5) {
                // add energy to profile
                EffectManager.handleEffect(session, "1,1," + reward.getQty() + ",0");
                BaseGame.syncSession();
                // transfer coin animation
                Vector2 from = GameStage.absPos(giftImage, 0, 0, Align.center);
                // Coins fly to child 1 of screen 10. When the flight ends, the money labels on
                // screens 1 and 10 and the spin button are refreshed.
                Actor coinButton = stage.query(10).query(1);
                Vector2 to = GameStage.absPos(coinButton, 21, 10, Align.bottomLeft);
                UIServices.moneyAnimBridge(10, from.x, from.y, to.x, to.y, () -> {
                    stage.query(1).handleEvent(null, "update_money", 0, null);
                    stage.query(10).handleEvent(null, "update_money", 0, null);
                    LuckyWheelScreen.getInstance().updateSpinButton();
                });
            }
            // The popup closes right away while the coins still fly, and the label and spin button
            // refresh runs later from the animation callback.
            stage.clearPopupNoDelay();
            return "";
        }
        if (msg.equals("show_ads")) {
            // A watched video pays the prize once more; the claim goes ahead either way.
            BaseGame.showVideoReward((success) -> {
                if (success) EffectManager.handleEffect(session, "1,1," + reward.getQty() + ",0");
                handleEvent(sender, "claim_reward", 0, null);
            });
        }
        // Reloads the bundle for the current language key and rewrites the congratulation text and
        // both button labels.
        if (msg.equals("locale_change")) {
            this.bundle = builder.getI18NBundle(session.setting.getI18nKey());
            congratsLabel.setText(bundle.get("congrats"));
            receiveButton.setText(bundle.get("receive"));
            receiveAdsButton.setText(bundle.get("receive") + " x2");
        }
        return "";
    }

    @Override
    public void init(LogicGroup panel) {
        super.init(panel);
        // Fixed 505x780 panel. The glow is built before the gift, at an offset 20 units lower.
        panel.setSize(505, 780);
        panel.setOrigin(Align.center);
        effectImage = builder.img().region("vic_effect")
                .origin(Align.center)
                .parent(panel, 0, 20, Align.center).build();
        giftImage = builder.img().region("vic_gift")
                .click(this, "check_star", 0, (Object) null)
                .origin(Align.center)
                .parent(panel, 0, 40, Align.center).build();
        congratsLabel = builder.lbl().text(bundle.get("congrats"))
                .parent(panel, 0, 40, Align.center | Align.top).build();
        Label lblx1 = builder.lbl().text("x1").fontScale(1.4f)
                .parent(panel, 0, -100, Align.center).build();

        countLabel = builder.lbl().locale(false).fontScale(.9f).text("")
                .visible(false)
                .parent(receiveButton, 80, 2, Align.center | Align.right)
                .build();
        countLabel.setColor(Color.valueOf("#A95819"));

        receiveButton = builder.jkBtn()
                .bg("com_btn_yellow")
                .bgd("com_btn_yellow")
                .lbl(bundle.get("receive"), 1)
                .lblPos(0, 2, Align.center)
                .click(this, "claim_reward", 6, (Object) null)
                .parent(panel, 0, 134, Align.center | Align.bottom).build();

        // This button only starts the video route, and the second payment comes from the success
        // branch of "show_ads".
        receiveAdsButton = builder.jkBtn()
                .bg("com_btn_blue")
                .bgd("com_btn_blue").lbl(bundle.get("receive") + " x2", 1)
                .lblPos(15, 2, Align.center).icon("com_icon_ads", 1, 1)
                .icoPos(20, 0, Align.center | Align.left).click(this, "show_ads", 0, null)
                .parent(panel, 0, 20, Align.center | Align.bottom).build();
    }

    @Override
    public void enterStage(Group top) {
    }
}
