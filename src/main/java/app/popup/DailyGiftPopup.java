/*
 * Shows the daily gift popup, a three-column grid of day cells built from DailyGiftDto.gifts,
 * where collected days get a tick and a dimmed tint and today's uncollected cell pulses until
 * tapped. All interaction runs through handleEvent as string events. A tap on the pulsing cell
 * ("showx2Daily") opens a video offer, and both its buttons end in "clearx2Daily", which schedules
 * "receive_gift" to grant the reward. "update_state_gift" redraws the grid from the session. The
 * doubleRewardClaimed field carries the video outcome from the ad callback to the grant and is
 * reset on each "show".
 */
package app.popup;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.almevo.eggmodel.Session;
import com.almevo.eggmodel.dto.DailyGiftDto;
import com.almevo.eggmodel.dto.DailyQuestDto;
import com.almevo.eggmodel.effects.EffectManager;
import com.almevo.sdk.extend.BaseGame;
import com.almevo.sdk.extend.GameStage;
import com.almevo.sdk.utils.AnalyticsHelper;
import com.almevo.sdk.utils.AssetLoader;
import com.almevo.sdk.utils.SoundPlayer;
import com.almevo.sdk.utils.action.ExtAction;
import com.almevo.sdk.utils.component.IdGrid;
import com.almevo.sdk.utils.component.IdentifiedGroup;
import com.almevo.sdk.utils.component.LogicGroup;
import com.almevo.ui.UIServices;

import java.util.ArrayList;
import java.util.List;

public class DailyGiftPopup extends BaseScreen {
    Label titleLabel;
    Label descLabel;
    IdGrid giftGrid;
    /**
     * Set only by a successful rewarded video and read in "receive_gift" to double the amount;
     * "show" resets it so an earlier ad does not carry over.
     */
    boolean doubleRewardClaimed;

    public DailyGiftPopup(GameStage stage, AssetLoader assets, Session session) {
        super(stage, assets, session);
    }

    /**
     * Builds one day cell whose children are later found by z-index: 1 frame, 2 hidden tick, 3 day
     * label, coin images and amount labels in pairs from 4 up, and plus icons at 11 and 12. Days
     * below 7 get one coin; day 7 gets a 455-wide frame and three coins.
     */
    private IdentifiedGroup buildGiftCell(DailyGiftDto gift) {
        IdentifiedGroup cell = builder.dtoGroup(141, 149);
        cell.id = gift.id;

        if (cell.id == 7) {
            cell.setSize(455, 149);
            builder.img().nPatch("daily_gift_frm_2", 45, 45, 0, 0)
                    .size(cell.getWidth(), cell.getHeight()).parent(cell,
                            0, 0, Align.bottomLeft).idx(1).build();
        } else {
            builder.img().region("daily_gift_frm")
                    .parent(cell, 0, 0, Align.bottomLeft).idx(1).build();
        }

        int[] columnPos = { -120, 0, 120 };
        int[] plusPos = { -60, 60 };
        int totalCoins = gift.id < 7 ? 1 : 3;
        // With a single coin it sits at x 10 instead of -120, and its image and label take indices
        // 4 and 5; three coins take 4 to 9.
        if (gift.id < 7)
            columnPos[0] = 10;
        int z = 4;

        for (int i = 0; i < totalCoins; i++) {
            builder.img().region(gift.resKey).parent(cell, columnPos[i], 0, Align.center)
                    .idx(z++).build();

            // Day 7 splits its amount over three labels by integer division, e.g. 300 shows 100 on
            // each and 100 shows 33 on each.
            builder.lbl().font("primary_font").fontScale(0.6f).locale(false)
                    .text(UIServices.currency(
                            gift.id == 7
                                    ? gift.effect.get(2) / 3
                                    : gift.effect.get(2)))
                    .parent(cell, columnPos[i], 20, Align.center | Align.bottom).idx(z++).build();

            // Plus icons go only between coins: for i 1 and 2 they sit at x -60 and 60 with
            // indices 11 and 12.
            if (i > 0)
                builder.img().region("Icon_Plus")
                        .parent(cell, plusPos[i - 1], -20, Align.center).idx(10 + i)
                        .build();
        }

        builder.img()
                .region("tick").parent(cell, 0, 0, Align.center).visible(false).idx(2).build();

        builder.lbl().fontScale(0.6f).text(bundle.get("day") + " " + gift.id)
                .parent(cell, 5, 0, Align.center | Align.top).idx(3).build();

        tintCell(cell, 1f);
        cell.setOrigin(Align.center);
        return cell;
    }

    /**
     * Tints the frame and each existing child from 4 to 12, leaving the tick (2) and day label (3)
     * untouched; 1 is normal colour and 0.6 dims a collected day. Index 1 must exist, which every
     * cell from buildGiftCell satisfies.
     */
    private void tintCell(LogicGroup cell, float c) {
        cell.query(1).setColor(c, c, c, 1);
        for (int i = 4; i <= 12; i++)
            if (cell.query(i) != null)
                cell.query(i).setColor(c, c, c, 1);
    }

