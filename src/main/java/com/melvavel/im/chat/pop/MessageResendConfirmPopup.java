/*
 * A confirm popup with fixed title and message, shown before a failed message is sent again.
 */
package com.melvavel.im.chat.pop;

import android.content.Context;

import androidx.annotation.NonNull;

import com.melvavel.base.view.custom.CustomRightPrimaryPopup;
import com.melvavel.im.chat.R;

/**
 * Asks before a failed message is sent again.
 */
public class MessageResendConfirmPopup extends CustomRightPrimaryPopup {

    /**
     * Title and message come from string resources.
     */
    public MessageResendConfirmPopup(@NonNull Context context) {
        super(context, context.getString(R.string.chat_resend_title), context.getString(R.string.chat_resend_message));
    }
}
