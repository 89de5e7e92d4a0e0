package com.melvavel.jimsdk.jetim.model.content.custom;

import com.melvavel.jimsdk.jetim.model.content.chat.MsgBaseContent;

/**
 * A system notice; for the scheduled-delete notice, days holds the days kept.
 */
public class MsgSystemContent extends MsgBaseContent {

    private String text;
    private String days;

    public MsgSystemContent(String text, String days) {
        this.text = text;
        this.days = days;
    }

    public String getDays() {
        return days;
    }

    @Override
    public String getSummary() {
        return text;
    }
}
