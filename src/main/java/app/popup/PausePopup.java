/*
 * Pause menu shown over gameplay: init builds a dimmed panel with resume, replay and home buttons
 * plus sound, music and vibration check boxes, and each of these reports back to handleEvent by
 * message name. A "show" pauses the GameController, may show the banner and adds the panel; "quit"
 * unpauses, hides the banner and clears the popup. Resume, replay and home each queue "quit" on
 * rootGroup, and home then changes screen a short offset later. The check boxes write straight
 * into session.setting, which SettingsPopup also edits, so every "show" resyncs them.
 */
package app.popup;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.almevo.eggmodel.Session;
import com.almevo.eggmodel.effects.EffectManager;
import com.almevo.sdk.extend.BaseGame;
import com.almevo.sdk.extend.GameStage;
import com.almevo.sdk.extend.ScreenContext;
import com.almevo.sdk.utils.AssetLoader;
import com.almevo.sdk.utils.SoundPlayer;
import com.almevo.sdk.utils.action.ExtAction;
import com.almevo.sdk.utils.component.LogicGroup;
import com.almevo.sdk.utils.component.widget.PressButton;

import app.config.GameConfig;
import app.gameplay.GameController;

public class PausePopup extends BaseScreen {

    public PausePopup(GameStage stage, AssetLoader loader, Session session) {
        super(stage, loader, session);
    }

    @Override
    public void init(LogicGroup root) {
        super.init(root);
        root.setSize(450, 653);
        root.setOrigin(Align.center);

		// Semi-opaque white sheet, the stage's width and three times its height, centred on the
		// 450 by 653 panel so it covers what lies behind it.
		builder.img().solid("FFFFFF", .8f).size(stage.getWidth(), stage.getHeight() * 3).parent(root, 0, 0, Align.center).build();
		builder.img().region("com_nine").parent(root, 0, 0, Align.center | Align.bottom).build();

        title = builder.lbl().font("title_font").fontScale(1).text(bundle.get("pause")).parent(root, 0, root.getHeight() / 2 - 45, Align.center).build();
        // The close button sends "resume_game", the same message as the resume button, so closing
        // also unpauses.
        builder.jkBtn().bg("com_close").bgd("com_close_down").parent(root, 5, 5, Align.topRight).click(this, "resume_game", 0, null).build();

        resumeButton = builder.jkBtn().bg("com_btn_green").bgd("com_btn_green").lbl(bundle.get("resume"), 0.9f).lblPos(0, 10, Align.center).click(this, "resume_game", 0, null).parent(root, 0, 264, Align.center | Align.bottom).build();
        replayButton = builder.jkBtn().bg("com_btn_green").bgd("com_btn_green").lbl(bundle.get("replay"), 0.9f).lblPos(0, 10, Align.center).click(this, "restart_game", 0, null).parent(root, 0, 158, Align.center | Align.bottom).build();
        homeButton = builder.jkBtn().bg("com_btn_blue").lbl(bundle.get("home"), 0.9f).lblPos(0, 10, Align.center).click(this, "home", 0, null).parent(root, 0, 52, Align.center | Align.bottom).build();

        // Each box starts from the stored flag and sends its toggle message; handleEvent reads the
        // new state back from the box itself through ref.
        soundCheckBox = builder.chkBtn().isCheck(session.setting.soundOn).dCheckboxOn("sound_on").dCheckboxOff("sound_off").click(this, "sound_toggle", 0, null).parent(root, 53, 403, Align.bottomLeft).build();
        musicCheckBox = builder.chkBtn().isCheck(session.setting.musicOn).dCheckboxOn("music_on").dCheckboxOff("music_off").click(this, "music_toggle", 0, null).parent(root, 176, 403, Align.bottomLeft).build();
        vibrateCheckBox = builder.chkBtn().isCheck(session.setting.vibrateOn).dCheckboxOn("vibrate_on").dCheckboxOff("vibrate_off").click(this, "vibrate_toggle", 0, null).parent(root, 300, 403, Align.bottomLeft).build();
    }

    @Override
    public void enterStage(Group ref) {

    }

    /**
     * These fields are assigned in init, so the "show" and "locale_change" branches need init to
     * have run first.
     */
    Label title;
    PressButton resumeButton;
    PressButton homeButton;
    PressButton replayButton;

    CheckBox soundCheckBox;
    CheckBox musicCheckBox;
    CheckBox vibrateCheckBox;

    @Override
    public String handleEvent(Actor ref, String msg, int arg, Object obj) {

        // Every branch is a separate if on msg, so only the matching one acts; an unknown message
        // falls through to the empty return.
        if (msg.equals("quit")) {
            GameController.getInstance().setPaused(false);
            builder.platform.ShowBanner(false);
            stage.clearPopup(.06f);
        }
        if (msg.equals("show")) {
            GameController.getInstance().setPaused(true);
			if (GameConfig.showAdsBanner())
            	builder.platform.ShowBanner(true);
            // The entry effect and slide run only when addPopUp succeeds, while the check boxes
            // below are resynced on every show.
            if (stage.addPopUp(rootGroup, 0, 0, Align.center)) {
                EffectManager.handleEffect("301,1,0,0");
                slideIn();
            }
            soundCheckBox.setChecked(session.setting.soundOn);
            musicCheckBox.setChecked(session.setting.musicOn);
            vibrateCheckBox.setChecked(session.setting.vibrateOn);

        }
        if (msg.equals("home")) {
            SoundPlayer.playSound("common_button");
            // Quit runs at once and "home_screen" 0.05 later, so the popup is cleared and the game
            // unpaused before changeScreen runs.
            rootGroup.addAction(ExtAction.event(this, 0, "quit", 0, 0));
            rootGroup.addAction(ExtAction.event(this, 0.05f, "home_screen", 0, 0));
        }
        if (msg.equals("music_toggle")) {
            SoundPlayer.playSound("common_button");
            // ref is the clicked check box, and the cast holds because only the music box sends
            // this message. Silence is the inverse of the flag: unchecking gives musicOn false and
            // silence true, and playMusic is then called under that setting.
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
            stage.curScreen.changeScreen(ScreenContext.inst("play", "", 0, 0, null), "welcome");
        }
        if (msg.equals("resume_game")) {
            SoundPlayer.playSound("common_button");
            // Quit is queued before the resume effect fires, whereas restart fires its effect
            // first and then queues quit.
            rootGroup.addAction(ExtAction.event(this, 0, "quit", 0, 0));
            EffectManager.handleEffect("301,2,0,0");
        }
        if (msg.equals("restart_game")) {
            SoundPlayer.playSound("common_button");
            EffectManager.handleEffect("302,0,0,0");
            rootGroup.addAction(ExtAction.event(this, 0, "quit", 0, 0));
        }
        if (msg.equals("locale_change")) {
            // The bundle is reloaded for the current locale key, and the four texts are set again
            // from the keys init used; the check boxes carry no text.
            bundle = builder.getI18NBundle(session.setting.getI18nKey());
            title.setText(bundle.get("pause"));
            resumeButton.setText(bundle.get("resume"));
            replayButton.setText(bundle.get("replay"));
            homeButton.setText(bundle.get("home"));
        }

        return "";
    }
}
