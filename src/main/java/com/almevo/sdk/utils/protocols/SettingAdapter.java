/*
 * Gives read-only sound, music and vibration switches and a locale string.
 */
package com.almevo.sdk.utils.protocols;

public interface SettingAdapter {
    boolean soundOn();

    boolean musicOn();

    boolean vibrateOn();

    String locale();
}
