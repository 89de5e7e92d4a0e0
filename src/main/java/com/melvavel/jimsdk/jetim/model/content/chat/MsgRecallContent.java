/*
 * Holds the id of the recalled message and a flag for showing a notice, both fixed at
 * construction. The summary is a fixed sentence that does not name the recalled message.
 */
package com.melvavel.jimsdk.jetim.model.content.chat;

/**
 * Notice that another message was recalled.
 */
public class MsgRecallContent extends MsgBaseContent {

    private String recalledMsgId;
    private boolean showNotice;

    public MsgRecallContent(String recalledMsgId, boolean showNotice) {
        this.recalledMsgId = recalledMsgId;
        this.showNotice = showNotice;
    }

    public String getRecalledMsgId() {
        return recalledMsgId;
    }

    public boolean isShowNotice() {
        return showNotice;
    }

    @Override
    public String getSummary() {
        return "A message was recalled";
    }
}
