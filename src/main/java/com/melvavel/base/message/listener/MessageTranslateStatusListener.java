/*
 * Callbacks that report how a chat message's translation goes: success hands back the translated
 * message, a status change carries both the translate and file-upload statuses, and the two
 * failure callbacks carry an error code and text.
 */
package com.melvavel.base.message.listener;

import com.melvavel.jimsdk.jetim.model.MessageModel;

/**
 * Progress of translating messages. Statuses: 1 translating, 2 translated, 3 failed.
 */
public interface MessageTranslateStatusListener {
    void onTranslateSuccess(MessageModel result);

    void onStatusChanged(MessageModel msg, int translateStatus, int uploadFileStatus);

    void onSendTranslateFail(MessageModel msg, int translateStatus, int errorcode, String errormsg);

    void onTranslateFail(MessageModel msg, int errorcode, String errormsg);
}
