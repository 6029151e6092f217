/*
 * Shows a popup that offers a free wheel spin in exchange for watching a rewarded video. init
 * builds the widgets once and wires the watch and close buttons to the "watch_ads" and "quit"
 * events. handleEvent dispatches those by name, together with "show" and "locale_change". The
 * close button and the video callback both send "quit", so the popup is cleared on either path.
 */
package app.popup;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.almevo.eggmodel.Session;
import com.almevo.sdk.extend.BaseGame;
import com.almevo.sdk.extend.GameStage;
import com.almevo.sdk.utils.AssetLoader;
import com.almevo.sdk.utils.SoundPlayer;
import com.almevo.sdk.utils.component.LogicGroup;
import com.almevo.sdk.utils.component.widget.PressButton;
import app.board.LuckyWheelScreen;

public class FreeSpinPopup extends BaseScreen {
    public FreeSpinPopup(GameStage stage, AssetLoader assetLoader, Session session) {
        super(stage, assetLoader,session);
    }
    /**
     * Kept as fields so that "locale_change" can rewrite their texts after init has built them.
     */
    Label titleLabel;
    Label descLabel;
    PressButton watchButton;
    @Override
    public String handleEvent(Actor source, String ev, int alpha, Object obj) {
        if (ev.equals("show")){
            // The group is made visible and slid in only when addPopUp returns true; otherwise
            // nothing changes.
            if(stage.addPopUp(rootGroup,0,0, Align.center)){
                rootGroup.setVisible(true);
                slideIn();
            }

        }

        if (ev.equals("quit")) {
            SoundPlayer.playSound("common_button");
            stage.clearPopupNoDelay();
            // Closing unlocks the wheel again. A rewarded spin is granted through haveSpin
            // instead.
            LuckyWheelScreen.getInstance().setSpinDisabled(false);
        }

        if (ev.equals("watch_ads")) {
            SoundPlayer.playSound("common_button");
            // When no video is ready, the player gets a toast and the popup stays open, because
            // the early return skips the video request.
            if (!builder.platform.isVideoRewardReady()) {
                showToast(bundle.get("ads_not_avail"));
                return "";
            }
            // The callback gets whether the reward was earned. A spin is granted only on true, but
            // "quit" is sent in both cases, so a skipped video also closes the popup.
            BaseGame.showVideoReward(rewarded -> {
                if (rewarded){
                    session.profile.haveSpin = true;
                    // The granted spin is made known by sending "update_state" to whatever
                    // query(10) on the renderer returns.
                    BaseGame.renderer().query(10).handleEvent(null,"update_state",0,null);
                }
                rootGroup.handleEvent(null,"quit",0,null);
            });
        }

        if (ev.equals("locale_change")){
            // The bundle is reloaded for the current i18n key before the three texts are set from
            // it.
            String locale = session.setting.getI18nKey();
            bundle = builder.getI18NBundle(locale);
            watchButton.setText(bundle.get("watch"));
            titleLabel.setText(bundle.get("free_spin"));
            descLabel.setText(bundle.get("free_spin_desc"));
        }
        return "";
    }

    @Override
    public void init(LogicGroup group) {
        super.init(group);
        // A size of 507x600 with a centred origin; every position below is relative to this group.
        group. setSize(507f, 600f);
        group.setOrigin(Align.center);
        // Added first so it draws behind the panel. It covers the stage width and three times its
        // height, centred on the group, so it dims everything around the popup.
        builder.img().solid("FFFFFF",0.8f).size(stage.getWidth(),stage.getHeight()*3f).parent(group,0,0,Align.center).build();
        builder.img().nPatch("com_nine",151,169,218,128).size(group.getWidth(),group.getHeight()).parent(group,0,0,Align.center | Align.bottom).build();
        builder.img().region("reward_daily_pn").parent(group,0,150,Align.center | Align.top).build();

        // The title y of group.getHeight()/2-45 is 600/2-45 = 255 above the centre.
        titleLabel = builder.lbl().font("title_font").text(bundle.get("free_spin")).fontScale(1.3f).parent(group,0,group.getHeight()/2-45,Align.center).build();
        descLabel = builder.lbl().text(bundle.get("free_spin_desc")).fontScale(1).parent(group,0,-85,Align.center).build();
        watchButton =  builder.jkBtn()
                .bg("com_btn_blue")
                .lbl(bundle.get("watch"),0.8f)
                .lblPos(15,10,Align.center)
                .icon("com_icon_ads",1,1)
                .icoPos(20,0,Align.center | Align.left)
                .click(this,"watch_ads",0,null)
                .parent(group,0,50,Align.center | Align.bottom)
                .build();
        // The close button sits at the top-right corner, offset -25, 23, and sends "quit" to this
        // screen.
        builder.jkBtn()
                .bg("com_close")
                .bgd("com_close_down")
                .parent(group,-25,23,Align.topRight)
                .click(this,"quit",0,null)
                .build();
    }

    @Override
    public void enterStage(Group stage) {

    }

}
