/*
 * Wraps the shared WheelComponents wheel in a lazily created single instance. The constructor
 * fills the static wheel settings and the item list from WheelData, installs the listener, and
 * then calls init and adds the wheel. spin picks one of three branches: a free roll, a paid roll
 * or effect 416. In the listener, start charges the price, and end re-enables input, shows the
 * reward, updates the spin button and records a daily quest step. Input locking always goes
 * through setSpinDisabled, whose button half is applied after a 0.5 second delay.
 */
package app.board;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.almevo.eggmodel.dto.WheelData;
import com.almevo.eggmodel.dto.DailyQuestDto;
import com.almevo.eggmodel.effects.EffectManager;
import com.almevo.sdk.extend.BaseGame;
import com.almevo.sdk.utils.SoundPlayer;
import com.almevo.sdk.utils.component.AlignedGroup;
import com.almevo.sdk.utils.component.widget.WheelComponents;

import app.config.GameConfig;

public class LuckyWheelScreen extends AlignedGroup {

    private static LuckyWheelScreen instance;

    public LuckyWheelScreen() {
        super(BaseGame.asset().getTG("spin").getRegionWidth(), BaseGame.asset().getTG("spin").getRegionHeight());
        // Every static setting is assigned before WheelComponents.inst().init() runs at the end of
        // the constructor.
        WheelComponents.wheelTex = BaseGame.asset().getTG("spin");
        WheelComponents.centerShield = BaseGame.asset().getTG("center_shield");
        WheelComponents.wheelSound = "tick.mp3";
        WheelComponents.pointer = BaseGame.asset().getTG("spin_pointer");
        WheelComponents.wheelDot = BaseGame.asset().getTG("dot");
        WheelComponents.lightDot = BaseGame.asset().getTG("lightDot");
        WheelComponents.wheelText = BaseGame.asset().bmFont("primary_font");
        WheelComponents.wheelText.getData().setScale(0.2f);
        WheelComponents.TEXT_SPACE = 5;
        WheelComponents.ANGULAR_TEXT_FLOAT = 0.78f;
        WheelComponents.ITEM_FLOAT = 0.55f;
        WheelComponents.INFINITE_ROLL = false;

        // flip toggles the flag on the shared region, so each construction inverts the wheel
        // texture again. getInstance only constructs once.
        WheelComponents.wheelTex.flip(false, true);
        WheelComponents.pointer.flip(false, false);

        // Items are appended in the wheel map's iteration order, and the list is not cleared
        // first.
        for (WheelData.WheelDto wheel : WheelData.WheelDto.wheelMap.values()) {
            WheelComponents.wheelItems.add(WheelComponents.WheelItem.newInst(
                    BaseGame.asset().getTG(wheel.region),
                    wheel.id,
                    wheel.itemType,
                    wheel.quantity,
                    wheel.quantity > 0 ? "x " + wheel.quantity : "",
                    wheel.percent
            ));
        }

        WheelComponents.inst().setWheelListener(new WheelComponents.WheelListener() {
            @Override
            public void end(WheelComponents.WheelItem reward) {
                // false here means touchable again, per setSpinDisabled.
                setSpinDisabled(false);
                showReward(reward);
                updateSpinButton();
                BaseGame.session().dailyQuest.recordMission(DailyQuestDto.LUCKY_SPIN, 1);
            }

            @Override
            public void error(String mess) {
                setSpinDisabled(false);
                Gdx.app.log("Wheel error", mess);
            }

            @Override
            public boolean start() {
                // Input is locked before the money check, and the failure path below unlocks it
                // again before returning false.
                setSpinDisabled(true);
                int price = GameConfig.wheelPrice();
                // Example: with a price of 100 and 80 money, popup 11 is shown, input is unlocked,
                // and false is returned without charging.
                if (BaseGame.session().profile.money < price) {
                    BaseGame.renderer().query(11).handleEvent(null, "show", 0, null);
                    setSpinDisabled(false);
                    return false;
                }
                // The price is taken before the wheel turns. refreshMoney then updates both money
                // displays and syncs the session.
                BaseGame.session().profile.money -= price;
                refreshMoney();
                return true;
            }
        });
        WheelComponents.inst().init();
        addActor(WheelComponents.inst(), 0, 0, Align.center);
    }