    @SuppressWarnings("rawtypes")
    private void showDoubleRewardDialog(int dayCollect) {
        LogicGroup dialog = new LogicGroup(507, 680);
        dialog.setOrigin(Align.center);

        builder.img().solid("FFFFFF", 0.8f)
                .size(stage.getWidth(), stage.getHeight() * 3).parent(dialog, 0, 0, Align.center)
                .build();

        builder.img().nPatch("com_nine", 151, 169, 218, 128)
                .size(dialog.getWidth(), dialog.getHeight()).parent(dialog, 0, 0, Align.center | Align.bottom)
                .build();

        builder.img().region("reward_daily_pn").parent(dialog, 0, 150, Align.center | Align.top)
                .build();

        builder.lbl().text(bundle.get("showx2Daily")).parent(dialog, 0,
                dialog.getHeight() / 2f - 45, Align.center).build();

        builder.lbl().text(bundle.get("ads_x2daily")).fontScale(1.2f).parent(dialog, 0,
                -100, Align.center).build();

        builder.jkBtn().bg("com_btn_blue").bgd("com_btn_blue")
                .lbl(bundle.get("watch"), 1f).lblPos(15, 10, Align.center).icon("com_icon_ads", 1, 1)
                .icoPos(20, 5, Align.center | Align.left)
                .click(this, "show_ads_x2", dayCollect, null).parent(dialog, 0, 70, Align.center | Align.bottom).build();

        builder.jkBtn().bg("com_close").bgd("com_close_down")
                .parent(dialog, -25, 76, Align.topRight)
                .click(this, "clearx2Daily", dayCollect, null).build();

        rootGroup.addActor(dialog, 0, 0, Align.center);
        rootGroup.index(10, dialog);
        // The whole popup, dialog included, is moved to stage height and swung back to the centre
        // over 0.6 seconds.
        rootGroup.setY(stage.getHeight());
        rootGroup.addAction(Actions.moveToAligned(stage.getWidth() / 2, stage.getHeight() / 2,
                Align.center, 0.6f, Interpolation.swingOut));
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    @Override
    public String handleEvent(Actor actor, String event, int dayCollect, Object obj) {
        if (event.equals("show")) {
            stage.clearEffect();
            // The grid is refreshed before the popup is added, so the ticks and the pulse are
            // already set when it slides in.
            rootGroup.handleEvent(actor, "update_state_gift", dayCollect, null);
            stage.addPopUp(rootGroup, 0, 0, Align.center);
            slideIn();

            doubleRewardClaimed = false;
        }

        if (event.equals("quit")) {
            stage.query(1).handleEvent(null, "notify_reward", 0, 0);
            SoundPlayer.playSound("common_button");
            stage.clearPopupNoDelay();
        }

        if (event.equals("receive_gift")) {
            SoundPlayer.playSound("reward_daily");
            // Leaves the cell at normal size with no pulse or click before the grant.
            Actor target = giftGrid.query(dayCollect);
            target.setScale(1, 1);
            target.clearActions();
            target.clearListeners();
            DailyGiftDto gift = DailyGiftDto.gifts.get(dayCollect);

            // Recorded before the grid refresh below, which reads getIsReceiveGift() to choose
            // between pulse and tick.
            session.dailyGift.receiveGift(dayCollect);

            // Index 2 of the effect is the amount the cell displays. After a successful ad a copy
            // is doubled, so the shared gift table keeps its amounts.
            List<Integer> effect = new ArrayList<>(gift.effect);
            if (doubleRewardClaimed) {
                effect.set(2, effect.get(2) * 2);
            }

            EffectManager.handleEffect(session, effect.toString());
            stage.query(1).handleEvent(null, "update_money", 0, null);
            rootGroup.handleEvent(actor, "update_state_gift", dayCollect, null);
            session.dailyQuest.recordMission(DailyQuestDto.DAILY_REWARD, 1);
        }

        if (event.equals("update_state_gift")) {
            // Walks days 1 to dayCollect; later days stay as built. With dayCollect 3 and today's
            // gift not received, days 1 and 2 are ticked and dimmed, while day 3 becomes clickable
            // and pulses, and the early return keeps it unticked. Once received, all three are
            // ticked.
            for (int i = 0; i < dayCollect; i++) {
                LogicGroup group = (LogicGroup) giftGrid.query(i + 1);
                if (group != null) {
                    group.clearActions();
                    group.clearListeners();
                    if (!session.dailyGift.getIsReceiveGift() && (i + 1 == dayCollect)) {
                        rootGroup.addClick(group, this, "showx2Daily", i + 1, null);

                        group.addAction(Actions.forever(
                                Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.4f, Interpolation.linear),
                                        Actions.scaleTo(1f, 1f, 0.4f, Interpolation.linear))));
                        return "";
                    }

                    group.query(2).setVisible(true);
                    tintCell(group, 0.6f);
                }
            }
        }

