/*
 * Rate-us dialog: init lays out a stretched nine-patch panel with a wrapped message, three buttons
 * and a close button, and handleEvent reacts to their messages. Only the five-star button opens
 * the store. Later, one star and close each send "quit", which clears the popup with no delay.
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
import com.almevo.sdk.utils.component.widget.PressButton;

public class RatePopup extends BaseScreen {

    public RatePopup(GameStage stage, AssetLoader loader, Session session) {
        super(stage, loader, session);
    }

    @Override
    public void init(LogicGroup root) {
        super.init(root);
        root.setSize(550, 700);
        root.setOrigin(Align.center);

		builder.img().solid("FFFFFF", .8f).size(stage.getWidth(), stage.getHeight() * 3).parent(root, 0, 0, Align.center).build();
        // Nine-patch with fixed split values, stretched to the full 550 by 700 panel.
        builder.img().nPatch("com_nine", 151, 169, 218, 128).size(root.getWidth(), root.getHeight()).parent(root, 0, 0, Align.center | Align.bottom).build();

        title = builder.lbl().font("title_font").fontScale(1).text(bundle.get("rate_us")).parent(root, 0, root.getHeight() / 2 - 45, Align.center).build();
        // The width is set just below to 0.85 of 550, which is 467.5, and x is 0.075 of 550, which
        // is 41.25. The wrapped text therefore leaves 41.25 on each side and sits centred.
        rateText = builder.lbl().fontScale(1).text(bundle.get("rate_on_store")).parent(root, 0.075f * root.getWidth(), 125, Align.center | Align.left).build();
        rateText.setWrap(true);
        rateText.setAlignment(Align.center);
        rateText.setWidth(0.85f * root.getWidth());

        laterButton = builder.jkBtn().bg("com_btn_green").lbl(bundle.get("later"), 0.9f).lblPos(0, 10, Align.center).click(this, "quit", 0, null).parent(root, 0, 40, Align.center | Align.bottom).build();
        // One star sends "quit" like the later button, so a low rating just closes the dialog.
        oneStarButton = builder.jkBtn().bg("com_btn_blue").lbl("1 " + bundle.get("star"), 0.9f).lblPos(0, 10, Align.center).click(this, "quit", 0, null).parent(root, 0, 240, Align.center | Align.bottom).build();
        fiveStarButton = builder.jkBtn().bg("com_btn_blue").lbl("5 " + bundle.get("star"), 0.9f).lblPos(0, 10, Align.center).click(this, "rate", 0, null).parent(root, 0, 140, Align.center | Align.bottom).build();

        builder.jkBtn().bg("com_close").bgd("com_close_down").parent(root, -25, 76, Align.topRight).click(this, "quit", 0, null).build();
    }

    @Override
    public void enterStage(Group ref) {

    }

    Label title;
    PressButton laterButton;
    PressButton oneStarButton;
    PressButton fiveStarButton;
    Label rateText;

    @Override
    public String handleEvent(Actor ref, String msg, int arg, Object obj) {
        if (msg.equals("quit")) {
            SoundPlayer.playSound("common_button");
            stage.clearPopupNoDelay();
        }
        if (msg.equals("show")) {
            SoundPlayer.playSound("common_button");
            // The slide-in runs only when addPopUp succeeds; the click sound on show plays either
            // way.
            if (stage.addPopUp(rootGroup, 0, 0, Align.center)) {
                System.out.println("show rate us");
                slideIn();
            }
        }
        if (msg.equals("rate")) {
            SoundPlayer.playSound("common_button");
            // Opens the store through the platform, then closes the dialog at once without a
            // delay.
            builder.platform.OpenStore();
            stage.clearPopupNoDelay();
        }
        if (msg.equals("locale_change")) {
            bundle = builder.getI18NBundle(session.setting.getI18nKey());
            title.setText(bundle.get("rate_us"));
            rateText.setText(bundle.get("rate_on_store"));
            laterButton.setText(bundle.get("later"));
            // Star labels are rebuilt as the digit plus the translated word, the same way init
            // built them.
            oneStarButton.setText("1 " + bundle.get("star"));
            fiveStarButton.setText("5 " + bundle.get("star"));
        }
        return "";
    }
}
