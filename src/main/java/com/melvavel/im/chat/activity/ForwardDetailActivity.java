/*
 * Shows the summary lines stored in a merged-forward message, one per row; the message is looked
 * up by the "chatId" and "msgFp" extras.
 */
package com.melvavel.im.chat.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.melvavel.base.activity.ListScreenActivity;
import com.melvavel.im.chat.R;
import com.melvavel.jimsdk.jetim.model.content.chat.MsgForwardContent;
import com.melvavel.jimsdk.jetim.utils.OIMMsgBeanConverterUtils;
import com.owen.im.OIM;
import com.owen.im.internal.connect.db.model.MsgBean;

/**
 * The messages a merged forward holds.
 */
public class ForwardDetailActivity extends ListScreenActivity {

    public static void start(Context context, String chatId, String clientSeq, boolean isGroup) {
        // isGroup is not put in the intent; the screen reads only the chat id and the client
        // sequence.
        context.startActivity(new Intent(context, ForwardDetailActivity.class).putExtra("chatId", chatId).putExtra("msgFp", clientSeq));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleTv.setText(R.string.chat_history_text_message);
        MsgBean bean = OIM.getInstance().getMessageManager().getMessage(getIntent().getStringExtra("chatId"), getIntent().getStringExtra("msgFp"));
        if (bean != null) {
            // The cast requires the message to hold a MsgForwardContent, as the merge in
            // ContactsSelectActivity builds.
            showItems(((MsgForwardContent) OIMMsgBeanConverterUtils.toMessageModel(bean).getMessageTypeBaseModel()).getLines(),
                    android.R.layout.simple_list_item_1);
        }
    }
}
