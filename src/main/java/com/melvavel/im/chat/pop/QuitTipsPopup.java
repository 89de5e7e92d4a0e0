package com.melvavel.im.chat.pop;

import android.content.Context;

import androidx.annotation.NonNull;

import com.melvavel.base.view.custom.CustomRightPrimaryPopup;

/**
 * Tells why the chat is closing; confirm leaves it.
 */
public class QuitTipsPopup extends CustomRightPrimaryPopup {

    public QuitTipsPopup(@NonNull Context context, String content) {
        super(context, "", content);
    }
}
