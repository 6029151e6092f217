/*
 * Lists the daily quests in a vertical scroll pane, with one QuestItem row per entry of
 * DailyQuestDto.quests. Each row shows the mission text, reward and progress, plus a tick once
 * claimed. "show" clears stage effects, forwards "update_state_gift" to rootGroup, rebuilds the
 * rows through "getData" and then opens the popup, so the rows reflect the session at opening
 * time. Tapping a finished, unclaimed row claims it through session.dailyQuest and flies coins to
 * screen 1, whose money label is refreshed when they land. "quit" sends that screen
 * "notify_reward" before closing.
 */
package app.popup;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.almevo.eggmodel.Session;
import com.almevo.eggmodel.dto.DailyQuestDto;
import com.almevo.eggmodel.effects.EffectManager;
import com.almevo.sdk.extend.BaseGame;
import com.almevo.sdk.extend.GameStage;
import com.almevo.sdk.utils.AssetLoader;
import com.almevo.sdk.utils.JsonLoader;
import com.almevo.sdk.utils.NumberFormatter;
import com.almevo.sdk.utils.SoundPlayer;
import com.almevo.sdk.utils.component.LogicGroup;
import com.almevo.ui.UIServices;

public class DailyQuestPopup extends BaseScreen {
    Label titleLabel;
    ScrollPane questScroll;
    VerticalGroup questList;

    public DailyQuestPopup(GameStage stage, AssetLoader builder, Session session) {
        super(stage, builder, session);
    }

    @Override
    public String handleEvent(Actor sender, String msg, int extraInt, Object extraObj) {
        if (msg.equals("show")) {
            stage.clearEffect();
            rootGroup.handleEvent(sender, "update_state_gift", extraInt, null);
            handleEvent(sender, "getData", 0, null);
            stage.addPopUp(rootGroup, 0, 0, Align.center);
            slideIn();
        }
        if (msg.equals("getData")) {
            // Clearing first keeps a second "show" from stacking duplicate rows.
            questList.clear();

            // Copies the quest map's values into a typed array, and rows are added in that
            // iteration order.
            DailyQuestDto[] quests = DailyQuestDto.quests.values().toArray().toArray(DailyQuestDto.class);

            for (DailyQuestDto quest : quests) {
                QuestItem questItem = new QuestItem(this, quest);
                questList.addActor(questItem);
            }
        }
        if (msg.equals("quit")) {
            stage.query(1).handleEvent(null, "notify_reward", 0, 0);
            SoundPlayer.playSound("common_button");
            stage.clearPopupNoDelay();
        }
        if (msg.equals("locale_change")) {
            String key = session.setting.getI18nKey();
            this.bundle = builder.getI18NBundle(key);
            titleLabel.setText(bundle.get("daily_quest"));
        }
        return "";
    }

    @Override
    public void enterStage(Group top) {
    }

    @Override
    public void init(LogicGroup panel) {
        super.init(panel);
        // rootGroup spans the world size, while the overlay and header hang on the panel passed
        // in.
        rootGroup.setSize(BaseGame.getWorldWidth(), BaseGame.getWorldHeight());
        rootGroup.setOrigin(Align.center);
        builder.img().solid("FFFFFF", .8f)
                .size(stage.getWidth(), stage.getHeight() * 3).parent(panel, 0, 0, Align.center).build();
        builder.img().region("popup_header").parent(panel, 0, 200, Align.center | Align.top).build();
        builder.jkBtn().bg("com_close").bgd("com_close_down")
                .parent(panel, 40, 200, Align.topRight)
                .click(this, "quit", 0, null).build();

        titleLabel = builder.lbl().font("title_font").fontScale(1)
                .text(bundle.get("daily_quest"))
                .parent(panel, 0, 215, Align.center | Align.top).build();

        // Create quest list
        questList = new VerticalGroup();
        // 30 units between rows and 10 of padding above and below, with rows stacked from the top.
        questList.space(30);
        questList.padTop(10);
        questList.padBottom(10);
        questList.top();

        // Create scroll pane
        float scrollWidth = panel.getWidth();
        // The list gets the panel's full width and 55% of its height, for example 704 for a
        // 1280-high panel.
        float scrollHeight = panel.getHeight() * 0.55f;

        questScroll = new ScrollPane(questList);
        questScroll.setSize(scrollWidth, scrollHeight);
        // The first flag disables the horizontal axis, so the list scrolls only vertically.
        questScroll.setScrollingDisabled(true, false);

        rootGroup.addActor(questScroll, 0, -100, Align.center);

        new JsonLoader();
    }

