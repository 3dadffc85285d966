/*
 * Builds a Locale from a stored language code, using the part before an underscore as the language
 * and the part after it as the country.
 */
package com.mitalio.mousekit;

import java.util.Locale;

/**
 * Turns the language codes stored in the "option" preferences into locales: the picker's codes
 * ("ko", "en", "ja", "zh_CN", "zh_TW", "de", "fr", "es", "it", "pt") and a system locale string
 * such as "en_US", which Activity_Main saves on first run.
 */
public class Localization {

    public static Locale getLocaleFromCode(String code) {
        // "zh_CN" splits into "zh" and "CN" and becomes Locale("zh", "CN"), while "en" stays one
        // part and becomes Locale("en"). Parts after the second are ignored, and a null code
        // throws before any split.
        String[] parts = code.split("_");
        if (parts.length > 1)
            return new Locale(parts[0], parts[1]);
        return new Locale(parts[0]);
    }
}
