/*
 * Runs the language picker popup. init places one clickable image per LangDto entry in a
 * two-column grid at root indexes 1 to n, plus a title label. A click sends the language code as
 * the message and its id as param1. handleEvent then highlights that entry, stores the locale id
 * in the session settings, reloads the bundle and broadcasts locale_change to a fixed set of stage
 * children.
 */
package app.popup;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.almevo.eggmodel.Session;
import com.almevo.eggmodel.dto.LangDto;
import com.almevo.sdk.extend.GameStage;
import com.almevo.sdk.utils.AssetLoader;
import com.almevo.sdk.utils.SoundPlayer;
import com.almevo.sdk.utils.component.LogicGroup;

import app.screens.PlayScreen;
import app.screens.WheelScreen;

public class LanguagePanel extends BaseScreen {
    /**
     * Title of the popup; it is relabelled directly because this panel is not among the receivers
     * of locale_change.
     */
    Label languageLabel;

    public LanguagePanel(GameStage stage, AssetLoader asset, Session model) {
        super(stage, asset, model);
    }

    @Override
    public void enterStage(Group fromGroup) {
    }

    /**
     * Greys every flag, then whitens one. The id is used directly as a root index, so it relies on
     * ids matching the 1-based indexes given in init.
     */
    private void highlightLanguage(int languageId) {
        for (int i = 1; i <= LangDto.langs.size; i++) {
            rootGroup.query(i).setColor(Color.GRAY);
        }

        rootGroup.query(languageId).setColor(Color.WHITE);
    }

    /**
     * Relabels this popup, then sends locale_change to panels that always exist. Panels belonging
     * to the play or wheel screens are told only once that screen reports initialized.
     */
    private void refreshLocaleUI() {
        String languageText = bundle.get("language");
        languageLabel.setText(languageText);

        stage.query(1).handleEvent(null, "locale_change", 0, null);
        stage.query(2).handleEvent(null, "locale_change", 0, null);

        stage.query(11).handleEvent(null, "locale_change", 0, null);
        stage.query(15).handleEvent(null, "locale_change", 0, null);

        stage.query(14).handleEvent(null, "locale_change", 0, null);
        stage.query(16).handleEvent(null, "locale_change", 0, null);
        stage.query(17).handleEvent(null, "locale_change", 0, null);
        stage.query(18).handleEvent(null, "locale_change", 0, null);

        stage.query(20).handleEvent(null, "locale_change", 0, null);
        stage.query(22).handleEvent(null, "locale_change", 0, null);
        stage.query(23).handleEvent(null, "locale_change", 0, null);
        stage.query(24).handleEvent(null, "locale_change", 0, null);

        var screen = stage.getScreen("play");
        // The cast assumes the screen registered as "play" is a PlayScreen; null or uninitialized
        // skips those panels.
        if (screen != null && ((PlayScreen) screen).initialized) {
            stage.query(4).handleEvent(null, "locale_change", 0, null);
            stage.query(6).handleEvent(null, "locale_change", 0, null);
            stage.query(7).handleEvent(null, "locale_change", 0, null);
            stage.query(9).handleEvent(null, "locale_change", 0, null);

            stage.query(12).handleEvent(null, "locale_change", 0, null);
            stage.query(21).handleEvent(null, "locale_change", 0, null);
            stage.query(25).handleEvent(null, "locale_change", 0, null);
        }
        stage.query(3).handleEvent(null, "locale_change", 0, null);


        screen = stage.getScreen("wheel");
        if (screen != null && ((WheelScreen) screen).initialized) {
            stage.query(10).handleEvent(null, "locale_change", 0, null);
            stage.query(19).handleEvent(null, "locale_change", 0, null);
        }
    }

    @Override
    public String handleEvent(Actor fromActor, String message, int param1, Object obj) {
        if (message.equals("show")) {
            stage.addPopUp(rootGroup, 0, 0, Align.center);
            slideIn();
            // SettingsPopup may have changed the locale since.
            highlightLanguage(session.setting.localeId);
            bundle = builder.getI18NBundle(session.setting.getI18nKey());
            languageLabel.setText(bundle.get("language"));
        }

        // Closes popups without delay and asks stage child 1 to replay its logo effect.
        if (message.equals("quit")) {
            SoundPlayer.playSound("common_button");
            stage.clearPopupNoDelay();
            stage.query(1).handleEvent(null, "logo_eff", 0, null);
        }

        // Only these eight codes switch the locale; an entry with any other code is clicked but
        // ignored.
        if (message.equals("en") || message.equals("vi") || message.equals("in") || message.equals("ko")
            || message.equals("es") || message.equals("pt") || message.equals("ru") || message.equals("th")) {
            highlightLanguage(param1);
            // The id is stored before getI18nKey is called, so the bundle loaded next matches the
            // new choice.
            session.setting.setLocaleId(param1);
            bundle = builder.getI18NBundle(session.setting.getI18nKey());
            refreshLocaleUI();
        }

        return "";
    }

    @Override
    public void init(LogicGroup root) {
        super.init(root);
		rootGroup.setSize(500f, 639f);
		rootGroup.setOrigin(Align.center);

        // White backdrop at 80 percent, three stage heights tall so it covers the screen behind
        // the popup.
        builder.img().solid("FFFFFF", 0.8f).size(stage.getWidth(), stage.getHeight() * 3)
                .parent(root, 0, 0, Align.center).build();

        builder.img().nPatch("com_nine", 151, 169, 218, 128).size(root.getWidth(), root.getHeight())
                .parent(root, 0, 0, Align.bottom | Align.center).build();

        //Close button
        builder.jkBtn().bg("com_close").bgd("com_close_down")
                .parent(root, -25, 76, Align.topRight).click(this, "quit", 0, null).build();

        languageLabel = builder.lbl().text(bundle.get("language")).parent(root, 0, root.getHeight() / 2 - 45f, Align.center).build();

        // Room for six entries at most, so LangDto.langs.size must not exceed six. For example,
        // entry i 2 sits at x 114, y 214.
        int [] posisX = new int[]{89, 256, 89, 256, 89, 256};
        int [] posisY = new int[]{346, 346, 214, 214, 82, 82};

        for (int i = 0; i < LangDto.langs.size; i++) {
            LangDto langDto = LangDto.langs.get(i + 1);
            builder.img().region(langDto.resKey)
                    .click(this, langDto.code, langDto.id, null).parent(root, posisX[i] + 25, posisY[i], Align.bottomLeft)
                    .idx(i + 1).build();
        }

        // Marks the saved language as current when the popup is first built.
        highlightLanguage(session.setting.localeId);
    }
}
