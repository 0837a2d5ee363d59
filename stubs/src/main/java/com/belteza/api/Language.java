// Stand-in for the host application's API: only what the light plug-in calls.
package com.belteza.api;

import java.util.Locale;
import java.util.ResourceBundle;

/** Texts of the language files on the class path, one properties file per name. */
public class Language {

    public static String getTranslatedText(String file, String key) {
        return getTranslatedText(file, key, Locale.getDefault());
    }

    public static String getTranslatedText(String file, String key, Locale locale) {
        return ResourceBundle.getBundle(file, locale).getString(key);
    }
}
