/*
 * Popup that sells one item for in-game money. "show" fills the description, price and image from
 * BuyItemDto.props at the index passed in extraInt and pauses the GameController, and "quit"
 * unpauses it and closes. "buy" charges the price when money suffices and otherwise hands over to
 * the ads route. "watch_ads" and "show_ads" pay through a rewarded video or through screen 11, and
 * then charge the price. Each paid purchase ends in showPurchaseResult, which applies the item's
 * effect, plays a floating animation and lays the two buttons out again.
 */
package app.popup;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.almevo.eggmodel.Session;
import com.almevo.eggmodel.composite.Profile;
import com.almevo.eggmodel.dto.BuyItemDto;
import com.almevo.eggmodel.effects.EffectManager;
import com.almevo.sdk.extend.BaseGame;
import com.almevo.sdk.extend.GameStage;
import com.almevo.sdk.utils.AnalyticsHelper;
import com.almevo.sdk.utils.AssetLoader;
import com.almevo.sdk.utils.SoundPlayer;
import com.almevo.sdk.utils.action.ExtAction;
import com.almevo.sdk.utils.component.AlignedGroup;
import com.almevo.sdk.utils.component.LogicGroup;
import com.almevo.sdk.utils.component.widget.PressButton;
import com.almevo.ui.UIServices;

import app.gameplay.GameController;

public class BuyItemPopup extends BaseScreen {
    Label titleLabel;
    Label descLabel;
    PressButton buyButton;
    PressButton coinButton;
    PressButton adsButton;
    Image itemImage;
    // Item 1 until the first "show", matching the price of 150 that init writes on the buy button.
    int itemIndex = 1;

    public BuyItemPopup(GameStage stage, AssetLoader builder, Session session) {
        super(stage, builder, session);
    }

    /**
     * Applies the item's effect to the session, then shows the new stock in two parts. The first
     * is a framed copy of the item with the remaining count. The second is a copy labelled with
     * the third effect field, which rises 100 units in half a second. After the rise the count is
     * read again from the inventory, and half a second later the frame is removed. Screen 5 gets
     * "update_item" so it can refresh its own display.
     */
    private void showPurchaseResult(BuyItemDto dto) {
        EffectManager.handleEffect(session, dto.effect.toString());
        int remain = BaseGame.session().inventory.remain(dto.id);
        AlignedGroup bg = BaseGame.asset().alignGroup(250, 65);
        AlignedGroup buyFrame = BaseGame.asset().alignGroup(250, 65);
        BaseGame.asset().img().region("wheel_item_frm")
                .parent(bg, 0, 0, Align.center).build();
        Actor img = BaseGame.asset().getNewImage(builder.tg(dto.key));
        // Fits the item to a 61-unit height. A texture 122 high gets a scale of 0.5, and the
        // rising copy reuses the same factor.
        float scale = 61f / img.getHeight();
        img.setScale(scale);
        bg.addActor(img);
        Label quantity = BaseGame.asset().lbl().font("primary_font").text(remain + "").parent(bg, 20, 5, Align.center)
                .build();

        Actor buyImg = BaseGame.asset().getNewImage(builder.tg(dto.key));
        buyImg.setOrigin(Align.center);
        buyImg.setScale(scale);
        buyFrame.addActor(buyImg, 0, 0, Align.center);
        BaseGame.asset().lbl().font("primary_font").text(dto.effect.get(2).toString()).parent(buyFrame, 0, 5, Align.center | Align.left)
                .build();
        SoundPlayer.playSound("reward_daily");
        buyFrame.addAction(
                Actions.sequence(Actions.moveBy(0, 100, .5f),
                        Actions.run(() -> {
                            quantity.setText(BaseGame.session().inventory.remain(dto.id));
                        }),
                        Actions.delay(.5f, Actions.run(bg::remove)))
        );
        stage.query(5).handleEvent(null, "update_item", 0, null);
        rootGroup.addActor(bg, 50, 480, Align.center);
        bg.addActor(buyFrame, -buyFrame.getWidth(), -100, Align.center | Align.left);

        // Update button states
        if (session.profile.money >= dto.price) {
            // Enough money remains for another purchase, so the ads button is hidden and the buy
            // button moves to its centre height. Otherwise the ads button shows and the buy button
            // sits 11 units above its top. For example, a price of 150 with 100 money left takes
            // the second branch.
            adsButton.setVisible(false);
            buyButton.setY(adsButton.getY(Align.center));
        } else {
            adsButton.setVisible(true);
            buyButton.setY(adsButton.getY(Align.top) + 11);
        }
    }

