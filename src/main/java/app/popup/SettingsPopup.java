/*
 * Settings dialog: init builds sound, music and vibration check boxes, a rate button and a grid of
 * language flags, each reporting to handleEvent by message name. The toggles write session.setting
 * directly, the same flags PausePopup edits. A flag click sends its language code and its id.
 * handleEvent then greys every flag but that one, stores the locale, reloads the bundle and
 * broadcasts "locale_change" to a fixed set of stage ids through refreshLocaleLabels. The rate
 * button forwards "show" to stage id 20.
 */
package app.popup;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.almevo.eggmodel.Session;
import com.almevo.eggmodel.dto.LangDto;
import com.almevo.eggmodel.effects.EffectManager;
import com.almevo.sdk.extend.BaseGame;
import com.almevo.sdk.extend.GameStage;
import com.almevo.sdk.extend.ScreenContext;
import com.almevo.sdk.utils.AssetLoader;
import com.almevo.sdk.utils.SoundPlayer;
import com.almevo.sdk.utils.action.ExtAction;
import com.almevo.sdk.utils.component.LogicGroup;
import com.almevo.sdk.utils.component.widget.PressButton;

import app.screens.PlayScreen;
import app.screens.WheelScreen;

public class SettingsPopup extends BaseScreen {

    public SettingsPopup(GameStage stage, AssetLoader loader, Session session) {
        super(stage, loader, session);
    }

    @Override
    public void init(LogicGroup root) {
        super.init(root);
        root.setSize(500, 650);
        root.setOrigin(Align.center);

		builder.img().solid("FFFFFF", .8f).size(stage.getWidth(), stage.getHeight() * 3).parent(root, 0, 0, Align.center).build();
		// The leaves image is added before the panel, so the panel is drawn over the part of it
		// they share.
		builder.img().region("leaves").parent(root, 0, 350, Align.center).build();
        builder.img().nPatch("com_nine", 151, 169, 218, 128).size(root.getWidth(), root.getHeight()).parent(root, 0, 0, Align.center | Align.bottom).build();

        title = builder.lbl().font("title_font").fontScale(1).text(bundle.get("setting")).parent(root, 0, root.getHeight() / 2 - 45, Align.center).build();

        soundCheckBox = builder.chkBtn().isCheck(session.setting.soundOn).dCheckboxOn("sound_on").dCheckboxOff("sound_off").click(this, "sound_toggle", 0, null).parent(root, -130, 140, Align.center | Align.top).build();
        musicCheckBox = builder.chkBtn().isCheck(session.setting.musicOn).dCheckboxOn("music_on").dCheckboxOff("music_off").click(this, "music_toggle", 0, null).parent(root, 0, 140, Align.center | Align.top).build();
        vibrateCheckBox = builder.chkBtn().isCheck(session.setting.vibrateOn).dCheckboxOn("vibrate_on").dCheckboxOff("vibrate_off").click(this, "vibrate_toggle", 0, null).parent(root, 130, 140, Align.center | Align.top).build();
        builder.jkBtn().bg("com_close").bgd("com_close_down").parent(root, -25, 76, Align.topRight).click(this, "quit", 0, null).build();
        rateButton = builder.jkBtn().bg("com_btn_blue").lbl(bundle.get("rate_us"), 0.9f).lblPos(0, 10, Align.center).click(this, "rate_us", 0, null).parent(root, 0, -40, Align.center | Align.bottom).build();

        // Slot i places language i + 1 in a two-column grid. Slot 0 goes to (93, 290) and slot 1
        // to (261, 290), slots 2 and 3 fill the next row at 170, and slot 4 sits alone at (93,
        // 50).
        int[] xPos = {93, 261, 93, 261, 93};
        int[] yPos = {290, 290, 170, 170, 50};
        for (int i = 0; i < LangDto.langs.size; i++) {
            LangDto dto = LangDto.langs.get(i + 1);
            // Each flag is tagged with idx i + 1, the index highlightLocale later queries.
            // Clicking a flag sends the language code as msg and its id as arg.
            builder.img().region(dto.resKey).click(this, dto.code, dto.id, null).parent(root, xPos[i], yPos[i], Align.bottomLeft).scale(0.9f, 0.9f).idx(i + 1).build();
        }
        highlightLocale(session.setting.localeId);
    }

    @Override
    public void enterStage(Group ref) {

    }

    Label title;
    CheckBox soundCheckBox;
    CheckBox musicCheckBox;
    CheckBox vibrateCheckBox;
    PressButton rateButton;

    /**
     * Greys the flags with idx 1 through langs.size, then whitens the one whose idx equals
     * selectedId. A locale id passed in must match a flag's idx for that flag to be found.
     */
    private void highlightLocale(int selectedId) {
        for (int i = 1; i <= LangDto.langs.size; i++) {
            rootGroup.query(i).setColor(Color.GRAY);
        }
        rootGroup.query(selectedId).setColor(Color.WHITE);
    }

