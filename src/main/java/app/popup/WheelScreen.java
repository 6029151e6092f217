/*
 * Runs the lucky-wheel screen: a wheel widget with spin and close buttons, a coin counter and a
 * countdown overlay that covers the wheel while no free spin is available. init builds everything,
 * enterStage decides whether the next paid spin shows a coin or a video icon, and handleEvent
 * reacts to the events, disabling the spin button when a spin starts until update_state enables it
 * again. act updates the countdown each frame from the last spin time.
 */
package app.popup;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.almevo.eggmodel.Session;
import com.almevo.eggmodel.effects.EffectManager;
import com.almevo.sdk.extend.ScreenContext;
import com.almevo.sdk.extend.GameStage;
import com.almevo.sdk.utils.action.ExtAction;
import com.almevo.sdk.utils.component.LogicGroup;
import com.almevo.sdk.utils.component.widget.PressButton;
import com.almevo.sdk.utils.AssetLoader;
import com.almevo.sdk.utils.TimeUtils;
import com.almevo.sdk.utils.SoundPlayer;
import com.almevo.ui.UIServices;

import app.board.LuckyWheelScreen;
import app.config.GameConfig;

public class WheelScreen extends BaseScreen {
    Label titleLabel;
    PressButton spinButton;
    PressButton closeButton;
    PressButton coinButton;
    LuckyWheelScreen wheel;
    LogicGroup timerGroup;

    public WheelScreen(GameStage _stage, AssetLoader _builder, Session _session) {
        super(_stage, _builder, _session);
    }

    /**
     * The overlay's backdrop is three stage heights tall; the countdown at index 1 sits 79 px
     * below half the wheel's height and the come-back text at index 2 is centred. act and
     * locale_change read these indices, and wheel must already exist because its height places the
     * countdown.
     */
    private LogicGroup buildTimerOverlay(){
        LogicGroup timerGroup = new LogicGroup(stage.getWidth(), stage.getHeight());
        builder.img()
                .solid("FFFFFF", 0.8f)
                .size(stage.getWidth(), stage.getHeight()*3)
                .parent(timerGroup, 0, 0, Align.center)
                .build();

        builder.lbl()
                .font("primary_font")
                .text("00:00:00")
                .fontScale(1.2f)
                .parent(timerGroup, 0, - (wheel.getHeight()/2 + 79), Align.center)
                .idx(1)
                .build();

        builder.lbl()
                .font("primary_font")
                .text(bundle.get("wheel_comeback"))
                .fontScale(1.2f)
                .parent(timerGroup, 0, 0, Align.center)
                .idx(2)
                .build();

        return timerGroup;
    }

    /**
     * Same 12-hour rule as the menu timer: the label counts down from 12 hours after lastSpin and
     * stays at 0 after that.
     */
    @Override
    public void act(float delta) {
        // Time left until the next free spin (12 hours after the last one)
        long left = Math.max(0, 43200000L - (System.currentTimeMillis() - ((long)session.profile.lastSpin * 1000)));

        Label timeTxt = timerGroup.query(1);
        timeTxt.setText(TimeUtils.msToTime(left));
    }

    @Override
    public void enterStage(Group fromStage) {
        rootGroup.getColor().a = 0;
        rootGroup.setScale(1.5f);
        rootGroup.addAction(Actions.fadeIn(0.3f));
        rootGroup.addAction(Actions.scaleTo(1f, 1f, 0.3f, Interpolation.linear));

        coinButton.setText(UIServices.currency(session.profile.money));

        // val 0 means the player can pay the spin with coins, 1 that the price is out of reach;
        // e.g. price 100 with 80 coins gives 1, and update_state shows the video icon.
        int spinPrice = GameConfig.wheelPrice();
        rootGroup.addAction(ExtAction.event(this, 0, "update_state", session.profile.money >= spinPrice ? 0 : 1, 0));
    }

