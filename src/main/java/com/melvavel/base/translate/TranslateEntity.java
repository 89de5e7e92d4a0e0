/*
 * Plain data holder for one direction of a chat's translation setting, which TranslateManager
 * turns to and from JSON with Gson.
 */
package com.melvavel.base.translate;

/**
 * A chat's translation setting for one direction: on or off, the channel and the target language.
 */
public class TranslateEntity {

    /**
     * Gson stores these fields under their names, so renaming a field drops that value from
     * settings saved earlier; a new entity starts with translation off.
     */
    private boolean openTranslate;
    private String translateChannelCode;
    /**
     * Has a setter but no getter in this class; the value is still written to and read back from
     * the stored JSON.
     */
    private String translateChannelName;
    private String translateLanguageCode;
    private String translateLanguageName;

    public boolean isOpenTranslate() {
        return openTranslate;
    }

    public void setOpenTranslate(boolean openTranslate) {
        this.openTranslate = openTranslate;
    }

    public String getTranslateChannelCode() {
        return translateChannelCode;
    }

    public void setTranslateChannelCode(String translateChannelCode) {
        this.translateChannelCode = translateChannelCode;
    }

    public void setTranslateChannelName(String translateChannelName) {
        this.translateChannelName = translateChannelName;
    }

    public String getTranslateLanguageCode() {
        return translateLanguageCode;
    }

    public void setTranslateLanguageCode(String translateLanguageCode) {
        this.translateLanguageCode = translateLanguageCode;
    }

    public String getTranslateLanguageName() {
        return translateLanguageName;
    }

    public void setTranslateLanguageName(String translateLanguageName) {
        this.translateLanguageName = translateLanguageName;
    }
}