    @Override
    public String handleEvent(Actor sender, String msg, int extraInt, Object extraObj) {
        // addPopUp reports whether the group was added, and only then is it made visible and slid
        // in. The content below is refreshed in both cases, so a repeated "show" with another
        // index still updates the texts.
        if (msg.equals("show")) {
            // show popup
            if (stage.addPopUp(rootGroup, .0f, 0, Align.center)) {
                rootGroup.setVisible(true);
                slideIn();
            }
            // setting popup data
            this.itemIndex = extraInt;
            // Gameplay stays paused while the popup is open, and "quit" is the only message here
            // that unpauses it.
            GameController.getInstance().setPaused(true);
            // init content
            descLabel.setText(bundle.get("item_desc_" + this.itemIndex));
            coinButton.setText(UIServices.currency(session.profile.money));
            // The same index is the suffix of the description key and the lookup into
            // BuyItemDto.props: index 2 reads "item_desc_2" and the second entry's price and
            // texture.
            BuyItemDto itemDto = BuyItemDto.props.get(itemIndex);
            // set buy button content
            buyButton.setText(bundle.get("buy") + "      " + itemDto.price);
            TextureRegion tg = builder.tg(itemDto.key);
            itemImage.setDrawable(builder.tgDrawable(itemDto.key));
            // Sizes the image to the region's own pixel size, so an 80x96 region shows at 80x96
            // before the 0.6 scale set in init.
            itemImage.setSize(tg.getRegionWidth(), tg.getRegionHeight());

            // Update button states based on money
            if (session.profile.money >= itemDto.price) {
                // Same layout rule as in showPurchaseResult, here decided against the price of the
                // item being shown.
                adsButton.setVisible(false);
                buyButton.setY(adsButton.getY(Align.center));
            } else {
                adsButton.setVisible(true);
                buyButton.setY(adsButton.getY(Align.top) + 11);
            }
        }
        if (msg.equals("quit")) {
            GameController.getInstance().setPaused(false);
            SoundPlayer.playSound("common_button");
            stage.clearPopupNoDelay();
        }
        if (msg.equals("buy")) {
            BuyItemDto itemDto = BuyItemDto.props.get(itemIndex);
            Profile profile = session.profile;
            // With 200 money and a price of 150 the player keeps 50, and the coin label is
            // refreshed through an "update_money" event queued on rootGroup. With 100 money
            // nothing is charged, and the request goes to rootGroup as "show_ads".
            if (profile.money >= itemDto.price) {
                profile.money -= itemDto.price;
                rootGroup.addAction(ExtAction.event(this, 0, "update_money", 0, 0));
                // purchase
                showPurchaseResult(itemDto);
            } else {
                // show ads
                rootGroup.handleEvent(null, "show_ads", 0, null);
            }
        }
        if (msg.equals("watch_ads")) {
            SoundPlayer.playSound("common_button");

            // Check if platform reports video ready
            if (!builder.platform.isVideoRewardReady()) {
                showToast(bundle.get("ads_not_avail"));
                return "";
            }

            GameController.getInstance().setPaused(true);
            // The game stays paused whatever the result, as the popup stays open until "quit".
            // Only a completed video grants the coins shown as "+400" on the button and then
            // charges the price, so a price of 150 leaves the player 250 ahead.
            BaseGame.showVideoReward(s -> {
                // A failed or skipped video changes nothing: no coins, no charge, no animation.
                if (s) {
                    AnalyticsHelper.pushEventAnalytics("reward", "help_ball");
                    // add 400 to player
                    EffectManager.handleEffect(session, "1,1,400,0");
                    // execute buy
                    BuyItemDto itemDto = BuyItemDto.props.get(itemIndex);
                    session.profile.money -= itemDto.price;
                    // show purchase animation
                    showPurchaseResult(itemDto);
                    // refresh display
                    coinButton.setText(UIServices.currency(session.profile.money));
                }
            });
        }
        if (msg.equals("show_ads")) {
            SoundPlayer.playSound("common_button");

            // Screen 11 gets "show" with a Runnable that it can run on its success path. That
            // callback charges the price, plays the purchase result and refreshes the coin
            // counter.
            stage.query(11).handleEvent(null, "show", 0, (Runnable) () -> {
                BuyItemDto itemDto = BuyItemDto.props.get(itemIndex);
                session.profile.money -= itemDto.price;
                showPurchaseResult(itemDto);
                System.out.println("run callback");
                coinButton.setText(UIServices.currency(session.profile.money));
            });
        }
        // Target of the event queued by "buy", and the only step there that rewrites the coin
        // counter.
        if (msg.equals("update_money")) {
            coinButton.setText(UIServices.currency(session.profile.money));
        }
        // Reloads the bundle for the current language key and rewrites the texts taken from it.
        // The description is rewritten only on the next "show".
        if (msg.equals("locale_change")) {
            String key = session.setting.getI18nKey();
            this.bundle = builder.getI18NBundle(key);
            buyButton.setText(bundle.get("buy") + "        " + BuyItemDto.props.get(itemIndex).price);
            adsButton.setText(bundle.get("watch"));
            titleLabel.setText(bundle.get("buy_item"));
        }
        return "";
    }

