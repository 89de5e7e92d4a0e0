/*
 * A confirm popup with fixed title and message that offers to upload a failed file again.
 */
package com.melvavel.im.chat.pop;

import android.content.Context;

import androidx.annotation.NonNull;

import com.melvavel.base.view.custom.CustomRightPrimaryPopup;
import com.melvavel.im.chat.R;

/**
 * Offers to upload a failed file message again.
 */
public class FileReUploadPop extends CustomRightPrimaryPopup {

    public FileReUploadPop(@NonNull Context context) {
        super(context, context.getString(R.string.chat_reupload_title), context.getString(R.string.chat_reupload_message));
    }

    /**
     * Sets the confirm action and returns this for chaining.
     */
    public FileReUploadPop setOnReUploadListener(OnConfirmClickListener listener) {
        setOnConfirmClickListener(listener);
        return this;
    }
}
