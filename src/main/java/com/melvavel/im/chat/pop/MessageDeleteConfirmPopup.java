package com.melvavel.im.chat.pop;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.melvavel.base.view.custom.CustomRightPrimaryPopup;
import com.melvavel.im.chat.R;

/**
 * Asks before messages are deleted, with the choice to delete them for everyone where allowed.
 */
public class MessageDeleteConfirmPopup extends CustomRightPrimaryPopup {

    public interface OnDeleteConfirmListener {
        void onConfirm(boolean alsoDeleteServer);
    }

    /** Whether "also delete for everyone" is offered. */
    private final boolean remoteAllowed;
    private CheckBox remoteCheck;

    /** For selected messages: the remote choice follows canRemote. */
    public MessageDeleteConfirmPopup(@NonNull Context context, boolean canRemote, boolean isGroup, int role) {
        this(context, canRemote, true, isGroup, role);
    }

    /** For one message: only a sent message of the user's own may go for everyone. */
    public MessageDeleteConfirmPopup(@NonNull Context context, boolean sent, boolean isMeSend, boolean isGroup, int role) {
        super(context, context.getString(R.string.chat_message_menu_delete), context.getString(R.string.chat_delete_message));
        remoteAllowed = sent && isMeSend;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        remoteCheck = new CheckBox(getContext());
        remoteCheck.setText(R.string.chat_delete_for_everyone);
        remoteCheck.setVisibility(remoteAllowed ? View.VISIBLE : View.GONE);
        ((LinearLayout) getChildAt(0)).addView(remoteCheck, 2);
    }

    public void setOnConfirmClickListener(OnDeleteConfirmListener listener) {
        setOnConfirmClickListener(() -> listener.onConfirm(remoteAllowed && remoteCheck.isChecked()));
    }
}