    @Override
    public void enterStage(Group top) {
    }

    @Override
    public void init(LogicGroup panel) {
        super.init(panel);
        // The panel covers the whole stage, and the translucent white overlay is three stage
        // heights tall.
        panel.setSize(stage.getWidth(), stage.getHeight());
        panel.setOrigin(Align.center);
        builder.img().solid("FFFFFF", .8f).size(stage.getWidth(), stage.getHeight() * 3)
                .parent(panel, 0, 0, Align.center).build();
        // All item content sits in a 550x750 room placed 50 units above the panel centre.
        LogicGroup room = new LogicGroup(550, 750);
        panel.addActor(room, 0, 50, Align.center);
        builder.img().nPatch("com_nine", 151, 169, 218, 128)
                .size(room.getWidth(), room.getHeight())
                .parent(room, 0, 0, Align.center | Align.bottom).build();
        builder.img().nPatch("com_small_board", 50, 50, 50, 50)
                .size(room.getWidth() * .8f, 200)
                .parent(room, 0, 150, Align.center | Align.top).build();
        itemImage = builder.img().region("reward_item_2")
                .origin(Align.center | Align.bottom)
                .scale(.6f, .6f)
                .parent(room, 0, 170, Align.center).build();
        Label lblx3 = builder.lbl().text("X3").fontScale(1.3f)
                .parent(room, 50, 100, Align.center).build();
        titleLabel = builder.lbl().font("title_font").text(bundle.get("buy_item")).fontScale(1.3f)
                .parent(room, 0, room.getHeight() / 2 - 45, Align.center).build();
        // Placeholder text, replaced from "item_desc_<index>" on each "show".
        descLabel = builder.lbl().text("Can bee matches with\n any bubbles!").fontScale(1)
                .wrap(true, 450).parent(room, 0, -60, Align.center).build();
        buyButton = builder.jkBtn().bg("com_btn_blue").bgd("com_btn_blue")
                .lbl(bundle.get("buy") + "      150", 1)
                .lblPos(0, 10, Align.center).icon("coin", .8f, .8f)
                .icoPos(10, 5, Align.center).click(this, "buy", 0, (Object) null)
                .parent(room, 0, 130, Align.center | Align.bottom).build();
        adsButton = builder.jkBtn().bg("com_btn_green")
                .bgd("com_btn_green").lbl("+400", 1).lblPos(15, 10, Align.center).icon("com_icon_ads", 1, 1)
                .icoPos(20, 5, Align.center | Align.left).click(this, "watch_ads", 0, null)
                .parent(room, 0, 30, Align.center | Align.bottom).build();
        builder.img().region("coin").origin(Align.center).scale(.8f, .8f)
                .parent(adsButton, 15, 5, Align.center | Align.right).build();
        builder.jkBtn().bg("com_close").bgd("com_close_down")
                .parent(room, -25, 76, Align.topRight)
                .click(this, "quit", 0, null).build();
        // The coin counter hangs on rootGroup, top right, rather than on the room, and tapping it
        // also starts the "show_ads" route.
        coinButton = builder.jkBtn().bg("com_frame_coin")
                .bgd("com_frame_coin")
                .lbl(builder.lbl().font("primary_font").text(UIServices.currency(session.profile.money)).build())
                .lblPos(5, 10, Align.center)
                .click(this, "show_ads", 0, null)
                .parent(rootGroup, 17, 22, Align.topRight)
                .idx(1).build();
        // An AdsPopup is constructed with the same stage, builder and session, and no reference to
        // it is kept here.
        new AdsPopup(stage, builder, session);
    }
}
