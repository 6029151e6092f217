/*
 * Minimal popup that adds nothing to BaseScreen: init only runs the parent setup, and handleEvent
 * ignores every message and returns an empty string, so sending this popup any event changes
 * nothing.
 */
package app.popup;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.almevo.eggmodel.Session;
import com.almevo.sdk.extend.GameStage;
import com.almevo.sdk.utils.AssetLoader;
import com.almevo.sdk.utils.component.LogicGroup;

public class BlankPopup extends BaseScreen {

    public BlankPopup(GameStage stage, AssetLoader builder, Session session) {
        super(stage, builder, session);
    }

    @Override
    public void init(LogicGroup panel) {
        super.init(panel);
    }

    @Override
    public String handleEvent(Actor sender, String msg, int extraInt, Object obj) {
        return "";
    }
}
