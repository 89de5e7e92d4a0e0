/*
 * Lists the conversation ids from the IM SDK. Tapping one forwards messages from the source chat
 * "chatId" into it, sets RESULT_OK and closes. forward looks up each requested client sequence in
 * the source chat and drops any that aren't found. It can fold the rest into one message of type
 * 18 whose lines are the messages' summaries. It then sends each result as a new message with a
 * fresh client sequence and the current server time.
 */
package com.melvavel.im.chat.activity;

import android.app.Activity;
import android.os.Bundle;

import com.melvavel.base.activity.ListScreenActivity;
import com.melvavel.im.chat.R;
import com.melvavel.jimsdk.jetim.model.MessageModel;
import com.melvavel.jimsdk.jetim.model.content.chat.MsgForwardContent;
import com.melvavel.jimsdk.jetim.utils.OIMMsgBeanConverterUtils;
import com.owen.im.OIM;
import com.owen.im.internal.connect.db.model.MsgBean;
import com.owen.im.internal.tool.TimeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Picks the conversation to forward to. Action 274 forwards the message "msgFp"; action 275 the
 * "msgFpList", as one merged message when "isMergeMsg", else one by one.
 */
public class ContactsSelectActivity extends ListScreenActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleTv.setText(R.string.contacts_select_title);
        List<String> chatIds = OIM.getInstance().getConversationManager().getConversationIds();
        showItems(chatIds, android.R.layout.simple_list_item_1);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // Forwarding runs on the UI thread and finishes before the result is set and the
            // screen closes.
            forward(chatIds.get(position));
            setResult(Activity.RESULT_OK);
            finish();
        });
    }

    private void forward(String targetChatId) {
        String chatId = getIntent().getStringExtra("chatId");
        // Any action other than 274 reads the list extra, and getStringArrayListExtra returns null
        // when that extra is absent.
        List<String> clientSeqs = getIntent().getIntExtra("action", 0) == 274
                ? Collections.singletonList(getIntent().getStringExtra("msgFp"))
                : getIntent().getStringArrayListExtra("msgFpList");
        List<MsgBean> beans = new ArrayList<>();
        for (String clientSeq : clientSeqs) {
            MsgBean bean = OIM.getInstance().getMessageManager().getMessage(chatId, clientSeq);
            // Messages missing from the local store are skipped, so fewer messages can be sent
            // than were requested.
            if (bean != null) {
                beans.add(bean);
            }
        }
        if (getIntent().getBooleanExtra("isMergeMsg", false)) {
            List<String> lines = new ArrayList<>();
            for (MsgBean bean : beans) {
                lines.add(OIMMsgBeanConverterUtils.toMessageModel(bean).getMessageTypeBaseModel().getSummary());
            }
            MessageModel merged = new MessageModel();
            merged.setMessageType(18);
            // The merged content is a MsgForwardContent, which ForwardDetailActivity casts back to
            // list its lines.
            merged.setMessageTypeBaseModel(new MsgForwardContent(getString(R.string.chat_history_text_message), lines));
            // Example: three found messages become a single merged message with three summary
            // lines, which is sent once.
            beans = Collections.singletonList(OIMMsgBeanConverterUtils.toMsgBean(merged));
        }
        for (MsgBean bean : beans) {
            // Only the type and content carry over; the new client sequence, the target chat and
            // the server time make it a new message there.
            MsgBean copy = new MsgBean();
            copy.clientSeq = MsgBean.getFpMsgId();
            copy.chatId = targetChatId;
            copy.msgType = bean.msgType;
            copy.content = bean.content;
            copy.msgTime = TimeUtils.getServerTime();
            OIM.getInstance().getMessageManager().sendMessage(copy);
        }
    }
}
