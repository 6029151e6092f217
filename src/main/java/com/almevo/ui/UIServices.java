/*
 * Handles effect requests and provides static UI animation helpers. handleEffect reads an
 * operation code from the first payload entry. Most codes are forwarded to a stage component
 * looked up by number through renderer.query, with an event name and further payload entries. Code
 * 499 builds a particle actor from EffectManager.resKey and the Ctx arguments. The static helpers
 * run scene2d action sequences on the effect layer or on the given actor. When a coin or star
 * animation finishes, it issues further effect requests through EffectManager.
 */
package com.almevo.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.I18NBundle;
import com.almevo.eggmodel.Session;
import com.almevo.eggmodel.effects.EffectManager;
import com.almevo.eggmodel.protocols.EffectHandler;
import com.almevo.sdk.extend.BaseGame;
import com.almevo.sdk.extend.GameStage;
import com.almevo.sdk.utils.AssetLoader;
import com.almevo.sdk.utils.NumberFormatter;
import com.almevo.sdk.utils.SoundPlayer;
import com.almevo.sdk.utils.component.ParticleActor;

import java.util.List;

public class UIServices implements EffectHandler {

    GameStage renderer;
    AssetLoader asset;

    public UIServices (AssetLoader asset, GameStage stage) {
        this.renderer = stage;
        this.asset = asset;
    }

    /**
     * Delegates to NumberFormatter for coin display text.
     */
    public static String currency (int coins) {
        return NumberFormatter.numToStr(coins);
    }

    public static String fmt1 (I18NBundle bundle, String key, int arg) {
        return bundle.format(key, arg);
    }

    public static String fmt2(I18NBundle bundle, String key, int arg1, int arg2) {
        return bundle.format(key, arg1, arg2);
    }

    /**
     * Pulses the actor to 1.2x over 0.2s and back over 0.2s, scaling about its origin.
     */
    public static void itemAnimBridge (Actor actor) {
        actor.addAction(Actions.sequence(
                Actions.scaleTo(1.2f, 1.2f, 0.2f),
                Actions.scaleTo(1f, 1f, 0.2f)
        ));
    }

    /**
     * Each coin first moves to a random offset of up to 60 px on each axis, waits for the same
     * time, then swings to the target. For an offset of (30, 40), dist is 50 and expT is 0.25s. A
     * start-to-end distance of 800 gives flyT = 0.8s. That coin therefore arrives after 0.25 +
     * 0.25 + 0.8 = 1.3s.
     */
    public static void moneyAnimBridge (final int coins, float fromX, float fromY, float toX, float toY, final Runnable onFlyDone) {
        Vector2 startPos = new Vector2(fromX, fromY);
        Vector2 endPos = new Vector2(toX, toY);
        float lastFlyTime = 0;
        float maxTime = 0;
        float longestDist = 0;
        for (int i = 0; i < coins; i++) {
            final Image coin = new Image(BaseGame.asset().getTG("coin"));
            final float randomX = MathUtils.random(-60f, 60f);
            final float randomY = MathUtils.random(-60f, 60f);
            float dist = startPos.dst(startPos.cpy().set(startPos.x + randomX, startPos.y + randomY));
            float expT = dist / 200f;
            // flyT depends only on the fixed start and end points, so it is the same for every
            // coin, and lastFlyTime ends equal to maxTime.
            float flyT = startPos.dst(endPos) / 1000f;
            lastFlyTime = flyT;
            if (dist > longestDist) {
                longestDist = dist;
            }
            if (flyT > maxTime) {
                maxTime = flyT;
            }
            coin.setPosition(startPos.x, startPos.y);
            coin.setOrigin(Align.center);
            coin.setScale(1f);
            coin.addAction(Actions.sequence(
                    Actions.moveTo(startPos.x + randomX, startPos.y + randomY, expT),
                    Actions.delay(expT),
                    Actions.moveTo(endPos.x, endPos.y, flyT, Interpolation.swingIn),
                    Actions.run(() -> {
                        // Each arriving coin requests a "money_tick" effect at the target, offset
                        // by 22 on each axis, and then removes itself.
                        EffectManager.handleEffect("money_tick", 499,100,(int)toX + 22, (int)toY + 22);
                        coin.remove();
                    })
            ));
            BaseGame.renderer().effectLayer.addActor(coin);
        }
        SoundPlayer.playSound("flyCoin");
        // The callback delay is flyT + longestDist/200 + 0.5. With flyT 0.8 and longestDist 80,
        // that is 1.7s, and the collect sound below plays at 1.2s. With coins <= 0 the loop never
        // runs, so the callback fires after 0.5s and both sounds still play.
        BaseGame.renderer().effectLayer.addAction(Actions.delay(maxTime + (longestDist / 200f) + 0.5f, Actions.run(() -> {
            if (onFlyDone != null) {
                onFlyDone.run();
            }
        })));
        BaseGame.renderer().effectLayer.addAction(Actions.delay(lastFlyTime + (longestDist / 200f), Actions.run(() -> {
            SoundPlayer.playSound("collectGems");
        })));
    }

