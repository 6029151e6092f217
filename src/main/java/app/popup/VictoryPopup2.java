/*
 * Shows the victory popup with the stars earned, the score and the accumulated-star progress
 * toward a gift that opens into coin and item rewards. "show" sets the stars from alpha and the
 * score from obj, then schedules playStarAnimations behind an interstitial. Most later steps are
 * timed ExtAction.event calls that come back into handleEvent as "lock_input", "release_input",
 * "show_ads_mark", "win_effect", "gift_open", "money_anim" and "gift_anim". The gift opens for
 * free when the accumulated stars reach the maximum, and otherwise only after a rewarded video.
 * Gift coins are held in coinsEarned until "next_level" flies them to a coin frame and applies
 * them.
 */
package app.popup;

import static com.badlogic.gdx.math.Interpolation.fastSlow;
import static com.badlogic.gdx.math.Interpolation.slowFast;
import static com.badlogic.gdx.math.Interpolation.swingOut;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.forever;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.rotateTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.almevo.eggmodel.Session;
import com.almevo.eggmodel.effects.EffectManager;
import com.almevo.sdk.extend.BaseGame;
import com.almevo.sdk.extend.GameStage;
import com.almevo.sdk.extend.IndexedContainer;
import com.almevo.sdk.extend.ScreenContext;
import com.almevo.sdk.utils.AssetLoader;
import com.almevo.sdk.utils.AnalyticsHelper;
import com.almevo.sdk.utils.SoundPlayer;
import com.almevo.sdk.utils.action.ExtAction;
import com.almevo.sdk.utils.component.LogicGroup;
import com.almevo.sdk.utils.component.widget.HorizontalProgressBar;
import com.almevo.sdk.utils.component.widget.PressButton;
import com.almevo.ui.UIServices;
import app.config.GameConfig;

import java.util.List;

public class VictoryPopup2 extends BaseScreen {
    public VictoryPopup2(GameStage stage, AssetLoader assetLoader, Session session) {
        super(stage, assetLoader,session);
    }

    /**
     * The closed gift takes taps ("check_star"). giftOpenImage sits at the same spot and replaces
     * it once "gift_open" runs.
     */
    Image giftImage;
    Image giftOpenImage;
    /**
     * A glow behind the board, rotated continually by act.
     */
    Image effectImage;
    /**
     * Marks that opening the gift needs a video. It is shown only by "show_ads_mark".
     */
    Image adsIcon;
    HorizontalProgressBar starProgress;

    Label titleLabel;
    Label starCountLabel;
    Label coinCountLabel;
    Label scoreLabel;
    Label scoreValueLabel;

    /**
     * Reset to 0 on each "show", increased by every "money_anim", and paid out by "next_level".
     */
    int coinsEarned;
    PressButton nextButton;


    /**
     * Empties the accumulated stars at once, so the bar, the label and the ads mark show a fresh
     * cycle. The gift itself opens 0.5 s later through "gift_open". Reached from "check_star",
     * either after an earned video or directly when the stars are full.
     */
    private void resetStars(){
        session.level.setAccStars(0);
        starProgress.setPercent(0,true);
        starCountLabel.setText(0+"/"+session.level.getMaxStar());
        adsIcon.setVisible(false);
        rootGroup.addAction(ExtAction.event(this, 0.5f,"gift_open",0,0));
    }

