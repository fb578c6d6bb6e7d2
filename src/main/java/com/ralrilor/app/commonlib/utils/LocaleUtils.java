/*
 * Reads the system-wide locale, not the app's, falling back to the JVM default, and returns its
 * language and country as an immutable LocaleInfo pair.
 */
package com.ralrilor.app.commonlib.utils;

import android.content.res.Resources;
import android.os.Build;

import java.util.Locale;

public class LocaleUtils {

    /**
     * The system's first locale (not the app's), e.g. language "en" and country "US".
     */
    public static LocaleInfo getSystemLocale() {
        Locale locale;
        // From N the configuration holds a list of locales, and the first one is taken; earlier
        // systems have only the single locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = Resources.getSystem().getConfiguration().getLocales().get(0);
        } else {
            locale = Resources.getSystem().getConfiguration().locale;
        }
        // With no locale in the configuration this falls back to the default, so the getLanguage
        // call below cannot throw.
        if (locale == null) {
            locale = Locale.getDefault();
        }
        return new LocaleInfo(locale.getLanguage(), locale.getCountry());
    }

    public static class LocaleInfo {
        private final String language;
        private final String country;

        public LocaleInfo(String language, String country) {
            this.language = language;
            this.country = country;
        }

        public String getLanguage() {
            return language;
        }

        public String getCountry() {
            return country;
        }
    }
}
