/*
 * Shows a titled panel over a dimmed background. It opens on "show", closes on "quit" from its
 * close button, and retitles itself on "locale_change".
 */
package app.popup;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.almevo.eggmodel.Session;
import com.almevo.sdk.extend.GameStage;
import com.almevo.sdk.utils.AssetLoader;
import com.almevo.sdk.utils.SoundPlayer;
import com.almevo.sdk.utils.component.LogicGroup;

public class OtherGamesPopup extends BaseScreen {
    Label titleLabel;

    public OtherGamesPopup(GameStage stage, AssetLoader assets, Session session) {
        super(stage, assets, session);
    }

    @Override
    public String handleEvent(Actor source, String eventName, int value, Object eventData) {
        if(eventName.equals("quit")){
            SoundPlayer.playSound("common_button");
            stage.clearPopupNoDelay();
        }

        if(eventName.equals("show")){
            stage.addPopUp(rootGroup, 0, 0, Align.center);
            slideIn();
        }

        if(eventName.equals("locale_change")){
            String key = session.setting.getI18nKey();
            bundle = builder.getI18NBundle(key);
            titleLabel.setText(bundle.get("other_games"));
        }
        return "";
    }

    @Override
    public void init(LogicGroup root) {
        super.init(root);
        root.setSize(500, 653);
        root.setOrigin(Align.center);

        // A translucent white layer, screen-wide and three screen heights tall, is centred on the
        // panel and sits behind it.
        builder.img().solid("FFFFFF", 0.8f).size(stage.getWidth(), stage.getHeight()*3).parent(root, 0, 0, Align.center).build();

        // The nine-patch frame is stretched to the 500x653 panel size set above, so changing that
        // setSize resizes the frame too.
        builder.img()
                .nPatch("com_nine",151, 169, 218, 128).size(root.getWidth(), root.getHeight()).parent(root, 0, 0, Align.center | Align.bottom)
                .build();

        // The title sits 45 below the panel's top edge; locale_change replaces only its text.
        titleLabel = builder.lbl().text(bundle.get("other_games")).parent(root, 0, root.getHeight()/2-45, Align.center).build();

        builder.jkBtn().bg("com_close").bgd("com_close_down").parent(root, -25, 76, Align.topRight)
                .click(this, "quit", 0, null)
                .build();

    }

    @Override
    public void enterStage(Group oldGroup) {

    }
}
