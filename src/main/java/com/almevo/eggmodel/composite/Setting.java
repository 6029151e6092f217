/*
 * Stores sound, music, vibration and language preferences, keeping locale as the language code
 * that matches localeId in LangDto.langs.
 */
package com.almevo.eggmodel.composite;

import com.almevo.eggmodel.dto.LangDto;
import com.almevo.eggmodel.protocols.Model;

public class Setting implements Model<Setting> {
    public boolean soundOn;
    public boolean musicOn;
    public boolean vibrateOn;
    public int localeId;
    public String locale;

    public static Setting ofDefault() {
        Setting setting = new Setting();
        setting.soundOn = true;
        setting.musicOn = true;
        setting.vibrateOn = false;
        setting.localeId = 1;
        setting.locale = LangDto.langs.get(1).code;
        return setting;
    }

    /**
     * Builds a translation key from the language code, e.g. a code xx gives lang_xx.
     */
    public String getI18nKey() {
        return "lang_" + LangDto.langs.get(localeId).code;
    }

    @Override
    public void reBalance() {
        // LangDto.langs holds ids 1 through langs.size.
        if (localeId < 1 || localeId > LangDto.langs.size) {
            localeId = 1;
        }

        // Re-derived after the id check, so a saved locale string never disagrees with localeId.
        locale = LangDto.langs.get(localeId).code;
    }

    public void setLocaleId(int id) {
        localeId = id;
        locale = LangDto.langs.get(id).code;
    }
}
