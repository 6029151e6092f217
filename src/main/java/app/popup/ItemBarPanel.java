/*
 * Runs the four-slot item bar under the play area and its item tutorials; every input arrives as a
 * string message to handleEvent. init puts four ItemSlot groups on the root at indexes 1 to 4,
 * plus a hidden cancel button. Tapping a slot sends check_item, which either arms the item (hides
 * the slots, shows cancel, fires an effect) or fires a different effect. use_item then spends the
 * item through the session inventory and refreshes that slot's count. chargeLevel and fireLevel,
 * fed by set_percent_item, let slots 1 and 4 be armed and used without spending inventory once
 * they reach 20 and 7, and tutorialItem does the same for the item introduced by unlock_new_level.
 */
package app.popup;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.almevo.eggmodel.Session;
import com.almevo.eggmodel.dto.PropDto;
import com.almevo.eggmodel.effects.EffectManager;
import com.almevo.sdk.extend.GameStage;
import com.almevo.sdk.utils.AssetLoader;
import com.almevo.sdk.utils.SoundPlayer;
import com.almevo.sdk.utils.action.ExtAction;
import com.almevo.sdk.utils.component.AlignedGroup;
import com.almevo.sdk.utils.component.LogicGroup;
import com.almevo.sdk.utils.component.widget.PressButton;
import com.almevo.sdk.utils.component.widget.VerticalProgressBar;
import com.almevo.ui.UIServices;

import app.board.ItemSlot;
import app.gameplay.GameController;

public class ItemBarPanel extends BaseScreen {

    /**
     * Shown by setCancelMode(true) in place of the four slots; clicking it sends "cancel" to this
     * panel.
     */
    PressButton cancelButton;
    /**
     * Meter for slot 1, clamped to 0..20 by set_percent_item; at 20, check_item and use_item treat
     * slot 1 as free and skip the inventory.
     */
    int chargeLevel;
    /**
     * Meter for slot 4, clamped to 0..7; at 7, slot 4 is armed and used without touching the
     * inventory.
     */
    int fireLevel;
    /**
     * Indexed by slot number minus one. set_percent_item ORs in a full meter, but refreshItemCount
     * overwrites the entry from the inventory count alone.
     */
    boolean[] itemOwned = new boolean[4];
    /**
     * 0 means no tutorial; 1 to 4 is the slot whose item is free for this level, set by
     * unlock_new_level.
     */
    int tutorialItem;
    /**
     * Per slot (index slot minus one), true once enableItemSlot has wired the slot's click, and
     * false again after update_state_item clears it.
     */
    boolean[] itemSlotTaken = new boolean[4];

    public ItemBarPanel(GameStage stage, AssetLoader asset, Session model) {
        super(stage, asset, model);
    }

    @Override
    public void enterStage(Group fromGroup) {
        // Clears any tutorial item on entry so a free item from an earlier unlock does not carry
        // into this stage.
        tutorialItem = 0;
    }

