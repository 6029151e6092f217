/*
 * reBalance replaces a saved localeId that has no language with English: id 6 becomes id 1 and
 * locale "en".
 */
package com.almevo.eggmodel.composite;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class SettingTest {
    @Test
    public void savedLanguageIdWithoutALanguageFallsBackToEnglish() {
        Setting setting = Setting.ofDefault();
        setting.localeId = 6;
        setting.reBalance();
        assertEquals(1, setting.localeId);
        assertEquals("en", setting.locale);
    }
}
