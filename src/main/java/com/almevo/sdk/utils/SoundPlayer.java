/*
 * Static audio front for the whole game. It either loads and plays libGDX Sound and Music objects
 * itself or passes every call to HowlerSound, depending on isHowler. setIsUseHowler must run
 * before any initSound or initMusic, since each load picks its branch from that flag when it runs.
 * The sound and music silence flags only gate playback; loading ignores them.
 */
package com.almevo.sdk.utils;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.almevo.game.utils.HowlerSound;

import java.util.HashMap;

/**
 * Plays the sounds and the music track listed in assets.txt. Sounds are keyed by file name
 * without extension, so "tick.mp3" and "tick" play the same sound.
 */
public class SoundPlayer {
    /**
     * True only on WebGL, where HowlerSound plays everything.
     */
    public static boolean isHowler;

    private static final HashMap<String, Sound> sounds = new HashMap<>();
    private static Music music;
    private static String musicKey;
    private static boolean soundSilence;
    private static boolean musicSilence;

    public static void setIsUseHowler() {
        isHowler = Gdx.app.getType() == Application.ApplicationType.WebGL;
    }

    public static void initSound(String file) {
        // A later file with the same key replaces the earlier Sound in the map.
        String key = key(file);
        if (isHowler) {
            HowlerSound.loadSound("sound/" + file, key, false, false);
        } else {
            sounds.put(key, Gdx.audio.newSound(Gdx.files.internal("sound/" + file)));
        }
    }

    /**
     * A later track replaces the earlier one. The track loops.
     */
    public static void initMusic(String file) {
        musicKey = key(file);
        if (isHowler) {
            HowlerSound.loadSound("music/" + file, musicKey, true, true);
        } else {
            // The old Music is disposed before the new one is made, so only one track is held.
            if (music != null) {
                music.dispose();
            }
            music = Gdx.audio.newMusic(Gdx.files.internal("music/" + file));
            music.setLooping(true);
        }
    }

    /**
     * An unknown key plays nothing.
     */
    public static void playSound(String key) {
        if (soundSilence) return;
        // The key is normalised after the silence check, so a silenced call does no work.
        key = key(key);
        if (isHowler) {
            HowlerSound.playSound(key);
        } else {
            Sound sound = sounds.get(key);
            if (sound != null) {
                sound.play();
            }
        }
    }

    public static void playMusic() {
        // Returns quietly when no track was ever loaded.
        if (musicSilence || musicKey == null) return;
        if (isHowler) {
            HowlerSound.playSound(musicKey);
        } else if (!music.isPlaying()) {
            music.play();
        }
    }

    public static void stopMusic() {
        if (musicKey == null) return;
        if (isHowler) {
            HowlerSound.pauseSound(musicKey);
        } else {
            music.pause();
        }
    }

    public static void setSoundSilence(boolean silence) {
        soundSilence = silence;
    }

    /**
     * Silence pauses the track; turning it back on does not start it, playMusic does.
     */
    public static void setMusicSilence(boolean silence) {
        musicSilence = silence;
        if (silence) {
            stopMusic();
        }
    }

    private static String key(String file) {
        int dot = file.lastIndexOf('.');
        // Cuts at the last dot only: "a.b.mp3" gives "a.b", and a name with no dot is its own key.
        return dot < 0 ? file : file.substring(0, dot);
    }
}