    @Override
    public String handleEvent(Actor fromActor, String message, int param1, Object obj) {
        // param1 is the slot index. "unknown_btn" is returned when the slot or its child 3 is
        // missing, otherwise child 3 rocks to -30, then 30, then back to 0 degrees over one second
        // in total.
        if (message.equals("shake_item")) {
            LogicGroup itemSlotGroup = ((LogicGroup) rootGroup.query(param1));
            if (itemSlotGroup == null) {
                return "unknown_btn";
            }
            Actor actor = itemSlotGroup.query(3);
            if (actor == null) {
                return "unknown_btn";
            }

            actor.addAction(ExtAction.sequence3(
                    Actions.rotateTo(-30, 0.3f, Interpolation.slowFast),
                    Actions.rotateTo(30, 0.3f, Interpolation.slowFast),
                    Actions.rotateTo(0, 0.4f, Interpolation.swingOut)));
            return "ok";
        }


        // Outside PLAYING this returns "ok" before any sound or lock. The free paths are checked
        // in order: full charge meter for slot 1, full fire meter for slot 4, the tutorial item,
        // then the inventory answer "ok_amount".
        if (message.equals("check_item")) {
            if (GameController.getInstance().state != GameController.GameState.PLAYING) {
                return "ok";
            }

            System.out.println("can use: " + param1);

            SoundPlayer.playSound("common_button");
            // All slots are disabled at once so a second tap cannot arm another item; the queued
            // release_btn event re-enables them.
            rootGroup.handleEvent(null, "lock_btn", 0, null);
            rootGroup.addAction(ExtAction.event(this, 1, "release_btn", 0, 0));

            if (chargeLevel >= 20 && param1 == 1) {
                setCancelMode(true);
                // Arming returns at once, so the inventory is not consulted for a full meter.
                EffectManager.handleEffect("300," + param1 + ",0,0");
                return "";
            }

            System.out.println("countFire: " + fireLevel + ", param: " + param1);

            if (fireLevel >= 7 && param1 == 4) {
                setCancelMode(true);
                EffectManager.handleEffect("300," + param1 + ",0,0");
                return "";
            }

            // For example, unlocking level 7 sets tutorialItem to 2, so tapping slot 2 arms it
            // even with none in stock.
            if (tutorialItem > 0 && tutorialItem < 5) {
                if (tutorialItem == param1) {
                    setCancelMode(true);
                    EffectManager.handleEffect("300," + param1 + ",0,0");
                    return "";
                }
            }


            if (session.inventory.checkItem(param1).equals("ok_amount")) {
                setCancelMode(true);
                EffectManager.handleEffect("300," + param1 + ",0,0");
                return "";
            }
            // Reached when no free path matched and the inventory did not answer "ok_amount"; the
            // slots stay visible and no cancel button appears.
            EffectManager.handleEffect("412," + param1 + ",0,0");
        }

        // Same gating and free paths as check_item, but a free path only refreshes the count label
        // and spends nothing.
        if (message.equals("use_item")) {
            if (GameController.getInstance().state != GameController.GameState.PLAYING) {
                return "ok";
            }

            rootGroup.handleEvent(null, "lock_btn", 0, null);
            rootGroup.addAction(ExtAction.event(this, 1, "release_btn", 0, 0));

            if (chargeLevel >= 20 && param1 == 1) {
                refreshItemCount(param1);
                return "";
            }

            System.out.println("countFire: " + fireLevel + ", param: " + param1);

            if (fireLevel >= 7 && param1 == 4) {
                refreshItemCount(param1);
                return "";
            }

            if (tutorialItem > 0 && tutorialItem < 5) {
                if (tutorialItem == param1) {
                    refreshItemCount(param1);
                    return "";
                }
            }

            // "ok" and "ok_money" both refresh the slot. "ok_money" also tells stage child 4 to
            // redraw the money display, "insufficient" plays an effect, and any other result does
            // nothing.
            String result = session.inventory.useItem(param1);
            if (result.equals("ok")) {
                refreshItemCount(param1);
                builder.platform.TrackCustomEvent("use_item_5");
            }
            if (result.equals("ok_money")) {
                refreshItemCount(param1);
                stage.query(4).handleEvent(null, "update_money", 0, null);
            }

            if (result.equals("insufficient")) {
                EffectManager.handleEffect("408,0,0,0");
            }

        }

        // Only the four slot groups are disabled; the cancel button keeps its touch state.
        if (message.equals("lock_btn")) {
            rootGroup.query(1).setTouchable(Touchable.disabled);
            rootGroup.query(2).setTouchable(Touchable.disabled);
            rootGroup.query(3).setTouchable(Touchable.disabled);
            rootGroup.query(4).setTouchable(Touchable.disabled);
        }

        // param1 is the slot whose child 3 gets the bridge animation; all counts are refreshed
        // through a queued update_item rather than right away.
        if (message.equals("gift_eff_end")) {
            SoundPlayer.playSound("starBlow");
            UIServices.itemAnimBridge(((LogicGroup) rootGroup.query(param1)).query(3));
            rootGroup.addAction(ExtAction.event(this, 0.6f, "update_item", 0, 0));
        }

        if (message.equals("update_item")) {
            refreshItemCount(1);
            refreshItemCount(2);
            refreshItemCount(3);
            refreshItemCount(4);
        }

        // Listeners are cleared before enableItemSlot re-adds them, so each call leaves one
        // check_item click per slot instead of stacking another.
        if (message.equals("update_state_item")) {
            for (int i = 0; i < 4; i++) {
                rootGroup.query(i + 1).clearListeners();
                ((LogicGroup) rootGroup.query(i + 1)).query(6).setVisible(true);
                ((LogicGroup) rootGroup.query(i + 1)).query(8).setVisible(false);
                ((LogicGroup) rootGroup.query(i + 1)).query(4).setVisible(false);
                itemSlotTaken[i] = false;
            }

            enableItemSlot(1);
            enableItemSlot(2);
            enableItemSlot(3);
            enableItemSlot(4);
        }

        if (message.equals("release_btn")) {
            rootGroup.query(1).setTouchable(Touchable.enabled);
            rootGroup.query(2).setTouchable(Touchable.enabled);
            rootGroup.query(3).setTouchable(Touchable.enabled);
            rootGroup.query(4).setTouchable(Touchable.enabled);
        }

        if (message.equals("cancel")) {
            SoundPlayer.playSound("common_button");
            // Shows the slots again and then clears the controller's selected item, which also
            // gives the shooter egg its own look back.
            handleEvent(fromActor, "cancel_item", param1, obj);
            // activePowerUp is null when the controller has nothing to reset, so the check
            // prevents a NullPointerException on cancel.
            if (GameController.getInstance().activePowerUp != null)
                GameController.getInstance().activePowerUp.reset();
        }

        // Callable directly to undo the armed state without the button sound or the power-up reset
        // done by "cancel".
        if (message.equals("cancel_item")) {
            EffectManager.handleEffect("306," + param1 + ",0,0");
            setCancelMode(false);
        }

        // obj is unboxed as an Integer, so it must be one. A value of 1 drives the charge meter of
        // slot 1, and any other value drives the fire meter of slot 4.
        if (message.equals("set_percent_item")) {

            if ((int) obj == 1) {
                // Each step is 5 percent. For example, param1 25 clamps to 20 and shows 100
                // percent, while param1 8 shows 40.
                chargeLevel = Math.min(param1, 20);
                LogicGroup itemSlot = (LogicGroup) rootGroup.query(1);
                VerticalProgressBar itemProgress = (VerticalProgressBar) itemSlot.query(7);
                itemProgress.setPercent(5 * chargeLevel, true);
                itemOwned[0] = itemOwned[0] | chargeLevel >= 20;

                // Zero means the meter was spent. It restores the bar's scale and alpha, snaps it
                // to 0 without animation and re-reads slot 1's stock.
                if (param1 == 0) {
                    chargeLevel = 0;
                    itemProgress.setScale(1f);
                    itemProgress.getColor().a = 1f;
                    itemProgress.setPercent(0, false);
                    refreshItemCount(1);
                }
            } else {
                fireLevel = Math.min(param1, 7);
                LogicGroup itemSlot = (LogicGroup) rootGroup.query(4);
                VerticalProgressBar itemProgress = (VerticalProgressBar) itemSlot.query(7);
                // 14.285 per step puts 7 at 99.995 percent, which is effectively full; fireLevel 3
                // shows 42.855.
                itemProgress.setPercent(14.285f * fireLevel, true);
                itemOwned[3] = itemOwned[3] | fireLevel >= 7;

                if (param1 == 0) {
                    fireLevel = 0;
                    itemProgress.setScale(1f);
                    itemProgress.getColor().a = 1f;
                    itemProgress.setPercent(0, false);
                    refreshItemCount(4);
                }
            }

        }

        if (message.equals("set_percent_fire")) {
            // Only moves fireLevel and the slot 4 bar; unlike set_percent_item it leaves
            // itemOwned, scale and alpha alone.
            fireLevel = Math.min(param1, 7);

            LogicGroup itemSlot = (LogicGroup) rootGroup.query(4);
            VerticalProgressBar itemProgress = (VerticalProgressBar) itemSlot.query(7);
            itemProgress.setPercent(14.285f * fireLevel, true);
        }

        if (message.equals("reset_item")) {
            // Zeroes both meters but leaves their bars and itemOwned as they are.
            chargeLevel = 0;
            fireLevel = 0;
        }


        if (message.equals("unlock_new_level")) {

            // levels 6 to 9 each introduce one of the four items
            if (param1 > 5 && param1 < 10) {
                // Maps the level to a slot number, for example level 8 to item 3; any other level
                // clears tutorialItem and returns early.
                param1 -= 5;
                showNewItemTutorial(param1);
                tutorialItem = param1;
            } else {
                tutorialItem = 0;
                return "";
            }
        }

        if (message.equals("tutorial_step2")) {
            // fromActor is the full-screen overlay that was tapped. Indexes 97, 98 and 99 are the
            // frame, icon and panel that showNewItemTutorial registered on the effect layer.
            fromActor.remove();
            stage.effectLayer.query(97).remove();
            stage.effectLayer.query(98).remove();
            stage.effectLayer.query(99).remove();

            // Only items 1 and 4 get a second step. Its overlay sends param1 0, so the chain ends
            // after it.
            if (param1 == 1 || param1 == 4) {
                showItemDescription(param1);
            }
        }

        return "";
    }