    private void showReward(WheelComponents.WheelItem reward) {
        // Coin rewards go to popup 16. Every other item type is granted through effect 100 and
        // animated here.
        if (reward.itemType() == WheelComponents.ItemType.COIN) {
            // VictoryRewardPopup shows the coins and pays them on "Receive".
            BaseGame.renderer().query(16).handleEvent(null, "show", 0, reward);
        } else {
            // The count is read before effect 100 is applied, so the label first shows the old
            // count and switches to the new one after the rise animation.
            int countBefore = BaseGame.session().inventory.remain(reward.itemType().ordinal());
            AlignedGroup avatar = BaseGame.asset().alignGroup(250, 65);
            AlignedGroup avatar2 = BaseGame.asset().alignGroup(250, 65);
            BaseGame.asset().img().region("wheel_item_frm")
                    .parent(avatar, 0, 0, Align.center)
                    .build();
            Actor img = BaseGame.asset().getNewImage(reward.getTG());
            // Scales the icon to a height of 61: a 122-pixel image gets a scale of 0.5.
            float val = 61f / img.getHeight();
            img.setScale(val);
            avatar.addActor(img);
            Label text = BaseGame.asset().lbl()
                    .text("" + countBefore)
                    .parent(avatar, 20, 5, Align.center)
                    .build();

            Actor img2 = BaseGame.asset().getNewImage(reward.getTG());
            img2.setOrigin(Align.center);
            img2.setScale(val);
            avatar2.addActor(img2, 0, 0, Align.center);
            BaseGame.asset().lbl().text(reward.getQtyText())
                    .parent(avatar2, 0, 5, 9)
                    .build();

            SoundPlayer.playSound("reward_daily");

            EffectManager.handleEffect(BaseGame.session(), "100," + reward.itemType().ordinal() + "," + reward.getQty() + ",0");
            // avatar2 rises 100 units over 0.5 seconds, then the label is updated to the new
            // count, and after another 0.5 seconds the whole avatar, with avatar2 inside it, is
            // removed.
            avatar2.addAction(Actions.sequence(
                    Actions.moveBy(0, 100, 0.5f),
                    Actions.run(() -> text.setText(BaseGame.session().inventory.remain(reward.itemType().ordinal()))),
                    Actions.delay(0.5f, Actions.run(avatar::remove))
            ));
            // The popup goes on the static UI root, 50 units in and at half this group's height.
            BaseGame.renderer().staticUIRoot.addActor(avatar, 50, getHeight() / 2f, Align.center);

            avatar.addActor(avatar2, -avatar2.getWidth(), -100, 9);
        }
    }

    public static LuckyWheelScreen getInstance() {
        if (instance == null) {
            instance = new LuckyWheelScreen();
        }
        return instance;
    }

    private void refreshMoney() {
        BaseGame.renderer().query(1).handleEvent(null, "update_money", 0, null);
        BaseGame.renderer().query(10).handleEvent(null, "update_money", 0, null);
        BaseGame.syncSession();
    }

    /**
     * true makes the button and wheel untouchable, and false makes them touchable.
     */
    public void setSpinDisabled(boolean disabled) {
        Touchable touchable = disabled ? Touchable.disabled : Touchable.enabled;
        setButtonTouchable(touchable);
        WheelComponents.inst().setTouchable(touchable);
    }

    /**
     * Input is locked first. A free spin is consumed and lastSpin stored as whole seconds since
     * the epoch before the wheel rolls; without one, the price pays the roll, or FreeSpinPopup
     * offers a video.
     */
    public void spin() {
        setSpinDisabled(true);
        System.out.println("start spin");
        if (BaseGame.session().profile.haveSpin) {
            BaseGame.session().profile.haveSpin = false;
            // Whole seconds are taken by dividing milliseconds by 1000, then cast to int.
            BaseGame.session().profile.lastSpin = (int) (System.currentTimeMillis() / 1000);
            WheelComponents.inst().startRollWheel();
            WheelComponents.inst().getWheel().clearListeners();
            refreshMoney();
        } else if (BaseGame.session().profile.money >= GameConfig.wheelPrice()) {
            // The coin state of the spin button: the listener takes the price, then the wheel rolls.
            WheelComponents.inst().roll();
        } else {
            EffectManager.handleEffect("416,0,0,0");
        }
    }

    public void updateSpinButton() {
        int price = GameConfig.wheelPrice();
        int type;
        String text;
        // State 0 shows the coin icon when money covers the price. Otherwise state 1 shows the ads
        // icon.
        if (BaseGame.session().profile.money >= price) {
            type = 0;
            text = "coin";
        } else {
            type = 1;
            text = "com_icon_ads";
        }
        BaseGame.renderer().query(10).handleEvent(null, "update_state", type, text);
    }

    public void setButtonTouchable(Touchable on) {
        // Each call queues its own 0.5 second delay, so calls made close together are applied in
        // the order they were made and the last one decides.
        addAction(Actions.delay(0.5f, Actions.run(() -> BaseGame.renderer().query(10).handleEvent(null, "update_touchable", 0, on))));
    }
}
