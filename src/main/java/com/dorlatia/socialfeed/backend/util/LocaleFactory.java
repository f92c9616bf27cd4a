/*
 * Chooses the SDK language from the device's default locale: Russian for "ru", "lv" or "uk", and
 * English for any other language.
 */
package com.dorlatia.socialfeed.backend.util;

import com.selretra.sdk.Lang;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class LocaleFactory {

    static final List<String> RUS_LANGUAGES = Arrays.asList("ru", "lv", "uk");

    public static Lang getInstance(){
        String defLang = Locale.getDefault().getLanguage();
        return RUS_LANGUAGES.contains(defLang) ? Lang.RUSIAN : Lang.ENGLISH;
    }
}