    @Override
    public void init(LogicGroup root) {
        super.init(root);
        // The bar spans the stage width at a fixed height of 93.
        root.setSize(stage.getWidth(), 93);

        // The last argument becomes the slot's root index, which every query(1..4) in this class
        // relies on. The icons array in showNewItemTutorial lists the same region keys in this
        // order.
        new ItemSlot("e21", 40, 10, Align.bottomLeft, root, 1);
        new ItemSlot("e23", 212, 10, Align.bottomLeft, root, 2);
        new ItemSlot("e24", 388, 10, Align.bottomLeft, root, 3);
        new ItemSlot("e22", 562, 10, Align.bottomLeft, root, 4);

        cancelButton = builder.jkBtn().bg("com_btn_blue").lbl("Cancel", 1.2f).lblPos(0, 8, Align.center).origin(Align.center)
                .parent(rootGroup, 0, 0, Align.center).visible(false).click(this, "cancel", 0, null).build();
    }

    /**
     * param1 is 1 to 4. It wires the click that sends check_item, hides child 6, marks the slot
     * taken and shows its current stock.
     */
    private void enableItemSlot(int param1) {
        ((LogicGroup) rootGroup.query(param1)).addClick(this, "check_item", param1, null);
        ((LogicGroup) rootGroup.query(param1)).query(6).setVisible(false);
        itemSlotTaken[param1 - 1] = true;

        refreshItemCount(param1);
    }

