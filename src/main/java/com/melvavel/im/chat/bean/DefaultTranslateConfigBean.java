/*
 * Holds a receive channel and a target language, each as a code and a shown name. No constructor
 * or setter assigns the fields, so they stay null unless set by reflection, as a JSON parser does.
 */
package com.melvavel.im.chat.bean;

/**
 * The user's default receive translation, stored as JSON under "TranslateDefaultConfig_" + uid.
 */
public class DefaultTranslateConfigBean {

    private String receiveChannel;
    private String receiveChannelName;
    private String receiveTargetLang;
    private String receiveTargetLangName;

    public String getReceiveChannel() {
        return receiveChannel;
    }

    public String getReceiveChannelName() {
        return receiveChannelName;
    }

    public String getReceiveTargetLang() {
        return receiveTargetLang;
    }

    public String getReceiveTargetLangName() {
        return receiveTargetLangName;
    }
}
