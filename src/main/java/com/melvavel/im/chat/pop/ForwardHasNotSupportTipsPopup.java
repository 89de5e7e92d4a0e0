package com.melvavel.im.chat.pop;

import android.content.Context;

import androidx.annotation.NonNull;

import com.melvavel.base.view.custom.CustomRightPrimaryPopup;
import com.melvavel.im.chat.R;

/**
 * Tells that some selected messages cannot be forwarded; confirm forwards the rest.
 */
public class ForwardHasNotSupportTipsPopup extends CustomRightPrimaryPopup {

    public ForwardHasNotSupportTipsPopup(@NonNull Context context) {
        super(context, context.getString(R.string.chat_forward_unsupported_title), context.getString(R.string.chat_forward_unsupported_message));
    }
}