    /**
     * Builds a one-tap tutorial over the slot given by param1. It adds a board with text, a
     * bobbing arrow above the slot and copies of the slot frame and icon on the effect layer. A
     * translucent full-screen overlay then sends tutorial_step2 with the same item number.
     */
    private void showNewItemTutorial(final int param1) {
        String[] icons = new String[]{"e21", "e23", "e24", "e22"};
        final AlignedGroup panel = builder.alignGroup(stage.getWidth(), 190);
        panel.setTouchable(Touchable.disabled);
        // The board shifts sideways per item, for example -70 for item 1 and 70 for item 4, so it
        // is not centred over an end slot.
        Image bgImg = builder.img().nPatch("com_small_board", 50, 50, 50, 50).size(480, 190).parent(panel, new int[]{-70, 0, 0, 70}[param1 - 1], 0, Align.center).build();
        Label labelDesc = builder.lbl().fontScale(1.0f).textAlign(Align.center).textWrap(true).text(bundle.get("got_new_item"))
                .parent(panel).build();
        labelDesc.setWidth(430);
        labelDesc.setPosition(bgImg.getX(Align.center), bgImg.getY(Align.center), Align.center);
        Image arrow = builder.img().region("arrow").parent(panel, 0, -170, Align.bottomLeft).build();
        // The slot's centre in stage coordinates. It sets the arrow's x and the position of the
        // frame and icon copies.
        Vector2 pos = GameStage.absPos(rootGroup.query(param1), 0, 0, Align.center);
        arrow.setX(pos.x - arrow.getWidth() / 2);
        // The arrow bobs 50 pixels up and down once per second until tutorial_step2 removes the
        // panel.
        arrow.addAction(Actions.forever(Actions.sequence(Actions.moveBy(0, 50, 0.5f, Interpolation.linear),
                Actions.moveBy(0, -50, 0.5f, Interpolation.linear))));
        // The panel starts offset from the top of the layer, and the action slides it to y 350.
        // Index 99 is what tutorial_step2 removes.
        stage.effectLayer.addActor(panel, 0, -190, Align.top | Align.center);
        stage.effectLayer.index(99, panel);
        panel.addAction(Actions.sequence(Actions.moveTo(panel.getX(), 350, 0.2f, Interpolation.swingOut)));

        builder.img().solid("FFFFFF", 0.5f).size(stage.getWidth(), stage.getHeight())
                .touchable(true).click(this, "tutorial_step2", param1, null).parent(stage.staticUIRoot, 0, 0, Align.center).build();

        // Indexes 97 and 98 let tutorial_step2 find and remove these copies.
        Image itemSlot = builder.img().region("item_fr").touchable(false).parent(stage.effectLayer).idx(97).build();
        Image icon = builder.img().region(icons[param1 - 1])
                .touchable(false).parent(stage.effectLayer).idx(98).build();

        itemSlot.setPosition(pos.x, pos.y, Align.center);
        icon.setPosition(pos.x, pos.y, Align.center);
    }

