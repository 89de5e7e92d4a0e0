/*
 * Reports the display language from the JVM's default locale.
 */
package com.melvavel.jimsdk.language;

import java.util.Locale;

/**
 * The app's display language.
 */
public class MultiLanguageUtil {

    public static final int LANGUAGE_ENGLISH = 0;
    public static final int LANGUAGE_CHINESE = 1;

    private static final MultiLanguageUtil INSTANCE = new MultiLanguageUtil();

    public static MultiLanguageUtil getInstance() {
        return INSTANCE;
    }

    public int getLanguageType() {
        // getLanguage gives the bare language code, so zh-CN and zh-TW both count as Chinese, and
        // any other code, e.g. fr, gives LANGUAGE_ENGLISH.
        return "zh".equals(Locale.getDefault().getLanguage()) ? LANGUAGE_CHINESE : LANGUAGE_ENGLISH;
    }
}
