package com.melvavel.base.helper;

/**
 * Cleans text before it is sent.
 */
public class TextFilter {

    /** Drops zero-width and vertical-tab characters (the mention separator) and outer blanks. */
    public static String filter(String text) {
        return text == null ? null : text.replaceAll("[\\u000b\\u200b-\\u200d\\ufeff]", "").trim();
    }
}
