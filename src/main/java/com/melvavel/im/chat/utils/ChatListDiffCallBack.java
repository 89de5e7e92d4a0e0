/*
 * Tells DiffUtil how a chat list changed. Rows count as the same message when their clientSeq
 * matches, and as unchanged when message status, translate status and the JSON of the
 * type-specific content all match.
 */
package com.melvavel.im.chat.utils;

import androidx.recyclerview.widget.DiffUtil;

import com.melvavel.base.utils.GsonUtils;
import com.melvavel.jimsdk.jetim.model.MessageModel;

import java.util.List;
import java.util.Objects;

/**
 * Rows are the same message by clientSeq, and unchanged while status, translate status and
 * content are.
 */
public class ChatListDiffCallBack extends DiffUtil.Callback {

    private final List<MessageModel> oldList;
    private final List<MessageModel> newList;

    public ChatListDiffCallBack(List<MessageModel> oldList, List<MessageModel> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        return oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // Objects.equals makes two null clientSeqs count as the same message.
        return Objects.equals(oldList.get(oldItemPosition).getClientSeq(), newList.get(newItemPosition).getClientSeq());
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        MessageModel before = oldList.get(oldItemPosition);
        MessageModel after = newList.get(newItemPosition);
        // Content is compared through its Gson JSON, so any serialized field counts: two texts
        // equal but for one changed field give different JSON and the row is rebound.
        return before.getMsgStatus() == after.getMsgStatus()
                && before.getTranslateStatus() == after.getTranslateStatus()
                && GsonUtils.getGson().toJson(before.getMessageTypeBaseModel()).equals(GsonUtils.getGson().toJson(after.getMessageTypeBaseModel()));
    }
}