    /**
     * Grows the actor to 2x while fading it out over 0.5s, then removes it from its parent.
     */
    public static void packAnimBridge (Actor actor) {
        actor.addAction(Actions.sequence(
                Actions.parallel(
                        Actions.scaleTo(2, 2, 0.5f),
                        Actions.fadeOut(0.5f)
                ),
                Actions.run(actor::remove)
        ));
    }

    /**
     * Star i starts invisible at zero scale and appears after i * 0.5s (1.0s for i = 2), popping
     * in over 0.3s. It then plays the sound "s" + i, such as "s2".
     */
    public static void starAnimBridge (Actor actor, int i) {
        actor.setScale(0f);
        actor.getColor().a = 0;
        actor.addAction(Actions.delay(i * 0.5f,
                Actions.sequence(
                        Actions.parallel(
                                Actions.fadeIn(0.3f),
                                Actions.scaleTo(1f, 1f, 0.3f, Interpolation.swingOut)
                        ),
                        Actions.run(() -> {
                            // If absPos returns null, the blow effect is skipped, but the sound
                            // still plays.
                            Vector2 starPos = GameStage.absPos(actor, 0, 0, Align.center);
                            if (starPos != null) {
                                EffectManager.handleEffect("star_blow_xl", 499,100,(int)starPos.x, (int)starPos.y);
                            }
                            SoundPlayer.playSound("s" + i);
                        }))
        ));
    }