    /**
     * Each star animates; the rest is scheduled once, even with stars == 0. For 3 stars, the gift
     * pops at (3+1)*0.40 = 1.6 s, the ads mark shows at 1.9 s and input is released at 0.65*3 =
     * 1.95 s.
     */
    private void playStarAnimations(int stars){
        // Stars are fetched by the same idx(i+1) given to them in init, so i = 0..2 reaches stars
        // 1..3.
        for (int i=0;i<stars;i++){
            UIServices.starAnimBridge(rootGroup.query(i+1),i+1);
        }
        giftImage.setVisible(true);
        giftImage.setScale(0,0);
        effectImage.setVisible(true);
        effectImage.setScale(0,0);
        giftImage.addAction(delay((stars+1)*0.40f,scaleTo(1,1,0.3f, swingOut)));
        effectImage.addAction(delay((stars+1)*0.40f,scaleTo(1,1,0.3f, swingOut)));
        // Input is locked at once. With stars == 0, the release is also scheduled at 0 s.
        rootGroup.addAction(ExtAction.event(this, 0,"lock_input",0,0));
        rootGroup.addAction(ExtAction.event(this, 0.65f*stars,"release_input",0,0));
        rootGroup.addAction(ExtAction.event(this, (stars+1)*0.40f+0.3f,"show_ads_mark",0,0));
        if (stars == 3){
            rootGroup.addAction(ExtAction.event(this, 0.4f,"win_effect",0,0));
        }

    }

    @Override
    public void act(float delta) {
        // Turns the glow 100 degrees per second of frame time, whether it is visible or not.
        effectImage.setRotation(effectImage.getRotation()+delta*100);
    }

