/*
 * Binds one chat message row into a BaseMessageHolder. A static builder is created lazily by
 * create() and handed back on every later call. Values set for one row therefore stay in place for
 * the next, until a setter overwrites them or reset() drops the builder. Callers fill the holder,
 * message and chat context through chained setters, then call bind(). bind() fills the time,
 * avatar, name, content, translation, status and checkbox, may report a game sticker, and attaches
 * click listeners that call the holder's callbacks.
 */
package com.melvavel.im.chat.factory;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.melvavel.base.http.api.GroupActiveConfigurationApi;
import com.melvavel.im.chat.R;
import com.melvavel.im.chat.adapter.ChatListExtAdapter;
import com.melvavel.im.chat.utils.MessageExtUtils;
import com.melvavel.im.chat.viewholder.BaseMessageHolder;
import com.melvavel.jimsdk.imageloader.ImageLoader;
import com.melvavel.jimsdk.jetim.model.MessageModel;
import com.melvavel.jimsdk.jetim.model.content.chat.MsgBaseContent;
import com.melvavel.jimsdk.jetim.model.content.chat.MsgGameStickersContent;
import com.melvavel.jimsdk.jetim.model.content.chat.MsgTextContent;

import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;

/**
 * Binds a message row. One builder is reused for every bind; reset() drops it with the listeners
 * it holds.
 */
public class MessageHandlerUtils {

    /** A time label shows when five minutes passed since the row above. */
    private static final long TIME_GAP = 5 * 60 * 1000;

    /**
     * Read and written without locking; RecyclerView binds rows on the main thread.
     */
    private static Builder builder;

    /**
     * Creates the builder only on first use. Later calls reuse it and change just messageType, so
     * every other field still holds what the previous row set.
     */
    public static Builder create(int messageType) {
        if (builder == null) {
            builder = new Builder();
        }
        builder.messageType = messageType;
        return builder;
    }

    /**
     * Drops the builder, along with the holder, message and listeners it references; the next
     * create() starts from default values.
     */
    public static void reset() {
        builder = null;
    }

    public static class Builder {
        int messageType;
        BaseMessageHolder holder;
        MessageModel message;
        /**
         * Null for the first row, in which case bind shows the time label unless timeHidden is
         * set.
         */
        MessageModel lastMessage;
        // BaseChatActivity hands in, under these four names, the user's avatar and nickname and
        // the chat's avatar and name.
        String ownAvatar;
        String ownNickname;
        String chatAvatar;
        String chatName;
        boolean showAvatar;
        boolean timeHidden;
        boolean groupChat;
        int languageType;
        /**
         * Read when a link is tapped, not when it is bound, so a later setter call changes where
         * earlier rows' taps go.
         */
        MessageExtUtils.OnUrlMsgSpanClickListener urlClickListener;
        String conversationId;
        boolean multiSelectMode;
        boolean preview;
        /**
         * Checked with contains, so MessageModel's equals decides which rows appear ticked.
         */
        List<MessageModel> selectedMessages;
        ChatListExtAdapter.OnGameMsgListener gameMsgListener;
        ChatListExtAdapter.onGameStickersHasAnimationNumChangeListener stickersAnimationListener;
        /**
         * Client sequence numbers of game stickers already handed to the listeners. When null,
         * bindGameSticker uses a new empty set on each call.
         */
        HashSet<String> stickersWithAnimation;
        GroupActiveConfigurationApi.Result activeConfig;
        boolean showGroupName;

        public Builder setHolder(BaseMessageHolder holder) {
            this.holder = holder;
            return this;
        }

        public Builder setMessage(MessageModel message) {
            this.message = message;
            return this;
        }

        public Builder setLastMessage(MessageModel lastMessage) {
            this.lastMessage = lastMessage;
            return this;
        }

        public Builder setHighlightText(String text) {
            this.ownAvatar = text;
            return this;
        }

        public Builder setSearchText(String text) {
            this.ownNickname = text;
            return this;
        }

        public Builder setSenderName(String name) {
            this.chatAvatar = name;
            return this;
        }

        public Builder setFromName(String name) {
            this.chatName = name;
            return this;
        }

        public Builder setShowAvatar(boolean showAvatar) {
            this.showAvatar = showAvatar;
            return this;
        }

        public Builder setTimeHidden(boolean timeHidden) {
            this.timeHidden = timeHidden;
            return this;
        }

        public Builder setGroupChat(boolean groupChat) {
            this.groupChat = groupChat;
            return this;
        }

        public Builder setLanguageType(int languageType) {
            this.languageType = languageType;
            return this;
        }

        public Builder setUrlClickListener(MessageExtUtils.OnUrlMsgSpanClickListener listener) {
            this.urlClickListener = listener;
            return this;
        }

        public Builder setSendFriendApplyCallback(BaseMessageHolder.OnSendFriendApplyCallback callback) {
            return this;
        }

        public Builder setConversationId(String conversationId) {
            this.conversationId = conversationId;
            return this;
        }

