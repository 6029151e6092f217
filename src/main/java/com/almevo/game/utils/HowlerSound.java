/*
 * Adapts the libGDX Sound interface to a set of native calls that take sound names as strings. The
 * static wrappers pass their arguments straight to private native methods. The asset helpers add a
 * "sound/" prefix first. An instance holds one name and sends play and stop through playAsset and
 * stopAsset. It therefore refers to a path under "sound/", not to a name given to loadSound.
 * Looping, pitch, pan, pause, resume and per-id volume on an instance return 0 or do nothing.
 */
package com.almevo.game.utils;

import com.badlogic.gdx.audio.Sound;

public class HowlerSound implements Sound{

    /**
     * Handed to playAsset and stopAsset, so it is a path that gets the "sound/" prefix.
     */
    private String soundName;

    public HowlerSound(String soundName){
        this.soundName = soundName;
    }

    /**
     * All four arguments go unchanged to the native loader; the Java side never reads isMusic or
     * isLoop.
     */
    public static void loadSound(String assetPath,String soundName, boolean isMusic,boolean isLoop) {
        loadHowlerSound(assetPath,soundName,isMusic,isLoop);
    }

    static public void pauseSound(String soundName) {
        pauseHowlerSound(soundName);
    }

    /**
     * Adds the prefix, so playAsset("click.mp3") sends "sound/click.mp3" to the native call.
     */
    static public void playAsset(String assetPath) {
        playHowlerSound("sound/" + assetPath);
    }

    /**
     * Unlike playAsset, the name is passed through with no prefix.
     */
    static public void playSound(String soundName) {
        playHowlerSound(soundName);
    }

    static public void setLooping2(String soundID, boolean isLooping) {
        setHowlerSoundLooping(soundID, isLooping);
    }

    private static native void loadHowlerSound(String assetPath,String soundName, boolean isMusic,boolean isLoop);

    public static native boolean isMusicPlaying(String assetPath);

    private static native void pauseHowlerSound(String assetPath);

    static  private native void playHowlerSound(String soundName);

    static private native void setHowlerSoundVolume(String soundID, float volume);

    static private native void setHowlerSoundLooping(String soundID, boolean isLooping);

    static public void setSoundVolume(String soundID, float volume) {
        setHowlerSoundVolume(soundID, volume);
    }

    static private native void stopHowlerSound(String assetPath);

    /**
     * Uses the same prefix as playAsset, so stopAsset("x") names the same string that
     * playAsset("x") sent.
     */
    static public void stopAsset(String assetPath) {
        stopHowlerSound("sound/" + assetPath);
    }

    @Override
    public long play() {
        playAsset(soundName);
        return 0;
    }

    @Override
    public void stop() {
        stopAsset(soundName);
    }

    @Override
    public long play(float volume) {
        playAsset(soundName);
        return 0;
    }

    @Override
    public void stop(long soundId) {
        stopAsset(soundName);
    }

    @Override
    public long loop() {
        return 0;
    }

    @Override
    public long loop(float volume) {
        return 0;
    }

    @Override
    public long loop(float volume, float pitch, float pan) {
        return 0;
    }

    @Override
    public long play(float volume, float pitch, float pan) {
        return 0;
    }

    @Override
    public void pause(long soundId) {

    }

    @Override
    public void resume(long soundId) {

    }

    @Override
    public void setLooping(long soundId, boolean looping) {

    }

    @Override
    public void setPitch(long soundId, float pitch) {

    }

    @Override
    public void setVolume(long soundId, float volume) {

    }

    @Override
    public void setPan(long soundId, float pan, float volume) {

    }

    @Override
    public void dispose() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }
}
