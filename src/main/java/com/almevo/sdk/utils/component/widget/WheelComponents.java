/*
 * Builds a spinning prize wheel as a scene2d group and runs the weighted spin. init lays out one
 * rotated segment group per item inside an inner wheel group, with the centre shield and pointer
 * on top. roll asks the listener, then startRollWheel picks an item by weight, animates the wheel
 * to it with tick sounds and passes the item to listener.end.
 */
package com.almevo.sdk.utils.component.widget;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.almevo.sdk.utils.SoundPlayer;

/**
 * Lucky wheel. Set the statics and fill wheelItems, then call init() once. Segment i is centred
 * i * 360 / n degrees counter-clockwise from the top, so at rotation 0 segment 0 is under the
 * pointer; the wheel turns clockwise and stops with the picked segment on top.
 */
public class WheelComponents extends Group {
    /**
     * Shared configuration read by init and startRollWheel; all of it must be set before init.
     */
    public static TextureRegion wheelTex;
    public static TextureRegion centerShield;
    public static TextureRegion pointer;
    public static TextureRegion wheelDot;
    public static TextureRegion lightDot;
    public static String wheelSound;
    public static BitmapFont wheelText;
    public static int TEXT_SPACE;
    public static float ANGULAR_TEXT_FLOAT;
    public static float ITEM_FLOAT;
    public static boolean INFINITE_ROLL;
    /**
     * percent values are relative weights and need not add up to 100.
     */
    public static Array<WheelItem> wheelItems = new Array<>();

    private static final int TURNS = 5;
    private static final float ROLL_TIME = 4f;

    private static WheelComponents inst;

    private Group wheel;
    private WheelListener listener;

    public static WheelComponents inst() {
        if (inst == null) {
            inst = new WheelComponents();
        }
        return inst;
    }

