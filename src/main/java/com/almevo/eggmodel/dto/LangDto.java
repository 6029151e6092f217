/*
 * Maps five numeric ids to a language code and a resource key, filled once at class load into the
 * static langs map through of().
 */
package com.almevo.eggmodel.dto;

import com.badlogic.gdx.utils.IntMap;

public class LangDto {
    public int id;
    public String code;
    public String resKey;

    public static LangDto of(int id, String code, String resKey) {
        LangDto langDto = new LangDto();
        langDto.id = id;
        langDto.code = code;
        langDto.resKey = resKey;
        return langDto;
    }

    public static IntMap<LangDto> langs = new IntMap<LangDto>();
    static {
        langs.put(1, of(1, "en", "lang_en"));
        langs.put(2, of(2, "vi", "lang_vi"));
        // The resource key is not built from the code: entry 3 pairs "in" with "lang_id".
        langs.put(3, of(3, "in", "lang_id"));
        langs.put(4, of(4, "pt", "lang_pt"));
        langs.put(5, of(5, "es", "lang_es"));
    }
}
