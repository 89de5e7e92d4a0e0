/*
 * Runs before an outgoing message that carries a local file is sent. It records the message in the
 * temp table by chat id and client sequence, reads the whole file, and posts it base64-encoded.
 * The returned URL is written into the content, which goes as JSON to the preprocessing callback
 * so the send can continue. Upload status becomes 1 on success and 2 on failure, and the listener
 * registered for the chat hears of each successful upload.
 */
package com.melvavel.base.message;

import android.util.Base64;

import com.melvavel.base.http.api.UploadApi;
import com.melvavel.base.utils.GsonUtils;
import com.melvavel.jimsdk.db.DbManager;
import com.melvavel.jimsdk.db.entity.MessageTempEntity;
import com.melvavel.jimsdk.http.HttpEngine;
import com.melvavel.jimsdk.http.HttpListener;
import com.melvavel.jimsdk.http.SimpleHttpCallback;
import com.melvavel.jimsdk.http.core.HttpData;
import com.melvavel.jimsdk.jetim.model.MessageModel;
import com.melvavel.jimsdk.jetim.model.content.chat.MsgBaseContent;
import com.melvavel.jimsdk.jetim.model.content.chat.MsgFileContent;
import com.melvavel.jimsdk.jetim.model.content.chat.MsgVoiceContent;
import com.owen.im.internal.listener.PreprocessingCallback;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * Uploads the local file of an image, video, voice or file message before it is sent, then lets
 * the send go on with the file's URL.
 */
public class AttachUploadManager {

    public interface OnUploadListener {
        void onUploaded(MessageModel msg);
    }

    private static final AttachUploadManager INSTANCE = new AttachUploadManager();
    /**
     * One listener per chat id; adding another for the same chat replaces the earlier one.
     */
    private final Map<String, OnUploadListener> listeners = new HashMap<>();

    public static AttachUploadManager getInstance() {
        return INSTANCE;
    }

    public void addUploadListener(String chatId, OnUploadListener listener) {
        listeners.put(chatId, listener);
    }

    public void removeUploadListener(String chatId) {
        listeners.remove(chatId);
    }

    /** Messages without a local file are left to the other preprocessing steps. */
    public void uploadAttach(MessageModel msg, PreprocessingCallback callback) {
        MsgBaseContent content = msg.getMessageTypeBaseModel();
        // Only MsgFileContent and MsgVoiceContent yield a local path here; a text message, for
        // one, gives null.
        String path = content instanceof MsgFileContent ? ((MsgFileContent) content).getLocalPath()
                : content instanceof MsgVoiceContent ? ((MsgVoiceContent) content).getLocalPath() : null;
        // Returns without touching the callback, leaving the message to the other preprocessing
        // steps.
        if (path == null) {
            return;
        }
        DbManager.getInstance().getMessageTempDao().insert(new MessageTempEntity(msg.getChatId(), msg.getClientSeq()));
        byte[] bytes;
        try {
            // The whole file is held in memory, and base64 adds a third: a 3 MB file becomes a 4
            // MB string.
            bytes = Files.readAllBytes(new File(path).toPath());
        } catch (IOException e) {
            // A read failure is marked and reported like a failed upload.
            msg.setUploadFileStatus(2);
            callback.onFail(e);
            return;
        }
        HttpEngine.post(new UploadApi().setName(new File(path).getName()).setData(Base64.encodeToString(bytes, Base64.NO_WRAP)),
                new SimpleHttpCallback<HttpData<String>>(new HttpListener<>()) {
                    @Override
                    public void onSucceed(HttpData<String> result) {
                        // A non-null path means content is one of the two types, so the else
                        // branch is always voice content.
                        if (content instanceof MsgFileContent) {
                            ((MsgFileContent) content).setUrl(result.getData());
                        } else {
                            ((MsgVoiceContent) content).setUrl(result.getData());
                        }
                        msg.setUploadFileStatus(1);
                        // The callback gets the whole content as JSON, new URL included.
                        callback.onSuccess(GsonUtils.getGson().toJson(content));
                        // Looked up when the answer arrives, so a listener removed while the
                        // upload ran is not called.
                        OnUploadListener listener = listeners.get(msg.getChatId());
                        if (listener != null) {
                            listener.onUploaded(msg);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        msg.setUploadFileStatus(2);
                        callback.onFail(e);
                    }
                });
    }
}
