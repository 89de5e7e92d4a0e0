/*
 * Holds one chat message's identity, sender, content, status, translation and upload states, and
 * read counters as mutable fields behind getters and setters. It is Serializable, so it can be
 * passed whole. Identity rests on clientSeq alone: equals and hashCode ignore every other field,
 * so a model updated with a new status or server id still matches its earlier copy.
 */
package com.melvavel.jimsdk.jetim.model;

import com.melvavel.jimsdk.jetim.model.content.chat.MsgBaseContent;

import java.io.Serializable;
import java.util.Objects;

/**
 * One chat message as the screens show it. Two models are the same message when their clientSeq
 * matches, so rows are found with indexOf and contains.
 *
 * <p>msgStatus: 0 received, 1 sending, 2 sent, 3 failed. chatType: 1 group, 0 one-to-one.
 */
public class MessageModel implements Serializable {

    /**
     * This field is public and is also read through isMeSend(). The builder sets it to true for
     * outgoing messages.
     */
    public boolean isMeSend;

    /**
     * This is the key for equals and hashCode. Changing it on a model already stored in a HashSet
     * or HashMap leaves the model under its old hash, so set it before storing.
     */
    private String clientSeq;
    private String sMsgId;
    private String haveReadSMsgId;
    private String chatId;
    private String fromUid;
    private String senderNickName;
    private int chatType;
    private int messageType;
    private int displayType;
    /**
     * The subclass should match messageType; for example, the builder pairs type 12 with
     * MsgStickersContent and 21 with MsgGameStickersContent.
     */
    private MsgBaseContent messageTypeBaseModel;
    private int msgStatus;
    private long msgTime;
    private int translateStatus;
    private int realShowTranslateStatus;
    private int uploadFileStatus;
    private String quoteID;
    private boolean read;
    private long sendTotalCount;
    private long sendReadCount;
    /**
     * These two fields are boxed, so null can mean unset, unlike the int and long fields, which
     * default to 0.
     */
    private Long activityScore;
    private Long dailyScore;
    private int groupMemberRole;

    public boolean isMeSend() {
        return isMeSend;
    }

    public String getClientSeq() {
        return clientSeq;
    }

    public void setClientSeq(String clientSeq) {
        this.clientSeq = clientSeq;
    }

    public String getsMsgId() {
        return sMsgId;
    }

    public void setsMsgId(String sMsgId) {
        this.sMsgId = sMsgId;
    }

    public String getHaveReadSMsgId() {
        return haveReadSMsgId;
    }

    public void setHaveReadSMsgId(String haveReadSMsgId) {
        this.haveReadSMsgId = haveReadSMsgId;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public String getFromUid() {
        return fromUid;
    }

    public void setFromUid(String fromUid) {
        this.fromUid = fromUid;
    }

    public String getSenderNickName() {
        return senderNickName;
    }

    public void setSenderNickName(String senderNickName) {
        this.senderNickName = senderNickName;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    /**
     * Only chatType 1 counts as a group; 0 and every other value count as not a group.
     */
    public boolean isGroup() {
        return chatType == 1;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public int getDisplayType() {
        return displayType;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    public MsgBaseContent getMessageTypeBaseModel() {
        return messageTypeBaseModel;
    }

    public void setMessageTypeBaseModel(MsgBaseContent messageTypeBaseModel) {
        this.messageTypeBaseModel = messageTypeBaseModel;
    }

    public int getMsgStatus() {
        return msgStatus;
    }

    public void setMsgStatus(int msgStatus) {
        this.msgStatus = msgStatus;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public int getTranslateStatus() {
        return translateStatus;
    }

    public void setTranslateStatus(int translateStatus) {
        this.translateStatus = translateStatus;
        // realShowTranslateStatus has no setter of its own, so it only changes here, always to the
        // same value as translateStatus.
        this.realShowTranslateStatus = translateStatus;
    }

    public int getRealShowTranslateStatus() {
        return realShowTranslateStatus;
    }

    public int getUploadFileStatus() {
        return uploadFileStatus;
    }

    public void setUploadFileStatus(int uploadFileStatus) {
        this.uploadFileStatus = uploadFileStatus;
    }

    public String getQuoteID() {
        return quoteID;
    }

    public void setQuoteID(String quoteID) {
        this.quoteID = quoteID;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public long getSendTotalCount() {
        return sendTotalCount;
    }

    public void setSendTotalCount(long sendTotalCount) {
        this.sendTotalCount = sendTotalCount;
    }

    public long getSendReadCount() {
        return sendReadCount;
    }

    public void setSendReadCount(long sendReadCount) {
        this.sendReadCount = sendReadCount;
    }

    public void setActivityScore(Long activityScore) {
        this.activityScore = activityScore;
    }

    public void setDailyScore(Long dailyScore) {
        this.dailyScore = dailyScore;
    }

    public void setGroupMemberRole(int groupMemberRole) {
        this.groupMemberRole = groupMemberRole;
    }

    @Override
    public boolean equals(Object o) {
        // Objects.equals treats two nulls as equal, so models whose clientSeq is still null all
        // match one another.
        return this == o || (o instanceof MessageModel && Objects.equals(clientSeq, ((MessageModel) o).clientSeq));
    }

    @Override
    public int hashCode() {
        // Agrees with equals; a null clientSeq hashes to 0.
        return Objects.hashCode(clientSeq);
    }
}