    @Override
    public String handleEvent(Actor source, String ev, int alpha, Object obj) {

        if (ev.equals("show")){
            // Fully qualified because the imported GameStage is the sdk class, not the board one.
            app.board.GameStage.getInstance().clearActions();
            // alpha is the star count, so alpha 2 shows stars 1 and 2 and hides star 3.
            rootGroup.query(1).setVisible(alpha>=1);
            rootGroup.query(2).setVisible(alpha>=2);
            rootGroup.query(3).setVisible(alpha>=3);
            scoreValueLabel.setText(""+ obj);


            effectImage.setVisible(false);
            giftOpenImage.setVisible(false);
            stage.addPopUp(rootGroup,0,0,Align.center);
            slideIn();
            // After 0.15 s an interstitial is requested, and the star animation is passed as its
            // second callback instead of being started here.
            rootGroup.addAction(delay(0.15f,run(() -> showInterstitial(()->{},()-> playStarAnimations(alpha)))));
            // Stops the shake left over from an earlier showing and levels the gift before it may
            // be restarted below.
            giftImage.clearActions();
            giftImage.setRotation(0);
            starCountLabel.setText(session.level.getAccStars()+"/"+session.level.getMaxStar());
            // The float cast avoids integer division. Three of nine stars gives 3/9f*100 ≈ 33.3
            // instead of 0.
            starProgress.setPercent(session.level.getAccStars()/(float)session.level.getMaxStar()*100,true);
            // Removes the coin icon that an earlier "money_anim" attached to the button.
            if (nextButton.getIcon()!=null) nextButton.getIcon().remove();
            adsIcon.setVisible(false);
            coinsEarned = 0;

            builder.platform.GetConfigIntValue("vic_money_ads_scale",10);

            // A full bar makes the gift shake in a 0.7 s loop until the next "show" clears it.
            if (session.level.getAccStars()>=session.level.getMaxStar()){
                giftImage.addAction(forever(sequence(rotateTo(-10,0.1f, fastSlow),rotateTo(10,0.1f, fastSlow),rotateTo(-10,0.1f, fastSlow),rotateTo(10,0.1f, fastSlow),rotateTo(0,0.3f, fastSlow))));
            }


            if (GameConfig.showAdsBanner()) {
                builder.platform.ShowBanner(true);
            }
        }
        if (ev.equals("release_input")) nextButton.setTouchable(Touchable.enabled);
        if (ev.equals("lock_input")) nextButton.setTouchable(Touchable.disabled);
        if (ev.equals("win_effect")) SoundPlayer.playSound("starBlow");
        if (ev.equals("menu")) {

            SoundPlayer.playSound("common_button");
            stage.clearPopupNoDelay();
            // Leaves the popup and asks the current screen to change to a "play" context, with
            // "welcome" as the second argument.
            stage.curScreen.changeScreen(ScreenContext.inst("play", "", 0, 0,null), "welcome");

        }
        if (ev.equals("quit")) {
            // Hides the banner that "show" may have opened and removes only this popup.
            builder.platform.ShowBanner(false);
            stage.clearPopupNoDelay(rootGroup);
        }
        if (ev.equals("next_level")){
            SoundPlayer.playSound("common_button");
            // Disables the button first, so further taps cannot trigger this branch again while it
            // runs.
            rootGroup.handleEvent(null,"lock_input",0,null);

            if (coinsEarned>0){
                // A temporary coin frame is placed on the static UI root as the flight target. It
                // shows profile money, which "money_anim" has already lowered by coinsEarned.
                PressButton infoCoinsButton = builder.jkBtn()
                        .bg("com_frame_coin").bgd("com_frame_coin")
                        .lbl(builder.lbl()
                                .text(UIServices.currency(session.profile.money))
                                .locale(false).build())
                        .lblPos(5,10, Align.center)
                        .parent(stage.staticUIRoot, 17, 113, Align.topLeft)
                        .idx(1).build();
                Vector2 start =  GameStage.absPos(nextButton,0,0,Align.center);
                Vector2 target =  GameStage.absPos(infoCoinsButton,21,10,Align.bottomLeft);


                // alpha here is the 20 bound to the button's click in init. When the flight ends,
                // the coins are applied through an effect, query(4) on the stage is told
                // "update_money", the frame's text is refreshed, and the frame is removed 0.5 s
                // later.
                UIServices.moneyAnimBridge(alpha, start.x, start.y, target.x, target.y, () -> {
                    EffectManager.handleEffect(session, "1,1," + coinsEarned +",0");
                    stage.query(4).handleEvent(null,"update_money", 0, null);
                    EffectManager.handleEffect("304,1,0,0");
                    infoCoinsButton.setText(UIServices.currency(session.profile.money));
                    infoCoinsButton.addAction(delay(0.5f, Actions.removeActor()));
                });

            } else EffectManager.handleEffect("304,1,0,0");

            // "quit" is queued at 0 s. The coin flight still finishes because its frame lives on
            // the static UI root, not in this popup.
            rootGroup.addAction(ExtAction.event(this, 0,"quit", 0,0));
        }

        if (ev.equals("replay")) {
            SoundPlayer.playSound("common_button");
            EffectManager.handleEffect("302,0,0,0");
            rootGroup.addAction(ExtAction.event(this, 0,"quit", 0,0));
        }


        if (ev.equals("show_ads_mark"))  {
            // The mark shows only while the stars are below the maximum, which is when opening the
            // gift takes a video.
            adsIcon.setVisible(session.level.getAccStars()<session.level.getMaxStar());
        }

        if (ev.equals("check_star")) {

            // A tap on the gift opens it for free when the bar is full. Below that, an earned
            // video is required, and a missing video just shows a toast.
            if (session.level.getAccStars()<session.level.getMaxStar()) {
                if (!builder.platform.isVideoRewardReady()) {
                    showToast(bundle.get("ads_not_avail"));
                    return "";
                }
                BaseGame.showVideoReward(rewarded -> {
                    if (rewarded) {
                        AnalyticsHelper.pushEventAnalytics("reward","victory_gift");
                        resetStars();
                        builder.platform.TrackCustomEvent("open_gift_ads");
                    }
                });
            } else {
                resetStars();
            }




        }
        if (ev.equals("gift_open")){
            SoundPlayer.playSound("common_button");
            // Cleared first so that the loop below reads only the entries added by the two
            // handleEffect calls.
            session.effectResult.clear();
            EffectManager.handleEffect(session,"200,1,0,0");
            EffectManager.handleEffect(session,"200,2,0,0");
            float delayTime = 0;
            int order = 0;
            giftImage.setRotation(0);
            giftImage.setVisible(false);
            giftOpenImage.setVisible(true);
            // Results are staggered 0.7 s apart, so the third starts at 1.4 s. order is the 1-based
            // position, used as the sound number and the effect-layer index.
            for (int i =0;i<=session.effectResult.size()-1;i++){
                order++;
                List<Integer> result = session.effectResult.get(i);
                // result type 2 spawns a gift animation, type 1 a coin animation
                if (result.get(0)== 2){
                    // For a gift entry, alpha carries result.get(1), the item slot, and obj
                    // carries order.
                    rootGroup.addAction(ExtAction.event(this, delayTime,"gift_anim",result.get(1),order));
                }
                if (result.get(0)== 1){
                    rootGroup.addAction(ExtAction.event(this, delayTime,"money_anim", result.get(2),order));
                }
                delayTime+=0.7f;
            }

            // Cleared again once every entry has been turned into a scheduled event.
            session.effectResult.clear();
            return "";
        }
        if (ev.equals("money_anim")){
            // A fresh coin icon on the button serves as the landing point for this flight.
            nextButton.setIcon(builder.img().region("coin").build(),15,0,Align.center | Align.right);
            Vector2 start = GameStage.absPos(giftOpenImage,0,0,Align.center);
            Vector2 end = GameStage.absPos(nextButton.getIcon(),0,0,Align.bottomLeft);
            // The sound number is capped at 5, so order 7 plays "e5".
            SoundPlayer.playSound("e"+Math.min((int)obj,5));
            EffectManager.handleEffect("appear",499,100,(int)start.x,(int)start.y);
            // alpha is the coin amount from result.get(2). It moves from profile money into
            // coinsEarned at once, so a "next_level" tapped while the coins fly still pays it out.
            session.profile.money -= alpha;
            coinsEarned+=alpha;
            UIServices.moneyAnimBridge(6, start.x, start.y, end.x, end.y, () -> {
                // The count label is updated only when the flight lands, and it shows the running
                // total.
                coinCountLabel.setText(""+coinsEarned);
            });
            return "ok";
        }
        if (ev.equals("gift_anim")){
            LogicGroup itemBar = stage.query(5);
            // alpha selects both the icon (itemIcons[alpha-1]) and the bar slot
            // (itemBar.query(alpha)), so it must be 1 to 4.
            String[] itemIcons = new String[]{"e21","e23","e24","e22"};
            IndexedContainer effectLayer = stage.effectLayer;
            Vector2 giftPos = GameStage.absPos(giftOpenImage,Align.bottomLeft);
            Vector2 slotPos = GameStage.absPos(itemBar.query(alpha),Align.bottomLeft);
            // The item starts at a tenth of its size. It is indexed by order in the effect layer
            // so that "remove_child" can find it again.
            Image flyingItem = builder.img().region(itemIcons[alpha-1]).origin(Align.center).scale(0.1f,0.1f).parent(effectLayer,giftPos.x,giftPos.y-20,Align.bottomLeft).idx((int)obj).build();
            SoundPlayer.playSound("e"+Math.min((int)obj,5));
            Vector2 giftCenter = GameStage.absPos(giftOpenImage,0,0,Align.center);
            EffectManager.handleEffect("appear",499,100,(int)giftCenter.x,(int)giftCenter.y);
            // Grow 0.3 s, wait 0.3 s, then move and shrink for 0.5 s, for a total of 1.1 s.
            flyingItem.addAction(ExtAction.sequence3(scaleTo(1f,1f,0.3f, fastSlow),delay(0.3f), ExtAction.parallel2(moveTo(slotPos.x,slotPos.y,0.5f, slowFast),scaleTo(0.25f,0.25f,0.5f, slowFast))));
            // The bar is told at 1.1 s, when the flight ends, and the item is removed 0.02 s
            // later.
            itemBar.addAction(ExtAction.event(itemBar, 1.1f,"gift_eff_end", alpha,0));
            effectLayer.addAction(ExtAction.event(effectLayer, 1.12f,"remove_child", (int)obj,0));

        }

        if (ev.equals("locale_change")){
            String locale = session.setting.getI18nKey();
            // The bundle is reloaded first, so the score, next-level and victory texts all come
            // from the new locale.
            bundle = builder.getI18NBundle(locale);
            scoreLabel.setText(bundle.get("score"));
            nextButton.setText(bundle.get("next_lv"));
            titleLabel.setText(bundle.get("victory"));
        }
        return "";
    }

