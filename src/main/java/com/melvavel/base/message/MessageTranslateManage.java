/*
 * Translates texts through the server. Both paths share one private request helper, which posts a
 * TranslateApi and reports either the translated text or a code and message through Answer.
 * translateBeforeSend runs during send preprocessing: it records the message in the temp table
 * and, on success, stores the send translation and passes the content JSON to the callback.
 * translate handles received texts with receive settings taken from the cache or TranslateManager,
 * writes the result back through the OIM message manager and tells listeners. Listeners are
 * notified over a copy of the list, so they may unregister while being called.
 */
package com.melvavel.base.message;

import com.melvavel.base.http.api.TranslateApi;
import com.melvavel.base.message.listener.MessageTranslateStatusListener;
import com.melvavel.base.translate.TranslateEntity;
import com.melvavel.base.translate.TranslateManager;
import com.melvavel.base.utils.GsonUtils;
import com.melvavel.jimsdk.db.DbManager;
import com.melvavel.jimsdk.db.entity.MessageTempEntity;
import com.melvavel.jimsdk.http.HttpEngine;
import com.melvavel.jimsdk.http.HttpListener;
import com.melvavel.jimsdk.http.SimpleHttpCallback;
import com.melvavel.jimsdk.http.core.HttpData;
import com.melvavel.jimsdk.jetim.model.MessageModel;
import com.melvavel.jimsdk.jetim.model.content.chat.MsgTextContent;
import com.owen.im.OIM;
import com.owen.im.internal.listener.PreprocessingCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Translates texts through the server: outgoing ones before they are sent, received ones on
 * request. Translate status 1 translating, 2 translated, 3 failed.
 */
public class MessageTranslateManage {

    private static final MessageTranslateManage INSTANCE = new MessageTranslateManage();
    /**
     * A listener added twice is notified twice.
     */
    private final List<MessageTranslateStatusListener> listeners = new ArrayList<>();
    /** Receive settings by user and chat, as last loaded. */
    private final Map<String, TranslateEntity> receiveConfigs = new HashMap<>();

    public static MessageTranslateManage getInstance() {
        return INSTANCE;
    }

    public void addTranslateStatusListener(MessageTranslateStatusListener listener) {
        listeners.add(listener);
    }

    public void removeTranslateStatusListener(MessageTranslateStatusListener listener) {
        listeners.remove(listener);
    }

    public void refreshConfig(String userUid, String chatId) {
        // Key is the user and chat joined by an underscore, as in "u1_c9"; a null entity is stored
        // too and counts as cached.
        receiveConfigs.put(userUid + "_" + chatId, TranslateManager.getInstance().getReceiveTranslateEntity(userUid, chatId));
    }

    /** Texts are translated when the send setting is on; other messages are left to the other steps. */
    public void translateBeforeSend(String userUid, MessageModel msg, TranslateEntity entity, PreprocessingCallback callback) {
        // A non-text message, no setting or a setting that is off returns without calling the
        // callback, leaving the message to the other steps.
        if (!(msg.getMessageTypeBaseModel() instanceof MsgTextContent) || entity == null || !entity.isOpenTranslate()) {
            return;
        }
        // Recorded only once a translation request will actually be made.
        DbManager.getInstance().getMessageTempDao().insert(new MessageTempEntity(msg.getChatId(), msg.getClientSeq()));
        MsgTextContent content = (MsgTextContent) msg.getMessageTypeBaseModel();
        request(userUid, content.getContent(), entity, new Answer() {
            @Override
            void onTranslated(String text) {
                content.setSendTranslateText(text);
                msg.setTranslateStatus(2);
                callback.onSuccess(GsonUtils.getGson().toJson(content));
            }

            @Override
            void onFailed(int code, String message) {
                msg.setTranslateStatus(3);
                // Iterates over a copy, so a listener may remove itself during the call.
                for (MessageTranslateStatusListener listener : new ArrayList<>(listeners)) {
                    listener.onSendTranslateFail(msg, 3, code, message);
                }
                // Fails the send preprocessing with the server's message; the message keeps
                // translate status 3.
                callback.onFail(new Exception(message));
            }
        });
    }

    /** Translates a received text with the chat's receive setting and keeps the result. */
    public void translate(String userUid, String chatId, MessageModel msg, boolean auto, boolean retry) {
        // containsKey rather than a null check, so a cached null is used as is. After
        // refreshConfig stored null for "u1_c9", no new lookup happens. Without a cache entry,
        // TranslateManager is asked on every call and the result is not stored.
        TranslateEntity entity = receiveConfigs.containsKey(userUid + "_" + chatId) ? receiveConfigs.get(userUid + "_" + chatId)
                : TranslateManager.getInstance().getReceiveTranslateEntity(userUid, chatId);
        if (!(msg.getMessageTypeBaseModel() instanceof MsgTextContent)) {
            return;
        }
        MsgTextContent content = (MsgTextContent) msg.getMessageTypeBaseModel();
        // Set before the request goes out, so observers of the message can tell a translation is
        // pending.
        msg.setTranslateStatus(1);
        request(userUid, content.getContent(), entity, new Answer() {
            @Override
            void onTranslated(String text) {
                content.setReceiveTranslateText(text);
                msg.setTranslateStatus(2);
                // Writes the updated content JSON back through the OIM message manager, keyed by
                // chat id and client sequence, before listeners are told.
                OIM.getInstance().getMessageManager().updateMessageContent(chatId, msg.getClientSeq(), GsonUtils.getGson().toJson(content));
                for (MessageTranslateStatusListener listener : new ArrayList<>(listeners)) {
                    listener.onTranslateSuccess(msg);
                }
            }

            @Override
            void onFailed(int code, String message) {
                msg.setTranslateStatus(3);
                for (MessageTranslateStatusListener listener : new ArrayList<>(listeners)) {
                    listener.onTranslateFail(msg, code, message);
                }
            }
        });
    }

    /**
     * Reduces each HTTP outcome to one of two calls: the text, or a code and message.
     */
    private abstract static class Answer {
        abstract void onTranslated(String text);

        abstract void onFailed(int code, String message);
    }

    private void request(String userUid, String text, TranslateEntity entity, Answer answer) {
        TranslateApi api = new TranslateApi().setUserUid(userUid).setText(text)
                .setChannel(entity == null ? null : entity.getTranslateChannelCode())
                .setTargetLanguage(entity == null ? null : entity.getTranslateLanguageCode());
        HttpEngine.post(api, new SimpleHttpCallback<HttpData<String>>(new HttpListener<>()) {
            @Override
            public void onSucceed(HttpData<String> result) {
                // A successful HTTP answer with null data still counts as failure, carrying that
                // answer's code and message.
                if (result.getData() != null) {
                    answer.onTranslated(result.getData());
                } else {
                    answer.onFailed(result.getCode(), result.getMessage());
                }
            }

            @Override
            public void onFail(Exception e) {
                // The code comes from a ResultException and is 0 otherwise, so a network error
                // reports code 0 with its message.
                answer.onFailed(e instanceof HttpEngine.ResultException ? ((HttpEngine.ResultException) e).code : 0, e.getMessage());
            }
        });
    }
}