    public void init() {
        float w = wheelTex.getRegionWidth();
        float h = wheelTex.getRegionHeight();
        float r = Math.min(w, h) / 2;
        float step = 360f / wheelItems.size;
        setSize(w, h);

        wheel = new Group();
        wheel.setSize(w, h);
        wheel.setOrigin(Align.center);
        wheel.addActor(new Image(wheelTex));
        for (int i = 0; i < wheelItems.size; i++) {
            WheelItem item = wheelItems.get(i);
            // Built upright at the top, then turned into place.
            Group segment = new Group();
            segment.setSize(w, h);
            segment.setOrigin(Align.center);
            // A positive scene2d rotation turns counter-clockwise, which fixes the segment order.
            segment.setRotation(i * step);
            Image icon = new Image(item.getTG());
            // ITEM_FLOAT and ANGULAR_TEXT_FLOAT are fractions of the radius above the centre: with
            // r 300 and 0.6, the icon sits 180 up.
            icon.setPosition(w / 2, h / 2 + r * ITEM_FLOAT, Align.center);
            segment.addActor(icon);
            Label text = new Label(item.getQtyText(), new Label.LabelStyle(wheelText, Color.WHITE));
            text.setPosition(w / 2, h / 2 + r * ANGULAR_TEXT_FLOAT, Align.center);
            segment.addActor(text);
            // Rim dots on the segment edges, light and dark in turn.
            Image dot = new Image(i % 2 == 0 ? lightDot : wheelDot);
            // 90 degrees is straight up; the extra half step puts each dot on the edge between
            // segment i and i + 1, for example 112.5 degrees for i 0 with 8 items.
            float angle = 90 + (i + 0.5f) * step;
            float dr = r - dot.getHeight();
            dot.setPosition(w / 2 + MathUtils.cosDeg(angle) * dr, h / 2 + MathUtils.sinDeg(angle) * dr, Align.center);
            wheel.addActor(segment);
            wheel.addActor(dot);
        }
        // A tap anywhere on the wheel goes through roll, so the listener must be set before the
        // wheel can be touched.
        wheel.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                roll();
            }
        });
        addActor(wheel);

        // Shield and pointer are children of this group, not of wheel, so they stay still while
        // the wheel turns.
        Image shield = new Image(centerShield);
        shield.setPosition(w / 2, h / 2, Align.center);
        addActor(shield);
        Image needle = new Image(pointer);
        needle.setPosition(w / 2, h, Align.center);
        addActor(needle);
    }

    public void setWheelListener(WheelListener listener) {
        this.listener = listener;
    }

    /**
     * The paid roll, also a tap on the wheel: the listener may refuse it.
     */
    public void roll() {
        // listener is used without a null check, so setWheelListener must come first.
        if (listener.start()) {
            startRollWheel();
        }
    }

    /**
     * Picks a segment weighted by percent (MathUtils.random), spins to it and reports it to
     * listener.end. Does not ask listener.start.
     */
    public void startRollWheel() {
        int total = 0;
        for (int i = 0; i < wheelItems.size; i++) {
            total += wheelItems.get(i).percent;
        }
        // An empty list or all-zero weights reports an error and leaves the wheel still.
        if (total <= 0) {
            listener.error("no wheel items");
            return;
        }
        // Endless clockwise spin at one turn a second, with no pick and no end callback.
        if (INFINITE_ROLL) {
            wheel.addAction(Actions.forever(Actions.rotateBy(-360, 1f)));
            return;
        }
        // random(n) includes n, so pick runs from 0 to total - 1. With weights 1500 then 2000,
        // pick 3499 walks past the first (3499 - 1500 = 1999) and stops at index 1, since 1999 <
        // 2000.
        int pick = MathUtils.random(total - 1);
        int index = 0;
        while (pick >= wheelItems.get(index).percent) {
            pick -= wheelItems.get(index).percent;
            index++;
        }
        WheelItem item = wheelItems.get(index);
        float step = 360f / wheelItems.size;
        // Java's % keeps the sign, so from lies between -360 and 360 and the rotation does not
        // keep growing across spins.
        float from = wheel.getRotation() % 360;
        // Ends on a rotation equal to -index * step, modulo 360.
        float to = from - TURNS * 360 - ((from + index * step) % 360 + 360) % 360;
        wheel.addAction(new TemporalAction(ROLL_TIME, Interpolation.pow3Out) {
            int ticks;

            @Override
            protected void update(float percent) {
                // pow3Out makes percent rise fast and then slowly, so the wheel eases to a stop.
                float rotation = from + (to - from) * percent;
                actor.setRotation(rotation);
                // One tick per segment edge passing the pointer.
                int passed = (int) ((from - rotation) / step + 0.5f);
                if (passed > ticks) {
                    ticks = passed;
                    SoundPlayer.playSound(wheelSound);
                }
            }

            @Override
            protected void end() {
                listener.end(item);
            }
        });
    }

    /**
     * The inner rotating group, whose rotation tells which segment is on top.
     */
    public Actor getWheel() {
        return wheel;
    }

    public interface WheelListener {
        boolean start();

        void end(WheelItem reward);

        void error(String mess);
    }

    /**
     * Ordinals are item ids: 1 to 4 are the props, 5 is coins.
     */
    public enum ItemType {
        NONE, ITEM_BOMB, ITEM_LINE, ITEM_COLOR, ITEM_FIRE, COIN
    }

    public static class RewardItem {
        TextureRegion tg;
        ItemType itemType;
        int qty;
        String qtyText;

        public TextureRegion getTG() {
            return tg;
        }

        public ItemType itemType() {
            return itemType;
        }

        public int getQty() {
            return qty;
        }

        public String getQtyText() {
            return qtyText;
        }
    }

    public static class WheelItem extends RewardItem {
        int id;
        int percent;

        public static WheelItem newInst(TextureRegion tg, int id, ItemType itemType, int qty, String qtyText, int percent) {
            WheelItem item = new WheelItem();
            item.tg = tg;
            item.id = id;
            item.itemType = itemType;
            item.qty = qty;
            item.qtyText = qtyText;
            item.percent = percent;
            return item;
        }
    }
}