        public Builder setMultiSelectMode(boolean multiSelectMode) {
            this.multiSelectMode = multiSelectMode;
            return this;
        }

        public Builder setPreview(boolean preview) {
            this.preview = preview;
            return this;
        }

        public Builder setSelectedMessages(List<MessageModel> selectedMessages) {
            this.selectedMessages = selectedMessages;
            return this;
        }

        public Builder setGameMsgListener(ChatListExtAdapter.OnGameMsgListener listener) {
            this.gameMsgListener = listener;
            return this;
        }

        public Builder setStickersAnimationListener(ChatListExtAdapter.onGameStickersHasAnimationNumChangeListener listener) {
            this.stickersAnimationListener = listener;
            return this;
        }

        public Builder setStickersWithAnimation(HashSet<String> stickersWithAnimation) {
            this.stickersWithAnimation = stickersWithAnimation;
            return this;
        }

        public Builder setActiveConfig(GroupActiveConfigurationApi.Result activeConfig) {
            this.activeConfig = activeConfig;
            return this;
        }

        public Builder setShowGroupName(boolean showGroupName) {
            this.showGroupName = showGroupName;
            return this;
        }

        /**
         * Requires holder and message to be set, since both are dereferenced without a null check.
         */
        public void bind() {
            BaseMessageHolder h = holder;
            MessageModel msg = message;
            boolean mine = msg.isMeSend();
            MsgBaseContent content = msg.getMessageTypeBaseModel();

            // The gap must exceed five minutes. For example, rows 301000 ms apart show the label,
            // but rows exactly 300000 ms apart do not.
            boolean showTime = !timeHidden && (lastMessage == null || msg.getMsgTime() - lastMessage.getMsgTime() > TIME_GAP);
            h.timeTv.setVisibility(showTime ? View.VISIBLE : View.GONE);
            // The text is set even when the label is hidden, so a recycled row never keeps an
            // older time.
            h.timeTv.setText(DateFormat.format("yyyy-MM-dd HH:mm", msg.getMsgTime()));

            ((LinearLayout) h.contentTv.getParent()).setGravity(mine ? Gravity.END : Gravity.START);
            h.avatarIv.setVisibility(preview ? View.GONE : View.VISIBLE);
            // Own messages load ownAvatar and others load chatAvatar; the default_avatar drawable
            // covers loading and failure.
            ImageLoader.getInstance().load(mine ? ownAvatar : chatAvatar)
                    .placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar).into(h.avatarIv);
            // In a group, the sender's nickname comes from the message; in a one-to-one chat, the
            // chat name is used.
            String name = mine ? ownNickname : (groupChat ? msg.getSenderNickName() : chatName);
            h.nameTv.setText(name);
            // Only other people's messages in a group show a name.
            h.nameTv.setVisibility(groupChat && !mine ? View.VISIBLE : View.GONE);

            bindContent(h, content);

            String translated = null;
            // Only text content carries translations: own messages show the send translation,
            // others show the receive translation.
            if (content instanceof MsgTextContent) {
                translated = mine ? ((MsgTextContent) content).getSendTranslateText() : ((MsgTextContent) content).getReceiveTranslateText();
            }
            h.translateTv.setText(translated);
            // Translate status 0 or -1 means the translation is hidden.
            boolean showTranslation = !TextUtils.isEmpty(translated) && msg.getTranslateStatus() != 0 && msg.getTranslateStatus() != -1;
            h.translateTv.setVisibility(showTranslation ? View.VISIBLE : View.GONE);

            // The quote view shows only for message type 500.
            h.quoteTv.setVisibility(messageType == 500 ? View.VISIBLE : View.GONE);

            h.statusTv.setVisibility(mine ? View.VISIBLE : View.GONE);
            h.statusTv.setText(statusText(h, msg));
            // Status 3 is the same value statusText treats as failed.
            h.failView.setVisibility(mine && msg.getMsgStatus() == 3 ? View.VISIBLE : View.GONE);

            h.checkBox.setVisibility(multiSelectMode ? View.VISIBLE : View.GONE);
            // With no selected list, every box is unticked.
            h.checkBox.setChecked(selectedMessages != null && selectedMessages.contains(msg));

            bindGameSticker(msg, content);
            // Listeners are set last and replace the ones a recycled holder kept from its previous
            // row.
            bindListeners(h, msg);
        }

