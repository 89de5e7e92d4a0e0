/*
 * Shows a message's long-press menu as a bubble with one text item per action in MessageMenu's
 * items. Tapping an item closes the menu and passes the action and the message holder to the
 * listener.
 */
package com.melvavel.im.chat.pop;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.BubbleAttachPopupView;
import com.melvavel.im.chat.utils.MessageMenu;
import com.melvavel.im.chat.viewholder.BaseMessageHolder;

/**
 * The long-press menu of a message, one entry per action MessageMenu holds.
 */
public class MessageMenuPopUp extends BubbleAttachPopupView {

    public interface OnMenuClickListener {
        void onMenuClick(BaseMessageHolder holder, int action);
    }

    /**
     * Passed back with each tap so the listener knows which message the menu belongs to.
     */
    private final BaseMessageHolder holder;
    private OnMenuClickListener onMenuClickListener;

    public MessageMenuPopUp(@NonNull Context context, int position, boolean isMeSend, boolean isGroup, int memberRole,
                            boolean isKeyBoardVisible, int keyboardHeight, BaseMessageHolder holder) {
        super(context);
        this.holder = holder;
    }

    public void setOnMenuClickListener(OnMenuClickListener listener) {
        this.onMenuClickListener = listener;
    }

    @Override
    protected void onCreate() {
        LinearLayout row = new LinearLayout(getContext());
        // The padding grows with the bubble's arrow height; for an arrow of 10 pixels each item
        // gets 18 on every side.
        int padding = arrowHeight + 8;
        for (int action : MessageMenu.getInstance().items) {
            TextView item = new TextView(getContext());
            // Labels are looked up by name: action 294 needs a string named chat_menu_294.
            item.setText(getResources().getIdentifier("chat_menu_" + action, "string", getContext().getPackageName()));
            item.setTextColor(Color.WHITE);
            item.setPadding(padding, padding, padding, padding);
            item.setTag(action);
            item.setOnClickListener(v -> {
                // The menu closes before the listener runs.
                dismiss();
                if (onMenuClickListener != null) {
                    onMenuClickListener.onMenuClick(holder, action);
                }
            });
            row.addView(item);
        }
        addView(row);
    }
}