        if (event.equals("showx2Daily")) {
            // Stopping the pulse and click first keeps the cell from opening a second dialog; the
            // dialog appears 0.3 seconds later.
            Actor target = giftGrid.query(dayCollect);
            target.setScale(1, 1);
            target.clearActions();
            target.clearListeners();
            SoundPlayer.playSound("common_button");
            rootGroup.addAction(Actions.delay(0.3f, Actions.run(() -> showDoubleRewardDialog(dayCollect))));
        }

        if (event.equals("clearx2Daily")) {
            SoundPlayer.playSound("common_button");
            // Reached from both the close button and the ad callback, so the gift is granted
            // through one path either way; the null check lets the dialog already be gone.
            Actor dialog = rootGroup.query(10);
            if (dialog != null)
                dialog.remove();

            // Input is blocked for one second while "receive_gift" fires after 0.15 seconds.
            rootGroup.setTouchable(Touchable.disabled);
            rootGroup.addAction(Actions.delay(1f, Actions.touchable(Touchable.enabled)));
            rootGroup.addAction(ExtAction.event(this, 0.15f, "receive_gift", dayCollect, 0));
        }

        if (event.equals("show_ads_x2")) {

            // Without a ready video only a toast shows, and the dialog stays open and usable.
            if (!builder.platform.isVideoRewardReady()) {
                showToast(bundle.get("ads_not_avail"));
                return "";
            }

            // Keeps the watch button from starting a second video while one is pending.
            rootGroup.query(10).setTouchable(Touchable.disabled);

            BaseGame.showVideoReward((success) -> {
                if (success) {
                    AnalyticsHelper.pushEventAnalytics("reward", "daily_x2");
                    doubleRewardClaimed = true;
                }
                // Runs on success and failure alike; only the flag differs, so a failed video
                // still grants the normal amount.
                rootGroup.addAction(ExtAction.event(this, 0.15f, "clearx2Daily", dayCollect, 0));
            });
        }

        // LOCALE CHANGE
        if (event.equals("locale_change")) {
            String locale = session.setting.getI18nKey();
            bundle = builder.getI18NBundle(locale);
            titleLabel.setText(bundle.get("daily_gift"));
            descLabel.setText(bundle.get("daily_gift_desc"));

            // Cells are fetched by day ids 1 to gifts.size, the same ids used in init, and each
            // day label is child 3.
            for (int i = 0; i < DailyGiftDto.gifts.size; i++) {
                LogicGroup group = (LogicGroup) giftGrid.query(i + 1);
                Label dayLabel = (Label) group.query(3);
                dayLabel.setText(bundle.get("day") + " " + (i + 1));
            }
        }

        return "";
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    @Override
    public void init(LogicGroup root) {
        super.init(root);
        rootGroup.setSize(580, 760);
        rootGroup.setOrigin(Align.center);

        // The backdrop is three stage heights tall so it covers far beyond the 580 by 760 popup.
        builder.img().solid("FFFFFF", 0.8f)
                .size(stage.getWidth(), stage.getHeight() * 3).parent(root, 0, 0, Align.center)
                .build();

        builder.img().region("leaves").parent(root, 0, 400, Align.center).build();

        builder.img().nPatch("com_nine", 151, 169, 218, 128).size(root.getWidth(), root.getHeight())
                .parent(root, 0, 0, Align.center | Align.bottom).build();

        builder.jkBtn().bg("com_close").bgd("com_close_down")
                .parent(root, -40, 0, Align.topRight)
                .click(this, "quit", 0, null).build();

        titleLabel = builder.lbl().font("title_font").fontScale(1f).text(bundle.get("daily_gift"))
                .parent(root, 0, root.getHeight() / 2f - 45, Align.center).build();

        giftGrid = builder.dtoGrid().col(3).pad(7).build();

        // Gifts are looked up by day 1 to gifts.size. The first six fill two rows of three, and
        // each later gift is added with 3, the grid's column count, for the wide cell.
        for (int i = 0; i < DailyGiftDto.gifts.size; i++) {
            if (i < 6) {
                giftGrid.addGrid(buildGiftCell(DailyGiftDto.gifts.get(i + 1)));
            } else {
                giftGrid.addGrid(buildGiftCell(DailyGiftDto.gifts.get(i + 1)), 3);
            }
        }
        rootGroup.addActor(giftGrid, 0, 60, Align.center | Align.bottom);

        descLabel = builder.lbl().fontScale(0.9f).text(bundle.get("daily_gift_desc"))
                .textWrap(true).parent(root, 55, 120, Align.topLeft).build();
        descLabel.setWidth(460);
        descLabel.setAlignment(Align.center);
    }

    @Override
    public void enterStage(Group root) {
    }
}
