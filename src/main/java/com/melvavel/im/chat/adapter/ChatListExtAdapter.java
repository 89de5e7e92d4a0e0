/*
 * Backs the chat message list. It keeps the caller's message list together with display flags,
 * search and highlight text, and multi-select state. The view type is derived from which side sent
 * the message and from the message type. Holders are created by MessageTypeExtUtils with callbacks
 * wired once at creation, and each bind hands every current flag to a MessageHandlerUtils handler.
 * The update methods find rows by client sequence, scanning from the end, and notify only that
 * row. The selection list is capped at 100.
 */
package com.melvavel.im.chat.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvavel.base.http.api.GroupActiveConfigurationApi;
import com.melvavel.base.utils.SpManager;
import com.melvavel.base.utils.ToastUtil;
import com.melvavel.im.chat.R;
import com.melvavel.im.chat.factory.MessageHandlerUtils;
import com.melvavel.im.chat.utils.MessageExtUtils;
import com.melvavel.im.chat.utils.MessageTypeExtUtils;
import com.melvavel.im.chat.viewholder.BaseMessageHolder;
import com.melvavel.jimsdk.jetim.model.MessageModel;
import com.melvavel.jimsdk.jetim.utils.ViewTypeConvert;
import com.melvavel.jimsdk.language.MultiLanguageUtil;
import com.blankj.utilcode.util.StringUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class ChatListExtAdapter extends RecyclerView.Adapter<BaseMessageHolder> implements BaseMessageHolder.OnItemSelectChangeListener {

    /**
     * The caller's list is held by reference, so every change made here also changes the caller's
     * list.
     */
    public final List<MessageModel> messages;
    public String highlightText;
    public String searchText;
    public final String conversationId;
    public final boolean groupChat;

    /**
     * A position that blinks once on its next bind. -1 means none is pending.
     */
    public int pendingAnimPosition = -1;

    public boolean multiSelectMode;
    /**
     * Handed to the handlers on every bind so that bound rows can reflect the current selection.
     */
    public final List<MessageModel> selectedMessages = new ArrayList<>();
    public boolean showAvatar;
    public boolean timeHidden;

    public String senderName;
    public String fromName;
    public final int languageType;

    public OnGameMsgListener gameMsgListener;
    public HashSet<String> stickersWithAnimation;
    public GroupActiveConfigurationApi.Result activeConfig;
    public boolean showGroupName;

    public OnMultiSelectCountChangeListener multiSelectListener;

    public BaseMessageHolder.OnMsgActionCallback msgActionCallback;

    public BaseMessageHolder.OnMsgUnReadCounter unReadCounter;

    public BaseMessageHolder.OnSendFriendApplyCallback sendFriendApplyCallback;

    public final onGameStickersHasAnimationNumChangeListener stickersAnimationListener = new onGameStickersHasAnimationNumChangeListener() {
        @Override
        public void onAnimationNumChanged(HashSet<String> stickers) {
            // The whole set is replaced with the one the callback reports.
            stickersWithAnimation = stickers;
        }
    };

    public final MessageExtUtils.OnUrlMsgSpanClickListener urlClickListener = new MessageExtUtils.OnUrlMsgSpanClickListener() {
        @Override
        public void onUrlClick(String url) {
            // Link taps are ignored while multi-select mode is on.
            if (multiSelectMode){
                return;
            }
            if (msgActionCallback != null) {
                msgActionCallback.onMsgClick(0, -1, 6, false, url);
            }
        }
    };

    public BaseMessageHolder.OnLongClickCallback longClickCallback;

    public ChatListExtAdapter(List<MessageModel> messages, String conversationId, boolean groupChat) {
        this.messages = messages;
        this.conversationId = conversationId;
        this.groupChat = groupChat;
        // The language is read once here, so a later language change does not reach an adapter
        // that already exists.
        languageType = MultiLanguageUtil.getInstance().getLanguageType();
        String closeTimeLine = SpManager.getInstance().getCloseTimeLine();
        // Time lines start hidden only when the stored value is exactly "false". Any other value
        // leaves timeHidden false.
        if (closeTimeLine.equals("false")) {
            this.timeHidden = true;
        }
        activeConfig = SpManager.getInstance().getGroupActiveConfiguration();
    }

    @Override
    public int getItemCount() {
        return messages != null ? messages.size() : 0;
    }

    public void updateMessageContent(MessageModel message) {
        // The scan runs from the last row and stops at the first match, so if client sequences
        // repeat, only the latest row is changed. Only the message type model is copied onto the
        // existing item.
        for (int i = getItemCount() - 1; i >= 0; i--) {
            if (messages.get(i).getClientSeq().equals(message.getClientSeq())) {
                MessageModel item = messages.get(i);
                item.setMessageTypeBaseModel(message.getMessageTypeBaseModel());
                messages.set(i, item);
                notifyItemChanged(i);
                break;
            }
        }
    }

    public void addMessage(MessageModel message) {
        messages.add(message);
        notifyItemInserted(messages.size() - 1);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseMessageHolder holder, int position) {
        // Returns early for positions that are no longer in the list.
        if (messages == null || position >= messages.size() || position < 0) {
            return;
        }
        holder.setOnItemSelectChangeListener(this);
        int itemViewType = getItemViewType(position);
        // The packed view type is turned back into a message type, which picks the handler.
        itemViewType = ViewTypeConvert.getMessageType(itemViewType);
        // The previous message is null for the first row.
        MessageModel lastMessage = position - 1 >= 0 ? messages.get(position - 1) : null;
        MessageModel currentMessage = messages.get(position);
        if (currentMessage == null) {
            return;
        }
        // 处理未读数逻辑
        countUnRead(currentMessage);
        // Every flag is read at bind time, so the setters in this class take effect only on the
        // next bind or notify, not on rows already shown.
        MessageHandlerUtils
                .create(itemViewType)
                .setHolder(holder)
                .setMessage(currentMessage)
                .setLastMessage(lastMessage)
                .setHighlightText(highlightText)
                .setSearchText(searchText)
                .setSenderName(senderName)
                .setFromName(fromName)
                .setShowAvatar(showAvatar)
                .setTimeHidden(timeHidden)
                .setGroupChat(groupChat)
                .setLanguageType(languageType)
                .setUrlClickListener(urlClickListener)
                .setSendFriendApplyCallback(sendFriendApplyCallback)
                .setConversationId(conversationId)
                .setMultiSelectMode(multiSelectMode)
                .setPreview(false)
                .setSelectedMessages(selectedMessages)
                .setGameMsgListener(gameMsgListener)
                .setStickersAnimationListener(stickersAnimationListener)
                .setStickersWithAnimation(stickersWithAnimation)
                .setActiveConfig(activeConfig)
                .setShowGroupName(showGroupName)
                .bind();
        // The blink plays once, because the pending position is cleared on the first bind that
        // reaches it.
        if (pendingAnimPosition != -1 && pendingAnimPosition == position) {
            playAlphaAnimation(holder.getHighlightView());
            pendingAnimPosition = -1;
        }
    }

    @Override
    public boolean onItemSelectChanged(boolean isSelected, int position) {
        // The message is null when the position is out of range.
        MessageModel message = this.getMessageSafely(position);
        if (isSelected) {
            // Once 100 messages are selected, a further selection is refused with a toast, and
            // false tells the holder that the change did not happen.
            if (selectedMessages.size() >= 100) {
                ToastUtil.show(StringUtils.getString(R.string.chat_select_max_msg));
                return false;
            }
            selectedMessages.add(message);
        } else {
            // Deselecting removes the first element equal to the message.
            selectedMessages.remove(message);
        }
        if (multiSelectListener != null) {
            multiSelectListener.onSelectCountChanged(selectedMessages.size());
        }
        return true;
    }

    public List<MessageModel> getSelectedMessages() {
        return selectedMessages;
    }

    public void resetGameMsgListener() {
        gameMsgListener = null;
        MessageHandlerUtils.reset();
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public void removeAnimatingSticker(String stickerMessageId) {
        if (stickersWithAnimation != null) {
            stickersWithAnimation.remove(stickerMessageId);
        }
    }

    public void setShowAvatar(boolean showAvatar) {
        this.showAvatar = showAvatar;
    }

    public void setFromName(String name) {
        this.fromName = name;
    }

    public void setHighlightText(String text) {
        this.highlightText = text;
    }

    public void setSenderName(String name) {
        this.senderName = name;
    }

    public String getFromName() {
        return fromName;
    }

    public void setOnGameMsgListener(OnGameMsgListener gameMsgListener) {
        this.gameMsgListener = gameMsgListener;
    }

    public void refreshMessage(MessageModel updatedMessage) {
        if (messages.isEmpty()) {
            return;
        }
        // indexOf uses MessageModel equality. A result of -1 means the message is not in the list,
        // and nothing is notified.
        int position = messages.indexOf(updatedMessage);
        if (position >= 0) {
            notifyItemChanged(position);
        }
    }

    public void setMsgActionCallback(BaseMessageHolder.OnMsgActionCallback msgActionCallback) {
        this.msgActionCallback = msgActionCallback;
    }

    public void updateMessageStatus(MessageModel message, int msgStatus, int translateStatus) {
        for (int i = getItemCount() - 1; i >= 0; i--) {
            if (messages.get(i).getClientSeq().equals(message.getClientSeq())) {
                MessageModel msg = messages.get(i);
                msg.setMsgStatus(msgStatus);
                msg.setTranslateStatus(translateStatus);
                // An empty server id in the update leaves any server id already stored on the row
                // unchanged.
                if (!TextUtils.isEmpty(message.getsMsgId())) {
                    msg.setsMsgId(message.getsMsgId());
                }
                msg.setMessageTypeBaseModel(message.getMessageTypeBaseModel());
                messages.set(i, msg);
                notifyItemChanged(i);
                break;
            }
        }
    }

    public void replaceMessage(MessageModel updatedMessage) {
        for (int i = getItemCount() - 1; i >= 0; i--) {
            if (messages.get(i).getClientSeq().equals(updatedMessage.getClientSeq())) {
                messages.set(i, updatedMessage);
                notifyItemChanged(i);
                break;
            }
        }
    }

    public void updateSendStatus(String clientSeq, long readCount, long totalNum) {
        for (int i = getItemCount() - 1; i >= 0; i--) {
            if (messages.get(i).getClientSeq().equals(clientSeq)) {
                MessageModel item = messages.get(i);
                // For a one-to-one chat the counts are forced to 1 read of 1 total, whatever was
                // passed in.
                if (item.isGroup()) {
                    item.setSendTotalCount(totalNum);
                    item.setSendReadCount(readCount);
                } else {
                    item.setSendTotalCount(1L);
                    item.setSendReadCount(1L);
                }
                // The row is marked read in both cases.
                item.setRead(true);
                messages.set(i, item);
                notifyItemChanged(i);
                break;
            }
        }
    }

    public void setPendingAnimPosition(int pendingAnimPosition) {
        this.pendingAnimPosition = pendingAnimPosition;
    }

    public void clear() {
        messages.clear();
        notifyDataSetChanged();
    }

    public void replaceAll(List<MessageModel> newMessages) {
        // The clear and refill happen under the same lock as getMessageSafely, so that method does
        // not see a half-filled list. The notify happens after the lock is released.
        synchronized (this) {
            messages.clear();
            messages.addAll(newMessages);
        }
        notifyDataSetChanged();
    }

    public MessageModel getFirstMessage() {
        return messages.isEmpty() ? null : messages.get(0);
    }

    public void setShowGroupName(boolean showGroupName) {
        this.showGroupName = showGroupName;
    }

    public String getSearchText() {
        return searchText;
    }

    public void setTimeHidden(boolean timeHidden) {
        this.timeHidden = timeHidden;
    }

    public List<MessageModel> getData() {
        return messages;
    }

    public interface OnGameMsgListener {
        void onGameMsg(String type, MessageModel messageModel);
    }

    public interface OnMultiSelectCountChangeListener {
        void onSelectCountChanged(int count);
    }

    public interface onGameStickersHasAnimationNumChangeListener {
        void onAnimationNumChanged(HashSet<String> stickersWithAnimation);
    }

    public MessageModel getMessage(int position) {
        if (position >= 0 && position < messages.size()) {
            return messages.get(position);
        }
        return null;
    }

    public void setLongClickCallback(BaseMessageHolder.OnLongClickCallback longClickCallback) {
        this.longClickCallback = longClickCallback;
    }

    public void setSendFriendApplyCallback(BaseMessageHolder.OnSendFriendApplyCallback sendFriendApplyCallback) {
        this.sendFriendApplyCallback = sendFriendApplyCallback;
    }

    @NonNull
    @Override
    public BaseMessageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseMessageHolder baseMessageHolder = MessageTypeExtUtils.createViewHolder(parent, viewType);
        baseMessageHolder.setConversationId(conversationId);
        baseMessageHolder.setGroupChat(groupChat);
        baseMessageHolder.setOnMsgActionCallback(msgActionCallback);
        baseMessageHolder.setOnLongClickCallback(longClickCallback);
        baseMessageHolder.setOnMsgUnReadCounter(unReadCounter);
        return baseMessageHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // Missing rows and null messages get view type -1.
        if (messages == null || messages.isEmpty() || position >= messages.size() || position < 0) {
            return -1;
        }
        MessageModel messageVo = messages.get(position);
        if (messageVo == null) {
            return -1;
        }
        int messageType = messageVo.getMessageType();
        // 带引用的消息使用引用消息类型
        if (!TextUtils.isEmpty(messageVo.getQuoteID()) && !"null".equals(messageVo.getQuoteID().toLowerCase())) {
            messageType = 500;
        }
        return ViewTypeConvert.toViewType(messageVo.isMeSend() ? 1 : 0, messageType);
    }

    public MessageModel getMessageSafely(int position) {
        synchronized (this) {
            if (messages == null || messages.isEmpty()) {
                return null;
            }
            if (position < 0 || position > messages.size() - 1) {
                return null;
            }
            return messages.get(position);
        }
    }

    public void enterMultiSelect(int position) {
        multiSelectMode = true;
        selectedMessages.clear();
        // Selection starts with only the message at this position, and the count is reported as 1.
        selectedMessages.add(getMessageSafely(position));
        notifyDataSetChanged();
        if (multiSelectListener != null) {
            multiSelectListener.onSelectCountChanged(1);
        }
    }

    public void exitMultiSelect() {
        multiSelectMode = false;
        // The selected list is not cleared here. It stays until the next enterMultiSelect or
        // clearSelection.
        notifyDataSetChanged();
    }

    public boolean isMultiSelect() {
        return multiSelectMode;
    }

    public final void playAlphaAnimation(View animTarget) {
        if (animTarget == null) {
            return;
        }
        // Each pass takes 300 ms. Five reversed repeats make six passes: 0 to 1, 1 to 0, and so
        // on, ending at 0 after about 1.8 s.
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(animTarget, "alpha", 0f, 1f);
        alphaAnim.setDuration(300);
        alphaAnim.setRepeatCount(5);// 设置闪烁次数
        alphaAnim.setRepeatMode(ObjectAnimator.REVERSE);
        alphaAnim.start();
        alphaAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(@NonNull Animator animation, boolean isReverse) {
                super.onAnimationEnd(animation, isReverse);
                // After the blink the highlight view is left fully transparent.
                animTarget.setAlpha(0f);
            }
        });
    }

    /**
     * @apiNote 处理未读数逻辑
     * @param msg 当前消息
     */
    public void countUnRead(MessageModel msg) {
        // Only messages that have both a client sequence and a server id are reported.
        // unReadCounter must be set before such messages are bound.
        if (!TextUtils.isEmpty(msg.getClientSeq()) && !TextUtils.isEmpty(msg.getsMsgId())) {
            unReadCounter.onUnRead(msg);
        }
    }

    public void setUnReadCounter(BaseMessageHolder.OnMsgUnReadCounter unReadCounter) {
        this.unReadCounter = unReadCounter;
    }

    public boolean upsertMessage(MessageModel updatedMessage) {
        for (int i = getItemCount() - 1; i >= 0; i--) {
            // A match by client sequence replaces the row in place. Otherwise the message is
            // appended as the last row.
            if (messages.get(i).getClientSeq().equals(updatedMessage.getClientSeq())) {
                messages.set(i, updatedMessage);
                notifyItemChanged(i);
                return false; // 如果是更新操作，则返回false
            }
        }
        messages.add(updatedMessage);
        notifyItemInserted(messages.size() - 1);
        return true; // 如果是新增操作，则返回true
    }

    public void selectAllFrom(int position) {
        // Clearing first reports a count of 0. The final count is reported after the loop.
        clearSelection();
        // 全选
        for (int i = position; i < getItemCount(); i++) {
            MessageModel msg = getMessageSafely(i);
            // The cap is checked before each add, so at most 100 messages are selected. The toast
            // appears only when more rows remain after the 100th.
            if (selectedMessages.size() >= 100) {
                ToastUtil.show(StringUtils.getString(R.string.chat_select_max_msg));
                break;
            }
            // Messages of these types are never selected, and they do not count toward the cap.
            if (msg.getMessageType() != 19 &&
                    msg.getMessageType() != -1 &&
                    msg.getMessageType() != 6 &&
                    msg.getMessageType() != 8 &&
                    msg.getMessageType() != 9 &&
                    msg.getMessageType() != 15 &&
                    msg.getMessageType() != 20 &&
                    msg.getMessageType() != 16 &&
                    msg.getMessageType() != 21 &&
                    msg.getMessageType() != 100 &&
                    msg.getMessageType() != 18) {
                selectedMessages.add(msg);
            }
        }
        notifyDataSetChanged();
        if (multiSelectListener != null) {
            multiSelectListener.onSelectCountChanged(selectedMessages.size());
        }
    }

    public void clearSelection() {
        getSelectedMessages().clear();
        if (multiSelectListener != null) {
            multiSelectListener.onSelectCountChanged(0);
        }
    }

    public void setOnMultiSelectCountChangeListener(OnMultiSelectCountChangeListener listener) {
        this.multiSelectListener = listener;
    }

    public int indexOfMessage(MessageModel message) {
        if (messages != null && !messages.isEmpty()) {
            return messages.indexOf(message);
        }
        return -1;
    }
}