    @Override
    public String handleEvent(Actor actor, String name, int val, Object param) {
        if(name.equals("quit")) {
            SoundPlayer.playSound("common_button");
            // Returns to the menu, naming wheel as the screen being left.
            stage.curScreen.changeScreen(ScreenContext.inst("wheel", "", 0, 0f, null), "welcome");
        }

        if(name.equals("start_spin")){
            SoundPlayer.playSound("common_button");
            EffectManager.handleEffect("308,0,0,0");
            // The button stays disabled until update_state enables it again, so a second spin
            // cannot start meanwhile.
            spinButton.setTouchable(Touchable.disabled);
        }

        if(name.equals("update_state")){
            spinButton.setTouchable(Touchable.enabled);

            // The overlay and the payment icon appear only once the free spin is used; a new icon
            // image is built on each update_state.
            timerGroup.setVisible(!session.profile.haveSpin);

            // Without a free spin the icon tells how the next spin is paid: val 0 coins, 1 a video.
            spinButton.setIcon(builder.img().region(val == 0 ? "coin" : "com_icon_ads").build(), 20, 5, Align.center | Align.left);
            spinButton.getIcon().setVisible(!session.profile.haveSpin);
        }

        if(name.equals("update_touchable")){
            // param must be a Touchable, or the cast throws; close and spin are switched together.
            closeButton.setTouchable((Touchable)param);
            spinButton.setTouchable((Touchable)param);
        }

        if(name.equals("update_money")){
            coinButton.setText(UIServices.currency(session.profile.money));
        }

        if(name.equals("show_ads")){
            SoundPlayer.playSound("common_button");
            EffectManager.handleEffect("408,0,0,0");
        }

        if(name.equals("locale_change")){
            // Re-reads the bundle for the new locale and reapplies the title, the spin label and
            // the come-back text at overlay index 2.
            bundle = builder.getI18NBundle(session.setting.getI18nKey());
            titleLabel.setText(bundle.get("wheel"));
            spinButton.setText(bundle.get("spin"));

            Label timerText = timerGroup.query(2);
            timerText.setText(bundle.get("wheel_comeback"));
        }

        return "";
    }

    @Override
    public void init(LogicGroup _main) {
        // rootGroup is set by super.init, so it must come before the wheel and buttons are
        // attached.
        super.init(_main);

        _main.setSize(stage.getWidth(), stage.getHeight());
        _main.setOrigin(Align.center);

        Image filter = builder.img()
                .solid("FFFFFF", 0.8f)
                .size(stage.getWidth(), stage.getHeight())
                .build();

        builder.img()
                .region("leaves")
                .parent(_main, 0, 350, Align.center)
                .build();

        builder.img()
                .region("wheel_base")
                .parent(_main, 20, 0, Align.center)
                .build();

        // Created before the overlay and labels, whose positions depend on its height.
        wheel = GameStage.createWheel();
        rootGroup.addActor(wheel, 0, 87.0f, Align.center);

        timerGroup = buildTimerOverlay();
        timerGroup.setVisible(!session.profile.haveSpin);
        // Added after the wheel so it draws above it.
        rootGroup.addActor(timerGroup, 0, 0, Align.center);

        // Title and spin button are placed from half the wheel's height, 80 px above and 15 px
        // below the screen centre's offset, so they follow the wheel's size.
        titleLabel = builder.lbl()
                .font("title_font")
                .fontScale(1.2f)
                .text(bundle.get("wheel"))
                .parent(_main, 0, wheel.getHeight()/2 + 80, Align.center)
                .build();

        spinButton = builder.jkBtn()
                .bg("com_btn_green")
                .lbl(bundle.get("spin"), 1)
                .lblPos(0, 10, Align.center)
                .click(this, "start_spin", 0, null)
                .parent(_main, 10, -(wheel.getHeight()/2 + 15), Align.center)
                .build();

        // The close button sits at the right, 20 px below half the wheel's height above the
        // centre.
        closeButton = builder.jkBtn()
                .bg("com_close")
                .bgd("com_close_down")
                .parent(_main, 63, wheel.getHeight()/2 - 20, Align.center | Align.right)
                .click(this, "quit", 0, null)
                .build();

        Label coinText = builder.lbl()
                .font("primary_font")
                .text(UIServices.currency(session.profile.money))
                .build();

        coinButton = builder.jkBtn()
                .bg("com_frame_coin")
                .bgd("com_frame_coin")
                .lbl(coinText)
                .lblPos(5, 10, Align.center)
                .click(this, "show_ads", 0, null)
                .parent(rootGroup, 17, 22, Align.topRight)
                .idx(1)
                .build();
    }
}
