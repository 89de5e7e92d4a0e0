/*
 * A confirm popup with fixed title and message, shown before a sent message is withdrawn.
 */
package com.melvavel.im.chat.pop;

import android.content.Context;

import androidx.annotation.NonNull;

import com.melvavel.base.view.custom.CustomRightPrimaryPopup;
import com.melvavel.im.chat.R;

/**
 * Asks before a sent message is withdrawn.
 */
public class MessageWithdrawConfirmPopup extends CustomRightPrimaryPopup {

    /**
     * Title and message come from string resources.
     */
    public MessageWithdrawConfirmPopup(@NonNull Context context) {
        super(context, context.getString(R.string.chat_withdraw_title), context.getString(R.string.chat_withdraw_message));
    }
}