    private void showItemDescription(final int param1) {
        // The text key is built from the item number, for example play_item_desc_4.
        String itemName = bundle.get("play_item_desc_" + param1);
        final AlignedGroup panel = builder.alignGroup(480, 190);
        panel.setTouchable(Touchable.disabled);
        builder.img().nPatch("com_small_board", 50, 50, 50, 50).size(480, 190).parent(panel, 0, 0, Align.center).build();
        Label labelDesc = builder.lbl().fontScale(1.0f).textAlign(Align.center).textWrap(true).text(itemName)
                .parent(panel).build();
        labelDesc.setWidth(430);
        labelDesc.setPosition(panel.getX(Align.center), panel.getY(Align.center), Align.center);

        stage.effectLayer.addActor(panel, 0, -190, Align.top | Align.center);
        stage.effectLayer.index(99, panel);
        panel.addAction(Actions.moveTo(panel.getX(), 200, 0.2f, Interpolation.swingOut));

        // This overlay sends param1 0, so the tutorial_step2 it triggers does not open another
        // description.
        builder.img().solid("FFFFFF", 0.5f).size(stage.getWidth(), stage.getHeight())
                .touchable(true).click(this, "tutorial_step2", 0, null).parent(stage.staticUIRoot, 0, 0, Align.center).build();
    }

    /**
     * true hides all four slots and shows the cancel button while an item is armed, and false
     * reverses that.
     */
    private void setCancelMode(boolean cancelable) {
        if (cancelable) {
            cancelButton.setVisible(true);
            rootGroup.query(1).setVisible(false);
            rootGroup.query(2).setVisible(false);
            rootGroup.query(3).setVisible(false);
            rootGroup.query(4).setVisible(false);
        } else {
            cancelButton.setVisible(false);
            rootGroup.query(1).setVisible(true);
            rootGroup.query(2).setVisible(true);
            rootGroup.query(3).setVisible(true);
            rootGroup.query(4).setVisible(true);
        }
    }

    /**
     * param1 is the slot number and also the key into PropDto.props; a slot with no entry is left
     * unchanged.
     */
    private void refreshItemCount(int param1) {
        PropDto propDto = PropDto.props.get(param1);
        if (propDto == null) return;

        Label itemAmount = (Label) ((LogicGroup) rootGroup.query(param1)).query(8);
        Actor itemIcon = ((LogicGroup) rootGroup.query(param1)).query(4);

        // With 3 in stock, the label shows "3" and child 4 is hidden; with 0, the label is hidden
        // and child 4 is shown.
        itemOwned[param1 - 1] = session.inventory.remain(propDto.id) >= 1;

        if (itemOwned[param1 - 1]) {
            itemAmount.setText(session.inventory.remain(propDto.id));
            itemAmount.setVisible(true);
            itemIcon.setVisible(false);
        } else {
            itemAmount.setVisible(false);
            itemIcon.setVisible(true);
        }
    }
}