    /**
     * Each code matches at most one branch, so the order of the checks does not matter. A payload
     * shorter than a branch reads throws IndexOutOfBoundsException, and a null entry read into an
     * int throws on unboxing.
     */
    @Override
    public String handleEffect (Session session, List<Integer> payload) {
        int op = payload.get(0);

        // Component 4 handles the level title and percent codes 400 and 403 to 405. Component 5
        // handles the item codes 417 to 422, and component 2 handles 410 and 411.
        if (op == 400) { //set_level_title
            int arg1 = payload.get(1);
            int arg2 = payload.get(2);

            renderer.query(4).handleEvent(null, "set_level_title", arg1, arg2);
            return "ok";
        }

        if (op == 401) {
            int arg1 = payload.get(1);
            // Codes 401, 402, 406, 407 and 409 read entries 1 and 3 but skip entry 2, so the
            // payload needs at least four entries.
            renderer.query(6).handleEvent(null, "show", arg1, payload.get(3));
            return "ok";
        }

        if (op == 402) {
            int arg1 = payload.get(1);
            renderer.query(9).handleEvent(null, "show", arg1, payload.get(3));
            return "ok";
        }

        if (op == 403) { //add percent
            int arg1 = payload.get(1);
            renderer.query(4).handleEvent(null, "add_percent", arg1, null);
            return "ok";
        }

        if (op == 404) { //set percent
            int arg1 = payload.get(1);
            renderer.query(4).handleEvent(null, "set_percent", arg1, null);
            return "ok";
        }

        // Codes 405 to 408 return the component's own result instead of "ok".
        if (op == 405) { //get percent
            return renderer.query(4).handleEvent(null, "get_percent", payload.get(1), null);
        }

        if (op == 406) {
            return renderer.query(21).handleEvent(null, "show",payload.get(1), payload.get(3));
        }

        if (op == 407) {
            return renderer.query(22).handleEvent(null, "show",payload.get(1), payload.get(3));
        }

        if (op == 408) {
            return renderer.query(11).handleEvent(null, "show", 0, null);
        }

        if (op == 409) {
            renderer.query(3).handleEvent(null, "show", payload.get(1), payload.get(3));
            return "ok";
        }

        if (op == 410) {
            renderer.query(2).handleEvent(null, "unlock", payload.get(1), payload.get(2));
            return "ok";
        }

        if (op == 411) { //change_star
            renderer.query(2).handleEvent(null, "change_star", payload.get(1), payload.get(2));
            return "ok";
        }

        if (op == 412) {
            renderer.query(12).handleEvent(null, "show", payload.get(1), null);
            return "ok";
        }

        if (op == 413) {
            renderer.query(14).handleEvent(null, "show", payload.get(1), null);
            return "ok";
        }

        if (op == 414) {
            renderer.query(23).handleEvent(null, "show", payload.get(1), null);
            return "ok";
        }

        if (op == 416) {
            renderer.query(19).handleEvent(null, "show", payload.get(1), null);
            return "ok";
        }

        if (op == 415) { // toggle touch input of the static UI
            // A value above 0 enables touch input; 0 or a negative value disables it.
            renderer.staticUIRoot.setTouchable(payload.get(1) > 0 ? Touchable.enabled : Touchable.disabled);
            return "ok";
        }

        if (op == 417) { //cancel_item
            renderer.query(5).handleEvent(null, "cancel_item", payload.get(1), null);
            return "ok";
        }

        if (op == 418) { //use_item
            renderer.query(5).handleEvent(null, "use_item", payload.get(1), null);
            return "ok";
        }

        if (op == 419) { //update_state_item
            renderer.query(5).handleEvent(null, "update_state_item", payload.get(1), null);
            return "ok";
        }

        if (op == 420) { //set_percent_item
            renderer.query(5).handleEvent(null, "set_percent_item", payload.get(1), payload.get(2));
            return "ok";
        }

        if (op == 421) { //reset_item
            renderer.query(5).handleEvent(null, "reset_item", payload.get(1), null);
            return "ok";
        }

        if (op == 422) { //unlock_new_level
            renderer.query(5).handleEvent(null, "unlock_new_level", payload.get(1), null);
            return "ok";
        }

        if (op == 423) { //unlockAdvance
            renderer.query(1).handleEvent(null, "unlockAdvance", payload.get(1), null);
            return "ok";
        }

        if (op == 424) {
            renderer.query(24).handleEvent(null, "show", payload.get(1), null);
            return "ok";
        }

        if (op == 425) {
            renderer.query(25).handleEvent(null, "show", payload.get(1), null);
            return "ok";
        }

        // The particle key comes from the static EffectManager.resKey, not from the payload, so it
        // must be set before this call. Entry 1 is a scale percentage, so 150 gives 1.5 on both
        // axes, and entries 2 and 3 give the position.
        if (op == 499) {
            if (asset.getPEP(EffectManager.resKey) == null) {
                Gdx.app.error("com.almevo.ui service", "unknown particle " + EffectManager.resKey);
                // This early return skips Ctx.reset(), so the current Ctx arguments stay set for
                // the next request.
                return "unknown_particle";
            }

            ParticleActor eff;
            // The two builder chains differ only in adding the post-processor.
            if (Ctx.post() != null) {
                eff = asset.po().afterEff(Ctx.str())
                        .key(EffectManager.resKey)
                        .setPos(payload.get(2), payload.get(3))
                        .setScale(payload.get(1) / 100f, payload.get(1) / 100f)
                        .postProcess(Ctx.post())
                        .build();
            } else {
                eff = asset.po().afterEff(Ctx.str())
                        .key(EffectManager.resKey)
                        .setPos(payload.get(2), payload.get(3))
                        .setScale(payload.get(1) / 100f, payload.get(1) / 100f)
                        .build();
            }

            if (Ctx.act() != null) {
                eff.addAction(Ctx.act());
            }

            renderer.effectLayer.addActor(eff);
            // Resetting after building stops this effect's string, action and post-processor from
            // applying to the next 499 request.
            Ctx.reset();
            return "ok";
        }

        // Returned for any code not matched above.
        return "unknown_format";
    }
}