        /**
         * Writes the message summary into contentTv and turns each URL in a text message into a
         * tappable span.
         */
        private void bindContent(BaseMessageHolder h, MsgBaseContent content) {
            // Null content shows as empty text.
            String text = content == null ? "" : content.getSummary();
            if (!(content instanceof MsgTextContent) || text == null) {
                h.contentTv.setText(text);
                // Clearing the movement method matters for recycled rows that last showed a link.
                h.contentTv.setMovementMethod(null);
                return;
            }
            // Each URL in a text message is a span that reports the tap.
            SpannableString spannable = new SpannableString(text);
            // Uses Android's WEB_URL pattern; for example, in "see example.com now" the span
            // covers "example.com".
            Matcher matcher = Patterns.WEB_URL.matcher(text);
            boolean hasUrl = false;
            while (matcher.find()) {
                String url = matcher.group();
                hasUrl = true;
                // Each match gets its own span, which holds its own url string.
                spannable.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        if (urlClickListener != null) {
                            urlClickListener.onUrlClick(url);
                        }
                    }
                }, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            h.contentTv.setText(spannable);
            // A ClickableSpan receives taps only when LinkMovementMethod is set, so it is set only
            // when a URL was found.
            h.contentTv.setMovementMethod(hasUrl ? LinkMovementMethod.getInstance() : null);
        }

        /**
         * Maps the message status to a label: 1 is sending and 3 is failed. Any other status shows
         * read counts in groups, formatted with the read and total counts (for example 2 and 5),
         * or read or unread in one-to-one chats.
         */
        private String statusText(BaseMessageHolder h, MessageModel msg) {
            switch (msg.getMsgStatus()) {
                case 1:
                    return h.itemView.getContext().getString(R.string.chat_status_sending);
                case 3:
                    return h.itemView.getContext().getString(R.string.chat_status_failed);
                default:
                    if (msg.isGroup()) {
                        return h.itemView.getContext().getString(R.string.chat_status_group_read, msg.getSendReadCount(), msg.getSendTotalCount());
                    }
                    return h.itemView.getContext().getString(msg.isRead() ? R.string.chat_status_read : R.string.chat_status_unread);
            }
        }

        /**
         * A game sticker the user just sent animates once; the host is told so it can make the
         * result final.
         */
        private void bindGameSticker(MessageModel msg, MsgBaseContent content) {
            // Continues only for a game sticker sent by this user whose state is "-1".
            if (!(content instanceof MsgGameStickersContent) || !msg.isMeSend()
                    || !"-1".equals(((MsgGameStickersContent) content).getState())) {
                return;
            }
            // Without a shared set, the new set is discarded after this call, so the check below
            // passes on every bind.
            HashSet<String> animating = stickersWithAnimation != null ? stickersWithAnimation : new HashSet<>();
            // add returns false when the client sequence number is already in the set, so each
            // sticker is reported once per shared set.
            if (animating.add(msg.getClientSeq())) {
                if (stickersAnimationListener != null) {
                    // Receives the whole set, so it can count the stickers marked so far.
                    stickersAnimationListener.onAnimationNumChanged(animating);
                }
                if (gameMsgListener != null) {
                    gameMsgListener.onGameMsg(msg.getClientSeq(), msg);
                }
            }
        }

        private void bindListeners(BaseMessageHolder h, MessageModel msg) {
            // Copied into locals so the listeners keep this row's values after the shared builder
            // moves on to other rows.
            int type = messageType;
            boolean selecting = multiSelectMode;
            h.checkBox.setOnClickListener(v -> {
                boolean checked = h.checkBox.isChecked();
                // When the select-change listener returns false, the tick is undone; with no
                // listener, the box keeps its new state.
                if (h.itemSelectChangeListener != null && !h.itemSelectChangeListener.onItemSelectChanged(checked, h.getBindingAdapterPosition())) {
                    h.checkBox.setChecked(false);
                }
            });
            h.contentTv.setOnClickListener(v -> {
                // In select mode, a tap on the content toggles the checkbox and runs its listener
                // through performClick.
                if (selecting) {
                    h.checkBox.performClick();
                } else if (h.msgActionCallback != null) {
                    // The third argument tells the tap kinds apart: 0 for the content, 4 for the
                    // quote, 8 for the translation.
                    h.msgActionCallback.onMsgClick(h.getBindingAdapterPosition(), type, 0, false, null);
                }
            });
            // The long press is ignored in select mode but still returns true.
            h.contentTv.setOnLongClickListener(v -> {
                if (!selecting && h.longClickCallback != null) {
                    h.longClickCallback.onMsgLongClick(h.getBindingAdapterPosition(), v, h.getBindingAdapterPosition(), h);
                }
                // Returning true consumes the long press, so no click follows it.
                return true;
            });
            // An avatar long press is reported even in select mode.
            h.avatarIv.setOnLongClickListener(v -> {
                if (h.longClickCallback != null) {
                    h.longClickCallback.onAvatarLongClick(v, h.getBindingAdapterPosition());
                }
                return true;
            });
            h.quoteTv.setOnClickListener(v -> {
                if (h.msgActionCallback != null) {
                    h.msgActionCallback.onMsgClick(h.getBindingAdapterPosition(), type, 4, false, null);
                }
            });
            h.translateTv.setOnClickListener(v -> {
                if (h.msgActionCallback != null) {
                    h.msgActionCallback.onMsgClick(h.getBindingAdapterPosition(), type, 8, false, null);
                }
            });
            h.failView.setOnClickListener(v -> {
                if (h.msgActionCallback != null) {
                    // Resend gets the message captured at bind time, not one looked up by
                    // position.
                    h.msgActionCallback.onResendClick(msg);
                }
            });
        }
    }
}
