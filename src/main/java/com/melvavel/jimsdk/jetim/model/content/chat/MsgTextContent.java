/*
 * Holds a text message's body, the uids it mentions, its translation options, and translated texts
 * for sending and receiving. The summary is the raw body, so lists and quotes show the
 * untranslated text.
 */
package com.melvavel.jimsdk.jetim.model.content.chat;

import java.util.List;

public class MsgTextContent extends MsgBaseContent {

    private String content;
    /** Uids of the users mentioned in the text. */
    private List<String> atUserIds;
    /** Language choices offered for translating this text. */
    private List<String> translateOptions;
    private String sendTranslateText;
    /**
     * Like sendTranslateText, this stays null until its setter is called.
     */
    private String receiveTranslateText;

    public MsgTextContent(String content) {
        this.content = content;
    }

    public void setAtUserIds(List<String> atUserIds) {
        this.atUserIds = atUserIds;
    }

    public String getContent() {
        return content;
    }

    public List<String> getTranslateOptions() {
        return translateOptions;
    }

    public String getSendTranslateText() {
        return sendTranslateText;
    }

    public void setSendTranslateText(String sendTranslateText) {
        this.sendTranslateText = sendTranslateText;
    }

    public String getReceiveTranslateText() {
        return receiveTranslateText;
    }

    public void setReceiveTranslateText(String receiveTranslateText) {
        this.receiveTranslateText = receiveTranslateText;
    }

    @Override
    public String getSummary() {
        // Returns the body as it is, so a null body gives a null summary.
        return content;
    }
}