    /**
     * One 600x145 row for a quest. It keeps its owner to reach the builder, bundle, session and
     * stage, and it reads progress from the session again in refreshState.
     */
    public static class QuestItem extends LogicGroup {
        DailyQuestPopup owner;
        Label countLabel;
        Image tickImage;
        int missionId;

        QuestItem(DailyQuestPopup owner, DailyQuestDto dto) {
            super(600, 145);
            this.missionId = dto.id;
            this.owner = owner;
            owner.builder.img().nPatch("frm_btn_home", 200, 200, 0, 0)
                    .size(600, 174)
                    .origin(Align.center)
                    .parent(this, 0, 0, Align.center).build();

            owner.builder.img().region("coin_quest")
                    .scale(1.2f, 1.2f)
                    .parent(this, 20, 7, Align.topLeft).idx(1).build();

            // Mission text keys count from 0 while ids count from 1, so id 3 reads "mission_2".
            String missionCode = "mission_" + (missionId - 1);
            String missionDesc = owner.bundle.get(missionCode);
            Label descLabel = owner.builder.lbl().text(missionDesc).fontScale(.9f)
                    .align(Align.center)
                    .parent(this, 120, 5, Align.topLeft).build();
            // Placeholder that refreshState overwrites at the end of the constructor.
            countLabel = owner.builder.lbl().text("(200/200)").font("primary_font")
                    .fontScale(.9f)
                    .parent(this, 0, 15, Align.center | Align.bottom).build();

            tickImage = owner.builder.img().region("tick").visible(false)
                    .parent(this, 15, 0, Align.center | Align.right).build();

            owner.builder.lbl().text(dto.reward + "").fontScale(.9f).font("primary_font")
                    .align(Align.center).parent(this).pos(70, 40, Align.center).build();

            descLabel.setAlignment(Align.center);
            descLabel.setWrap(true);
            descLabel.setWidth(400);

            // Must run after countLabel and tickImage exist, since it writes to both, and it also
            // sets the row's first touchability.
            refreshState(dto);

            // Taps reach claimReward only while the row is touchable, which refreshState allows
            // only for finished, unclaimed missions. A drag or a release off the row is no click.
            addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    claimReward(dto);
                }
            });
        }

        /**
         * Claims in the session first, then refreshState reads the claimed state again so the row
         * drops its touch and shows the tick at once. Coins fly from the row's child 1 to child 1
         * of screen 1. The quest effect is applied and that screen told "update_money" only when
         * the flight ends, so money rises as the coins land.
         */
        void claimReward(DailyQuestDto dto) {
            SoundPlayer.playSound("reward_daily");
            owner.session.dailyQuest.claimMission(dto.id);
            refreshState(dto);
            Vector2 from = GameStage.absPos(query(1), 0, 0, Align.center);
            Actor coinButton = owner.stage.query(1).query(1);
            Vector2 to = GameStage.absPos(coinButton, 21, 10, Align.bottomLeft);
            UIServices.moneyAnimBridge(10, from.x, from.y, to.x, to.y, () -> {
                EffectManager.handleEffect(owner.session, dto.effect);
                owner.stage.query(1).handleEvent(null, "update_money", 0, null);
            });
        }

        /**
         * For example, count 150 and target 200 show "(150/200)" in yellow and the row stays
         * untouchable. At 200 and unclaimed it turns green and touchable. Once claimed it stays
         * green, shows the tick and is untouchable again.
         */
        void refreshState(DailyQuestDto dto) {
            boolean claimed = owner.session.dailyQuest.getMissionClaimed(dto.id);
            int count = owner.session.dailyQuest.getMissionCount(dto.id);
            countLabel.setText("(" + NumberFormatter.formatNumberK(count) + "/" + NumberFormatter.formatNumberK(dto.target) + ")");
            countLabel.setColor(count >= dto.target ? Color.GREEN : Color.valueOf("#fced60"));
            setTouchable(Touchable.disabled);
            if (count >= dto.target && !claimed) {
                setTouchable(Touchable.enabled);
            }
            tickImage.setVisible(claimed);
        }
    }
}