    /**
     * Sends "locale_change" to a fixed list of stage ids. The language branch stores the new
     * locale before calling this, so every receiver sees the new setting. Ids 4, 6, 7, 9, 12, 21
     * and 25 are reached only once the play screen is initialized, and ids 10 and 19 only once the
     * wheel screen is.
     */
    private void refreshLocaleLabels() {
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
        // these popups exist only once the play screen has been set up
        var s = stage.getScreen("play");
        // A null from getScreen skips the block; otherwise the result is cast to PlayScreen so its
        // initialized flag can be read.
        if (s!=null && ((PlayScreen) s).initialized) {
            stage.query(4).handleEvent(null, "locale_change", 0, null);
            stage.query(6).handleEvent(null, "locale_change", 0, null);
            stage.query(7).handleEvent(null, "locale_change", 0, null);
            stage.query(9).handleEvent(null, "locale_change", 0, null);
            stage.query(12).handleEvent(null, "locale_change", 0, null);
            stage.query(21).handleEvent(null, "locale_change", 0, null);
            stage.query(25).handleEvent(null, "locale_change", 0, null);
        }
        stage.query(3).handleEvent(null, "locale_change", 0, null);
        s = stage.getScreen("wheel");
        // Same guard for the wheel screen, covering ids 10 and 19.
        if (s!=null && ((WheelScreen)s).initialized) {
            stage.query(10).handleEvent(null, "locale_change", 0, null);
            stage.query(19).handleEvent(null, "locale_change", 0, null);
        }
    }

    @Override
    public String handleEvent(Actor ref, String msg, int arg, Object obj) {
        if (msg.equals("quit")) {
            SoundPlayer.playSound("common_button");
            stage.clearPopupNoDelay();
        }
        if (msg.equals("show")) {
            // The entry effect and slide run only when addPopUp succeeds; the resync below runs on
            // every show.
            if (stage.addPopUp(rootGroup, 0, 0, Align.center)) {
                EffectManager.handleEffect("301,1,0,0");
                slideIn();
            }
            // Resync from the session, since PausePopup edits the same flags and LanguagePanel the
            // locale.
            soundCheckBox.setChecked(session.setting.soundOn);
            musicCheckBox.setChecked(session.setting.musicOn);
            vibrateCheckBox.setChecked(session.setting.vibrateOn);
            highlightLocale(session.setting.localeId);

        }
        if (msg.equals("home")) {
            SoundPlayer.playSound("common_button");
            rootGroup.addAction(ExtAction.event(this, 0, "quit", 0, 0));
            rootGroup.addAction(ExtAction.event(this, 0.3f, "home_screen", 0, 0));
        }
        if (msg.equals("music_toggle")) {
            SoundPlayer.playSound("common_button");
            // ref is the clicked check box. Silence is set to the inverse of the new flag, and
            // playMusic then runs under that setting.
            session.setting.musicOn = ((CheckBox) ref).isChecked();
            SoundPlayer.setMusicSilence(!BaseGame.session().setting.musicOn);
            SoundPlayer.playMusic();
        }
        if (msg.equals("sound_toggle")) {
            SoundPlayer.playSound("common_button");
            session.setting.soundOn = ((CheckBox) ref).isChecked();
            SoundPlayer.setSoundSilence(!BaseGame.session().setting.soundOn);
        }
        if (msg.equals("vibrate_toggle")) {
            SoundPlayer.playSound("common_button");
            session.setting.vibrateOn = ((CheckBox) ref).isChecked();
        }
        if (msg.equals("home_screen")) {
            SoundPlayer.playSound("common_button");
            // Changes screen at once. The home branch reaches this 0.3 after queueing quit, a
            // longer gap than PausePopup uses.
            stage.curScreen.changeScreen(ScreenContext.inst("play", "", 0, 0, null), "welcome");
        }
        if (msg.equals("resume_game")) {
            SoundPlayer.playSound("common_button");
            rootGroup.addAction(ExtAction.event(this, 0, "quit", 0, 0));
            EffectManager.handleEffect("301,2,0,0");
        }
        if (msg.equals("restart_game")) {
            SoundPlayer.playSound("common_button");
            EffectManager.handleEffect("302,0,0,0");
            rootGroup.addAction(ExtAction.event(this, 0, "quit", 0, 0));
        }
        // RatePopup plays the click and opens the store on five stars.
        if (msg.equals("rate_us")) {
            stage.query(20).handleEvent(null, "show", 0, null);
        }
        if (msg.equals("locale_change")) {
            bundle = builder.getI18NBundle(session.setting.getI18nKey());
            title.setText(bundle.get("setting"));
            rateButton.setText(bundle.get("rate_us"));
        }
        // Matches eight language codes. arg is the clicked flag's dto.id, used both as the
        // highlight index and as the stored locale id.
        if (msg.equals("en") || msg.equals("vi") || msg.equals("in") || msg.equals("ko") || msg.equals("es") || msg.equals("pt") || msg.equals("ru") || msg.equals("th")) {
            highlightLocale(arg);
            // The locale is stored before the bundle reload, because the key comes from
            // session.setting. It is also stored before refreshLocaleLabels broadcasts the change.
            session.setting.setLocaleId(arg);
            bundle = builder.getI18NBundle(session.setting.getI18nKey());
            refreshLocaleLabels();
        }

        return "";
    }
}