    @Override
    public void init(LogicGroup group) {
        super.init(group);
        // A size of 450x610 with a centred origin; positions below are relative to this group.
        group. setSize(450f, 610f);
        group.setOrigin(Align.center);
        builder.img().solid("FFFFFF",0.8f).size(stage.getWidth(),stage.getHeight()*3f).parent(group,0,0, Align.center).build();
        effectImage = builder.img().region("vic_effect").origin(Align.center).parent(group,0,-230, Align.center | Align.top).build();
        builder.img().region("com_nine_notitle").parent(group,0,0,Align.center).build();

        builder.img().nPatch("com_small_board",40,40,40,40).size(group.getWidth()*0.9f,197).parent(group,0,50,Align.center).build();

        builder.img().region("vic_rib").parent(group,0,-10,Align.center | Align.top).build();


        // Top-left offsets of stars 1 to 3. Star 3 sits 45 higher, between the other two.
        int[] starX = new int[]{54,288,158};
        int[] starY = new int[]{-120,-120,-165};
        titleLabel = builder.lbl().font("title_font").text(bundle.get("victory")).fontScale(1.4f).parent(group,0,10, Align.center | Align.top).build();
        starCountLabel = builder.lbl().fontScale(0.6f).locale(false).text("").parent(group,0,221, Align.center | Align.bottom).build();
        // The initial 40 percent is replaced by the real ratio on each "show".
        starProgress = builder.prog().frame("vic_bar_1").progress("vic_bar_2").offset(16,16).percent(40).parent(group,-40,160,Align.center | Align.bottom).build();
        giftImage = builder.img().region("vic_gift").click(this,"check_star",0,null).origin(Align.center).parent(group,320,137,Align.bottomLeft).build();
        giftOpenImage = builder.img().region("vic_gift_op").origin(Align.center).parent(group,320,137,Align.bottomLeft).build();
        // Not touchable, so taps on the mark fall through to the gift beneath it.
        adsIcon =  builder.img().region("com_icon_ads").origin(Align.center).scale(0.7f,0.7f).touchable(false).parent(group,349,170,Align.bottomLeft).build();
        scoreLabel =  builder.lbl().text(bundle.get("score")).fontScale(1.2f).parent(group,0,90, Align.center).build();
        scoreValueLabel =  builder.lbl().text("0").fontScale(1.4f).parent(group,0,15, Align.center).build();
        // The click passes alpha 20 into "next_level", where it becomes the first argument of the
        // coin flight.
        nextButton = builder.jkBtn()
                .bg("com_btn_blue")
                .lbl(builder.getI18Format(bundle,"next_lv",5),1)
                .lblPos(0,10,Align.center)
                .click(this,"next_level",20,null)
                .scale(1.1f)
                .parent(group,0,40, Align.center | Align.bottom)
                .build();
        // A child of the button, placed 80 right of its right-centre. "money_anim" writes the
        // running coin total into it.
        coinCountLabel = builder.lbl().locale(false).fontScale(0.9f).text("").visible(false).parent(nextButton,80,2,Align.center | Align.right).build();

        for (int i=0;i<3;i++) {
            // Each star gets an off image and an on image at the same spot with the same index.
            // The on image is added second, so it draws on top.
            builder.img().region("vic_star_off_"+(i+1)).origin(Align.center).parent(group,starX[i],starY[i],Align.topLeft).idx(i+1).build();
            builder.img().region("vic_star_"+(i+1)).origin(Align.center).parent(group,starX[i],starY[i],Align.topLeft).idx(i+1).build();
        }
    }

    @Override
    public void enterStage(Group stage) {

    }

}
