/*
 * Builds and drives the main menu: a choice between adventure and endless, a difficulty list that
 * replaces it when endless is picked, and spin, daily gift, quest, settings, leaderboard and coin
 * buttons. Widgets are created once in init and then steered by string events in handleEvent,
 * which toggle visibility, switch screens through stage.curScreen or send "show" to other stage
 * actors. act refreshes the free-spin countdown each frame from the session's last spin time. init
 * must run before act, enterStage or handleEvent, since all of them use the fields it fills.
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
import com.almevo.eggmodel.composite.DailyGift;
import com.almevo.eggmodel.effects.EffectManager;
import com.almevo.sdk.extend.ScreenContext;
import com.almevo.sdk.extend.BaseGame;
import com.almevo.sdk.extend.GameStage;
import com.almevo.sdk.utils.component.LogicGroup;
import com.almevo.sdk.utils.component.widget.PressButton;
import com.almevo.sdk.utils.AssetLoader;
import com.almevo.sdk.utils.SoundPlayer;
import com.almevo.sdk.utils.TimeUtils;
import com.almevo.ui.UIServices;

import app.gameplay.GameController;

public class MainMenuScreen extends BaseScreen {
    /**
     * Kept as fields so handleEvent can hide, show or relabel these buttons after init.
     */
    PressButton spinButton;
    PressButton dailyButton;
    PressButton questButton;
    PressButton coinButton;
    PressButton rankButton;
    PressButton moreGamesButton;

    /**
     * modeGroup and difficultyGroup are shown one at a time; play_classic and back_menu swap them.
     */
    LogicGroup modeGroup;
    LogicGroup difficultyGroup;
    LogicGroup timerGroup;

    ModeCard endlessCard;
    ModeCard adventureCard;
    /**
     * One card per difficulty, in the same order as the Difficulty ordinals each card sends as its
     * event value.
     */
    ModeCard[] difficultyCards = new ModeCard[4];

    public MainMenuScreen(GameStage _stage, AssetLoader _builder, Session _session) {
        super(_stage, _builder, _session);
    }

    /**
     * Builds the small countdown placed over the spin button; the label goes to index 1 because
     * act reads it back with query(1), and touch is disabled so the group does not take taps meant
     * for the button it overlaps.
     */
    private LogicGroup buildTimer(){
        LogicGroup group = new LogicGroup(120, 36f);
        builder.img()
                .region("board_timer_menu_spin")
                .parent(group, 0, 0, Align.center)
                .build();
        builder.lbl()
                .text("00:00:00")
                .font("primary_font")
                .fontScale(0.57f)
                .parent(group, 0, 5, Align.center)
                .idx(1)
                .build();

        group.setTouchable(Touchable.disabled);

        return group;
    }

    /**
     * lastSpin holds seconds and is widened to long before scaling to ms; with the last spin 3
     * hours ago, left = 43,200,000 − 10,800,000 = 32,400,000 ms, i.e. 9 hours, and once 12 hours
     * have passed Math.max keeps it at 0.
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
        // With no previous group the zoom-in and the refresh of coins and reward badges are
        // skipped entirely.
        if(fromStage == null) return;

        // Starts fully transparent at 1.5× scale and brings both back to normal over 0.3 s; the
        // centred origin set in init keeps the zoom centred.
        rootGroup.getColor().a = 0;
        rootGroup.setScale(1.5f);
        rootGroup.addAction(Actions.fadeIn(0.3f));
        rootGroup.addAction(Actions.scaleTo(1f, 1f, 0.3f, Interpolation.linear));

        stage.clearEffect();

        // Money may have changed on another screen, so the coin label is reformatted on every
        // entry.
        coinButton.setText(UIServices.currency(session.profile.money));

        // Re-checks both reward badges by sending notify_reward through the root group.
        rootGroup.handleEvent(null, "notify_reward", 0, 0);
    }

    @Override
    public String handleEvent(Actor actor, String name, int val, Object param) {
        // Endless play picks a difficulty first: modeGroup, with the leaderboard and more-games
        // buttons inside it, gives way to the difficulty list, and the bottom row stays hidden
        // until back_menu restores it.
        if(name.equals("play_classic")){
            SoundPlayer.playSound("common_button");

            modeGroup.setVisible(false);
            difficultyGroup.setVisible(true);

            spinButton.setVisible(false);
            timerGroup.setVisible(false);
            dailyButton.setVisible(false);
            questButton.setVisible(false);

            return "";
        }

        if(name.equals("play_adventure")){
            SoundPlayer.playSound("common_button");

            // The context names welcome as the screen being left, the same pattern WheelScreen
            // uses with wheel when it quits.
            stage.curScreen.changeScreen(ScreenContext.inst("welcome", "", 0, 0f, null), "level");
            return "";
        }

        if(name.equals("play_level")){
            SoundPlayer.playSound("common_button");

            stage.curScreen.changeScreen(ScreenContext.inst("welcome", "", 0, 0f, null), "level");
            return "";
        }

        if(name.equals("difficult")){
            // Resets the menu layout first so it is in its default state on return, then maps the
            // card's value to its difficulty: the hard card sends HARD.ordinal(), and
            // values()[val] gives HARD back.
            handleEvent(actor, "back_menu", val, param);

            GameController.difficulty = GameController.Difficulty.values()[val];

            // Starts play with a context carrying -1 and Boolean.TRUE instead of the 0 and null
            // the other switches pass.
            stage.curScreen.changeScreen(ScreenContext.inst("welcome", "", -1, 0f, Boolean.TRUE),
                    "play");

            return "";
        }

        if(name.equals("rank")){
            SoundPlayer.playSound("common_button");

            EffectManager.handleEffect("407,0,0,0");
            return "";
        }

        if(name.equals("notify_reward")){
            // Each red badge shows only while its reward waits: the gift badge while today's gift
            // is not received, the quest badge while a quest reward is available.
            boolean canTakeGift = !session.dailyGift.getIsReceiveGift();
            boolean canTakeQuest = session.dailyQuest.haveReward();

            dailyButton.getIcon().setVisible(canTakeGift);
            questButton.getIcon().setVisible(canTakeQuest);

            return "";
        }

        if(name.equals("back_menu")){
            SoundPlayer.playSound("common_button");

            modeGroup.setVisible(true);
            difficultyGroup.setVisible(false);

            spinButton.setVisible(true);
            timerGroup.setVisible(true);
            dailyButton.setVisible(true);
            questButton.setVisible(true);

            return "";
        }

        if(name.equals("unlockAdvance")){
            // Reverses the locked state built in init: touch is enabled again and the overlay and
            // hint, found by their names ov and lbl, are removed; the null checks cover a card
            // that was never locked or was already unlocked.
            endlessCard.getButton().setTouchable(Touchable.enabled);

            Actor overlay = endlessCard.getButton().findActor("ov");
            if(overlay != null) overlay.remove();

            Actor label = endlessCard.getButton().findActor("lbl");
            if(label != null) label.remove();
        }

        if(name.equals("lang_setting")){
            SoundPlayer.playSound("common_button");

            // Sends show to the stage actor at query index 8, then clears running effects.
            stage.query(8).handleEvent(null, "show", 0, null);
            stage.clearEffect();
            return "";
        }

        if(name.equals("quest")){
            SoundPlayer.playSound("common_button");

            EffectManager.handleEffect("414,0,0,0");

            return "";
        }

        if(name.equals("daily")){
            SoundPlayer.playSound("common_button");

            DailyGift gift = session.dailyGift;
            int dayToShow = gift.dayGift;
            // Once today's gift is received the popup is opened on the previous day, wrapping in a
            // seven-day cycle: dayGift 1 already received gives 0, which becomes 7.
            if(gift.isReceiveGift){
                --dayToShow;
                if(dayToShow == 0) dayToShow = 7;
            }
            stage.query(17).handleEvent(null, "show", dayToShow, null);
            return "";
        }

        if(name.equals("wheel")){
            stage.curScreen.changeScreen(ScreenContext.inst("welcome", "", 0, 0f, null),
                    "wheel");
            SoundPlayer.playSound("common_button");
            return "";
        }

        if(name.equals("setting")){
            stage.query(18).handleEvent(null, "show", 3, null);
            SoundPlayer.playSound("common_button");
            return "";
        }

        if(name.equals("more_games")){
            stage.query(15).handleEvent(null, "show", 3, null);
            SoundPlayer.playSound("common_button");
            return "";
        }

        if(name.equals("show_ads")){
            EffectManager.handleEffect("408,0,0,0");
            SoundPlayer.playSound("common_button");
            return "";
        }

        if(name.equals("locale_change")){
            // Reloads the bundle for the new locale and re-applies each text built from it; the
            // unlock hint exists only while endless is locked, hence the null check.
            bundle = builder.getI18NBundle(session.setting.getI18nKey());

            endlessCard.refreshText();
            adventureCard.refreshText();
            for(ModeCard card : difficultyCards) card.refreshText();
            rankButton.setText(bundle.get("leaderboard"));
            moreGamesButton.setText(bundle.get("other_games"));

            Label unlock = (Label) endlessCard.getButton().findActor("lbl");
            if(unlock != null) {
                unlock.setText(bundle.get("unlock_endless"));
            }
        }

        if(name.equals("update_money")){
            // Refreshes the coin label, then syncs the session through BaseGame.
            coinButton.setText(UIServices.currency(session.profile.money));

            BaseGame.syncSession();
        }

        return "";
    }

    @Override
    public void init(LogicGroup mainGroup) {
        // super.init must come first: it sets rootGroup, which the mode cards use as their click
        // target and the bottom buttons use as their parent.
        super.init(mainGroup);

        // Music starts one second after the menu is built, through a delayed action on the stage.
        stage.addAction(Actions.delay(1f, Actions.run(SoundPlayer::playMusic)));

        // The root covers the whole stage with its origin at the centre, which the zoom-in scale
        // in enterStage relies on.
        mainGroup.setSize(stage.getWidth(), stage.getHeight());
        mainGroup.setOrigin(Align.center);

        //BACKGROUND
        builder.img()
                .region("bgleft")
                .parent(mainGroup, -30, 0, Align.center | Align.left)
                .build();

        builder.img()
                .region("bgright")
                .parent(mainGroup, -30, 0, Align.center | Align.right)
                .build();

        // Tapping the logo raises lang_setting.
        Image logo = builder.img()
                .region("logo")
                .origin(Align.center)
                .scale(0.8f,0.8f)
                .parent(mainGroup, 0, 80, Align.center | Align.top)
                .click(this, "lang_setting", 0, null)
                .build();

        //BUTTONS
        modeGroup = builder.mapGroup()
                .size(574, 400f)
                .parent(mainGroup, 0, -50f, Align.center)
                .build();

        // Adventure sits at the top of modeGroup and endless at the bottom; adventure sends
        // play_level, while endless sends play_classic and so leads to the difficulty list.
        adventureCard = new ModeCard( modeGroup, "adventure", "adventure_mode", "icon_classic", "play_level", 0, 0, Align.center | Align.top,0);
        endlessCard = new ModeCard( modeGroup, "endless", "endless_mode", "icon_adventure", "play_classic", 0, 0, Align.center | Align.bottom,0);

        // Above the cards, so the difficulty choice hides them with the cards.
        rankButton = builder.jkBtn()
                .bg("com_btn_blue")
                .lbl(bundle.get("leaderboard"), 0.9f)
                .lblPos(0, 10, Align.center)
                .click(this, "rank", 0, 0)
                .parent(modeGroup, -130f, 460f, Align.center | Align.bottom)
                .build();
        moreGamesButton = builder.jkBtn()
                .bg("com_btn_blue")
                .lbl(bundle.get("other_games"), 0.9f)
                .lblPos(0, 10, Align.center)
                .click(this, "more_games", 0, 0)
                .parent(modeGroup, 130f, 460f, Align.center | Align.bottom)
                .build();

        // Endless mode stays locked behind an overlay until the level that unlocks it is passed,
        // which is when the level's completion sets this flag and shows the unlock.
        if(!session.profile.endlessUnlocked){
            // While locked, the endless button ignores touch and is covered by a 70% white overlay
            // of its own size and a wrapped hint; their names ov and lbl are what unlockAdvance
            // and locale_change look up.
            endlessCard.getButton().setTouchable(Touchable.disabled);

            builder.img()
                    .solid("#FFFFFF", 0.7f)
                    .size(endlessCard.getButton().getWidth(), endlessCard.getButton().getHeight())
                    .parent(endlessCard.getButton(), 0, 0, Align.center)
                    .name("ov")
                    .build();

            Label unlock = builder.lbl()
                    .text(bundle.get("unlock_endless"))
                    .font("primary_font")
                    .fontScale(0.9f)
                    .parent(endlessCard.getButton(),50,10, Align.center | Align.left)
                    .name("lbl")
                    .build();

            // The hint wraps within 580 px with each line centred.
            unlock.setAlignment(Align.center);
            unlock.setWrap(true);
            unlock.setWidth(580);
        }

        // Hidden at start; only play_classic shows it.
        difficultyGroup = builder.mapGroup()
                .size(574, 700f)
                .visible(false)
                .parent(mainGroup, 0, -80f, Align.center)
                .build();

        // Easy sits at the top and pro at the bottom, with normal 88 px above and hard 88 px below
        // the centre, so the four stack in order; each passes its enum ordinal as the value the
        // difficult branch reads.
        difficultyCards[0] = new ModeCard( difficultyGroup, "easy", "easy_mode", "difficult0", "difficult", 0, 0, Align.center | Align.top, GameController.Difficulty.EASY.ordinal());
        difficultyCards[1] = new ModeCard( difficultyGroup, "normal", "normal_mode", "difficult1", "difficult", 0, 88f, Align.center, GameController.Difficulty.NORMAL.ordinal());
        difficultyCards[2] = new ModeCard( difficultyGroup, "hard", "hard_mode", "difficult2", "difficult", 0, -88f, Align.center, GameController.Difficulty.HARD.ordinal());
        difficultyCards[3] = new ModeCard( difficultyGroup, "pro", "pro_mode", "difficult3", "difficult", 0, 0, Align.center | Align.bottom, GameController.Difficulty.PRO.ordinal());

        // Raises back_menu, which restores the mode cards and the bottom row.
        builder.jkBtn()
                .bg("back_btn")
                .click(this, "back_menu", 0, 0)
                .origin(Align.center)
                .parent(difficultyGroup, 0, -80f, Align.bottomRight)
                .build();

        // Spin, daily and quest form a row 160 px above the bottom, with daily 150 px left and
        // quest 150 px right of the spin button.
        spinButton = builder.jkBtn()
                .bg("menu_spin_btn")
                .origin(Align.center)
                .click(this, "wheel", 0, 0)
                .parent(rootGroup, 0, 160f, Align.center | Align.bottom)
                .build();

        builder.img()
                .region("menu_spin_point")
                .touchable(false)
                .parent(spinButton)
                .pos(spinButton.getWidth()/2, spinButton.getHeight()+10, Align.center | Align.top)
                .build();

        timerGroup = buildTimer();
        // The countdown is centred on the spin button's horizontal centre at its bottom edge, so
        // it overlaps the button's lower part.
        timerGroup.setPosition(spinButton.getX(Align.center), spinButton.getY(), Align.center);
        rootGroup.addActor(timerGroup);

        // Daily and quest each carry a red badge icon, first hidden and then set by notify_reward.
        dailyButton = builder.jkBtn()
                .bg("menu_daily_btn")
                .icon("notify_red", 1, 1)
                .icoPos(-11, 0, Align.bottomRight)
                .click(this, "daily", 0, 0)
                .parent(rootGroup, -150f, 160f, Align.center | Align.bottom)
                .build();

        questButton = builder.jkBtn()
                .bg("menu_quest_btn")
                .icon("notify_red", 1, 1)
                .icoPos(0, -3, Align.bottomRight)
                .click(this, "quest", 0, 0)
                .parent(rootGroup, 150f, 160f, Align.center | Align.bottom)
                .build();

        //SETTING
        builder.jkBtn()
                .bg("setting_btn")
                .click(this, "setting", 0, 0)
                .parent(rootGroup, 30f, 20f, Align.topLeft)
                .build();

        //Coin
        Label coinText = builder.lbl()
                .font("primary_font")
                .text(UIServices.currency(session.profile.money))
                .build();

        // Tapping the coin counter raises show_ads.
        coinButton = builder.jkBtn()
                .bg("com_frame_coin")
                .lbl(coinText)
                .lblPos(5, 10, Align.center)
                .click(this, "show_ads", 0, null)
                .parent(rootGroup, 17, 22f, Align.topRight)
                .idx(1)
                .build();

        // Badges start hidden, and the notify_reward event below shows whichever rewards are
        // waiting.
        dailyButton.getIcon().setVisible(false);
        questButton.getIcon().setVisible(false);

        rootGroup.handleEvent(null, "notify_reward", 0, 0);
    }

    /**
     * A menu card: a framed button with localized title, icon and wrapped subtitle. It keeps
     * bundle keys rather than text so refreshText can redraw it after a locale change, and it uses
     * the outer screen's builder, bundle and rootGroup, so it can only be built inside an
     * initialized MainMenuScreen.
     */
    public class ModeCard extends LogicGroup {
        String titleKey, subtitleKey;
        PressButton button;
        Label subtitleLabel;

        public ModeCard(LogicGroup _parent, String title, String des, String icon, final String event, float x, float y, int align, final int param) {
            super(0, 0);

            titleKey = title;
            subtitleKey = des;

            // The click is sent through rootGroup with the card's event name and param, the route
            // enterStage also uses for notify_reward; the param is the value handleEvent receives,
            // e.g. a difficulty ordinal.
            button = builder.jkBtn()
                    .bg("frm_btn_home")
                    .lbl(bundle.get(titleKey), "title_font",1f)
                    .lblPos(175, 0, Align.topLeft)
                    .icon(icon,1f,1f)
                    .icoPos(34, 8, Align.center | Align.left)
                    .click(rootGroup, event, param, 0)
                    .parent(_parent, x, y, align)
                    .origin(Align.center)
                    .build();

            // The subtitle goes at index 1 in the button, 175 px from its left like the title, and
            // wraps within 450 px.
            subtitleLabel = builder.lbl()
                    .text(bundle.get(subtitleKey))
                    .fontScale(0.65f)
                    .parent(button, 175, 5f, Align.center | Align.left)
                    .idx(1)
                    .build();

            subtitleLabel.setWidth(450f);
            subtitleLabel.setWrap(true);
            subtitleLabel.setAlignment(Align.topLeft);

            // The card takes its button's size, although the button itself is parented to the
            // given group rather than to the card.
            setSize(button.getWidth(), button.getHeight());
        }

        public PressButton getButton(){
            return button;
        }

        /**
         * Looks the stored keys up again in the screen's current bundle, which locale_change has
         * just replaced.
         */
        public void refreshText(){
            button.setText(bundle.get(titleKey));
            subtitleLabel.setText(bundle.get(subtitleKey));
        }
    }
}
