package com.melvavel.im.chat.activity;

import android.view.View;

import com.melvavel.call.CallActivity;
import com.melvavel.jimsdk.jetim.model.MessageModel;
import com.melvavel.jimsdk.jetim.utils.OIMMsgBeanConverterUtils;
import com.owen.im.OIM;
import com.owen.im.internal.connect.db.model.MsgBean;

/**
 * A one-to-one chat, opened with the extras BaseChatActivity.initView reads ("chatId",
 * "chatName", "chatAvatar").
 */
public class ChatActivity extends BaseChatActivity {

    @Override
    public void onSettingClickAbstract() {
        TranslateSettingActivity.start(this, chatId);
    }

    @Override
    public int getGroupMemberRole() {
        return 0;
    }

    @Override
    public void onBottomBarAbstract() {
        // A one-to-one chat has no members to pick when "@" is typed.
    }

    @Override
    public void onAbstractQuote(MessageModel msg) {
        MsgBean quoted = OIM.getInstance().getMessageManager().getMessageByMsgId(chatId, msg.getQuoteID());
        if (quoted != null) {
            scrollToMessage(OIMMsgBeanConverterUtils.toMessageModel(quoted));
        }
    }

    @Override
    public void onAbstractPick(MessageModel msg) {
        // Type 6 messages belong to group chats.
    }

    @Override
    public void openForwardDetailAbstract(MessageModel msg) {
        ForwardDetailActivity.start(this, chatId, msg.getClientSeq(), false);
    }

    @Override
    public boolean isSystemMessage(MessageModel msg) {
        return false;
    }

    @Override
    public void onLinkOpen(boolean isVideo) {
        CallActivity.start(this, chatName, isVideo);
    }

    @Override
    public void onAvatarLongClickAbstract(View view, MessageModel msg) {
        // Mentioning by avatar is for group chats.
    }

    @Override
    public void loadHistory(boolean forceServer) {
        requestHistory(true, null);
    }

    @Override
    public void openForwardDetailAbstractPlaceholder() {
        // Nothing calls it.
    }
}
