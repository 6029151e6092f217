/*
 * Routes effect requests to handlers keyed by an integer effect id, which is read from the first
 * element of the parameter list. The constructor registers every handler once. Each later
 * `handleEffect` call forwards the whole parameter list to the handler for that id. Most handlers
 * act on the `GameController` singleton, the renderer's registered components or the lucky wheel,
 * and return a status string that goes back to the caller.
 */
package app.effects;

import com.badlogic.gdx.utils.IntMap;
import com.almevo.eggmodel.Session;
import com.almevo.eggmodel.effects.EffectManager;
import com.almevo.eggmodel.protocols.EffectHandler;
import com.almevo.sdk.extend.BaseGame;

import app.board.Egg;
import app.board.ItemSlot;
import app.board.LuckyWheelScreen;
import app.gameplay.GameController;

import java.util.List;

public class EffectRouter implements EffectHandler {
    /**
     * Maps each effect id to its lambda; the keys are fixed in the constructor and nothing else
     * adds to them.
     */
    private final IntMap<EffectHandler> handlers = new IntMap<>();

    public EffectRouter() {
        // Effect 303 performs no action and only acknowledges with "ok".
        handlers.put(303, (session, params) -> "ok");

        // params[1] selects the item: 1-3 use an item slot, 4 slides the board
        handlers.put(300, (session, params) -> {
            int itemType = params.get(1);
            
            if (itemType==1 || itemType==2 || itemType==3) {
                // Looks up component 5, then its child with the item type 1 to 3; the cast assumes
                // that child is an `ItemSlot`.
                ItemSlot itemSlot = (ItemSlot) BaseGame.renderer().query(5).query(itemType);
                GameController.getInstance().setActivePowerUp(itemSlot);
                // The first shooter egg may be null, in which case only the power-up is set and no
                // texture is applied.
                Egg egg = GameController.shooterEggs[0];
                if (egg != null) Egg.applyColorTexture(egg, itemSlot);
            } else if (itemType==4) {
                // 418 with the item type, then 417 with 1, go back through EffectManager before the
                // slide, since use_item is ignored once slideBoard has set the state to END.
                EffectManager.handleEffect("418,"+itemType+",0,0");
                EffectManager.handleEffect("417,1,0,0");
                GameController.getInstance().slideBoard(300);
            } else return "unknown_skill";

            return "ok";
        });

        handlers.put(304, (session, params) -> {
            // Only level 1 starts adventure mode; any other value does nothing and still answers
            // "ok".
            int level = params.get(1);
            if (level == 1) {
                GameController.getInstance().startGame(GameController.GameMode.ADVENTURE);
            }
            return "ok";
        });

        handlers.put(302, (session, params) -> {
            int levelId = params.get(1);
            // `currentLevel` never goes down here: with 7 stored and `levelId` 5 it stays 7, with
            // `levelId` 9 it becomes 9.
            GameController.currentLevel = Math.max(GameController.currentLevel, levelId);
            // Restarts in whatever mode is already stored, not a fixed one.
            GameController.getInstance().startGame(GameController.gameMode);
            
            return "ok";
        });

        // the parameter is read but not used
        handlers.put(305, (session, params) -> {
            int sfxId = params.get(1);
            return "ok";
        });

        // the parameter is read but not used
        handlers.put(306, (session, params) -> {
            int musicLevel = params.get(1);
            return "ok";
        });

        // Effect 307 answers with the string "false", not a boolean.
        handlers.put(307, (session, params) -> "false");

        handlers.put(308, (session, params) -> {
            LuckyWheelScreen.getInstance().spin();
            return "ok";
        });
    }

    @Override
    public String handleEffect(Session session, List<Integer> params) {
        // Element 0 is the effect id, so an empty list throws `IndexOutOfBoundsException` here.
        int effectId = params.get(0);
        EffectHandler handler = handlers.get(effectId);
        // An unregistered id returns a status string instead of throwing.
        if (handler == null) return "unknown_handler";
        return handler.handleEffect(session, params);
    }
}
