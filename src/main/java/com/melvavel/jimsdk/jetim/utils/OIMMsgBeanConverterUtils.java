/*
 * Converts messages between the IM SDK's MsgBean rows and the app's MessageModel, copying the
 * fields one by one in both directions. The bean stores the content as a JSON string. toMsgBean
 * serializes whatever content object the model holds with Gson. toMessageModel parses that string
 * back into the class contentClass picks from the message type, so content survives a round trip
 * only when its type and class agree. The list methods map each element in order into a new list.
 */
package com.melvavel.jimsdk.jetim.utils;

import com.google.gson.Gson;
import com.melvavel.jimsdk.jetim.model.MessageModel;
import com.melvavel.jimsdk.jetim.model.content.chat.MsgBaseContent;
import com.melvavel.jimsdk.jetim.model.content.chat.MsgFileContent;
import com.melvavel.jimsdk.jetim.model.content.chat.MsgForwardContent;
import com.melvavel.jimsdk.jetim.model.content.chat.MsgGameStickersContent;
import com.melvavel.jimsdk.jetim.model.content.chat.MsgRecallContent;
import com.melvavel.jimsdk.jetim.model.content.chat.MsgStickersContent;
import com.melvavel.jimsdk.jetim.model.content.chat.MsgTextContent;
import com.melvavel.jimsdk.jetim.model.content.chat.MsgVoiceContent;
import com.melvavel.jimsdk.jetim.model.content.custom.MsgSystemContent;
import com.owen.im.internal.connect.db.model.MsgBean;

import java.util.ArrayList;
import java.util.List;

/**
 * IM SDK messages to the app's models and back; the content travels as JSON, its class chosen by
 * the message type.
 */
public class OIMMsgBeanConverterUtils {

    /**
     * A single Gson instance serves both directions; once built, Gson is thread-safe, so
     * concurrent conversions can share it.
     */
    private static final Gson GSON = new Gson();

    /**
     * Several types share one class: 1, 2 and 5 all parse as MsgFileContent. Any type not listed,
     * such as 0 or 9, falls back to MsgTextContent. A mismatch does not throw: Gson fills only the
     * fields whose names match and leaves the others at their defaults.
     */
    static Class<? extends MsgBaseContent> contentClass(int messageType) {
        switch (messageType) {
            case 1:
            case 2:
            case 5:
                return MsgFileContent.class;
            case 4:
                return MsgVoiceContent.class;
            case 8:
                return MsgRecallContent.class;
            case 12:
                return MsgStickersContent.class;
            case 18:
                return MsgForwardContent.class;
            case 21:
                return MsgGameStickersContent.class;
            case 100:
                return MsgSystemContent.class;
            default:
                return MsgTextContent.class;
        }
    }

    public static MessageModel toMessageModel(MsgBean bean) {
        MessageModel model = new MessageModel();
        model.setClientSeq(bean.clientSeq);
        model.setsMsgId(bean.sMsgId);
        // The read marker starts at the message's own server id.
        model.setHaveReadSMsgId(bean.sMsgId);
        model.setChatId(bean.chatId);
        model.setFromUid(bean.fromUid);
        model.setSenderNickName(bean.senderNickName);
        model.setChatType(bean.chatType);
        model.setMessageType(bean.msgType);
        model.setDisplayType(bean.displayType);
        model.setMsgStatus(bean.status);
        model.setMsgTime(bean.msgTime);
        model.isMeSend = bean.meSend;
        model.setRead(bean.read);
        model.setQuoteID(bean.quoteId);
        model.setTranslateStatus(bean.translateStatus);
        model.setUploadFileStatus(bean.uploadFileStatus);
        // Without content, the model's content is not set at all, and contentClass is not
        // consulted.
        if (bean.content != null) {
            model.setMessageTypeBaseModel(GSON.fromJson(bean.content, contentClass(bean.msgType)));
        }
        return model;
    }

    /**
     * Maps one to one and keeps the order, so an empty list gives an empty list.
     */
    public static List<MessageModel> toMessageModels(List<MsgBean> beans) {
        List<MessageModel> models = new ArrayList<>();
        for (MsgBean bean : beans) {
            models.add(toMessageModel(bean));
        }
        return models;
    }

    /** A message without a clientSeq gets one here. */
    public static MsgBean toMsgBean(MessageModel model) {
        MsgBean bean = new MsgBean();
        // An existing clientSeq is kept. Only a null one is replaced by MsgBean.getFpMsgId(), and
        // the generated value goes only to the bean, not back into the model.
        bean.clientSeq = model.getClientSeq() != null ? model.getClientSeq() : MsgBean.getFpMsgId();
        bean.sMsgId = model.getsMsgId();
        bean.chatId = model.getChatId();
        bean.fromUid = model.getFromUid();
        bean.senderNickName = model.getSenderNickName();
        bean.chatType = model.getChatType();
        bean.msgType = model.getMessageType();
        bean.displayType = model.getDisplayType();
        bean.status = model.getMsgStatus();
        bean.msgTime = model.getMsgTime();
        bean.meSend = model.isMeSend();
        bean.read = model.isRead();
        bean.quoteId = model.getQuoteID();
        bean.translateStatus = model.getTranslateStatus();
        bean.uploadFileStatus = model.getUploadFileStatus();
        // Gson serializes with the content's runtime class, so subclass fields are written.
        // toMessageModel recovers them only if contentClass maps this bean's msgType to that same
        // class.
        bean.content = model.getMessageTypeBaseModel() == null ? null : GSON.toJson(model.getMessageTypeBaseModel());
        return bean;
    }

    /**
     * Same one-to-one, order-keeping mapping as toMessageModels, in the other direction.
     */
    public static List<MsgBean> toMsgBeans(List<MessageModel> models) {
        List<MsgBean> beans = new ArrayList<>();
        for (MessageModel model : models) {
            beans.add(toMsgBean(model));
        }
        return beans;
    }
}
