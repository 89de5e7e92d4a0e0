/*
 * Request at the translate path, carrying the user, the text, a channel and a target language;
 * every setter returns this, so MessageTranslateManage builds it in one chained expression.
 */
package com.melvavel.base.http.api;

import com.melvavel.jimsdk.http.IRequestApi;

/**
 * Translates a text into the target language; answers the translation.
 */
public class TranslateApi implements IRequestApi {

    private String userUid;
    private String text;
    /**
     * Left null, like targetLanguage, when MessageTranslateManage has no translate settings for
     * the chat.
     */
    private String channel;
    private String targetLanguage;

    @Override
    public String getApi() {
        return "translate";
    }

    public TranslateApi setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

    public TranslateApi setText(String text) {
        this.text = text;
        return this;
    }

    public TranslateApi setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public TranslateApi setTargetLanguage(String targetLanguage) {
        this.targetLanguage = targetLanguage;
        return this;
    }
}
