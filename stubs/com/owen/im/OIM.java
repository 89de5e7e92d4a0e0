package com.owen.im;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.owen.im.callback.interfaces.HistoryMessageCallback;
import com.owen.im.internal.connect.db.model.ConversationEntity;
import com.owen.im.internal.connect.db.model.MsgBean;
import com.owen.im.internal.connect.http.task.GetChatHistoryMessageTask;
import com.owen.im.internal.listener.MessageReceiveListener;
import com.owen.im.internal.listener.PreprocessingCallback;
import com.owen.im.internal.listener.ReadStatusChangedListener;
import com.owen.im.internal.listener.SendMessageListener;
import com.owen.im.internal.listener.SimpleConnectListener;
import com.owen.im.internal.model.message.TextMsgContent;
import com.owen.im.internal.model.message.at.AtUser;
import com.owen.im.internal.tool.TimeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the IM SDK (not served by a registry), in process: it keeps each chat's messages
 * in time order, sends them, pages history, and stands for the IM server through
 * {@link MessageManager#receiveFromOther}. Answers reach the app on the main thread.
 */
public class OIM {

    private static final OIM INSTANCE = new OIM();
    private static final int PAGE_SIZE = 20;

    private final MessageManager messageManager = new MessageManager();
    private final ConnectManager connectManager = new ConnectManager();
    private final ConversationManager conversationManager = new ConversationManager();

    public static OIM getInstance() {
        return INSTANCE;
    }

    public MessageManager getMessageManager() {
        return messageManager;
    }

    public ConnectManager getConnectManager() {
        return connectManager;
    }

    public ConversationManager getConversationManager() {
        return conversationManager;
    }

    private void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public interface WithdrawCallback {
        void onResult(String clientSeq, boolean isSuccess);
    }

    public interface DeleteCallback {
        void onResult(List<MsgBean> msgBeanList, boolean isSuccess);
    }

    public interface MediaCallback {
        void onResult(List<MsgBean> msgBeanList);
    }

    public class MessageManager {
        private final Map<String, List<MsgBean>> chats = new HashMap<>();
        private final Map<String, SendMessageListener> sendListeners = new HashMap<>();
        private final Map<String, MessageReceiveListener> receiveListeners = new HashMap<>();
        private ReadStatusChangedListener readStatusListener;
        private int nextServerId = 1;
        /** Server ids the user has reported as read, in order. */
        public final List<String> readReceipts = new ArrayList<>();

        /** A chat's stored messages, oldest first. */
        public synchronized List<MsgBean> messages(String chatId) {
            return chats.computeIfAbsent(chatId, k -> new ArrayList<>());
        }

        private synchronized MsgBean find(String chatId, String clientSeq) {
            for (MsgBean bean : messages(chatId)) {
                if (bean.clientSeq.equals(clientSeq)) {
                    return bean;
                }
            }
            return null;
        }

        /** Stores a message in time order, replacing one with the same clientSeq. */
        private synchronized void store(MsgBean bean) {
            List<MsgBean> list = messages(bean.chatId);
            MsgBean old = find(bean.chatId, bean.clientSeq);
            if (old != null) {
                list.remove(old);
            }
            int at = list.size();
            while (at > 0 && list.get(at - 1).msgTime > bean.msgTime) {
                at--;
            }
            list.add(at, bean);
        }

        public void addSendMessageListener(String chatId, SendMessageListener listener) {
            sendListeners.put(chatId, listener);
        }

        public void removeSendMessageListener(String chatId) {
            sendListeners.remove(chatId);
        }

        public void addMessageReceiveListener(String chatId, MessageReceiveListener listener) {
            receiveListeners.put(chatId, listener);
        }

        public void removeMessageReceiveListener(String chatId) {
            receiveListeners.remove(chatId);
        }

        public void setReadStatusChangedListener(ReadStatusChangedListener listener) {
            readStatusListener = listener;
        }

        /** Sends straight away: the server assigns its id and the message is sent (status 2). */
        public void sendMessage(MsgBean bean) {
            bean.meSend = true;
            bean.status = 1;
            store(bean);
            deliver(bean, null);
        }

        /** Hands the message to the chat's onPreprocess first; it is sent when the app says so. */
        public void sendPreprocessMessage(MsgBean bean) {
            bean.meSend = true;
            bean.status = 1;
            store(bean);
            SendMessageListener listener = sendListeners.get(bean.chatId);
            if (listener == null) {
                return;
            }
            post(() -> listener.onPreprocess(bean, new PreprocessingCallback() {
                @Override
                public void onSuccess(String content) {
                    bean.content = content;
                    deliver(bean, null);
                }

                @Override
                public void onFail(Throwable cause) {
                    deliver(bean, cause);
                }
            }));
        }

        private void deliver(MsgBean bean, Throwable failure) {
            synchronized (this) {
                if (failure == null) {
                    bean.sMsgId = "S" + nextServerId++;
                    bean.status = 2;
                    bean.msgTime = TimeUtils.getServerTime();
                    store(bean);
                } else {
                    bean.status = 3;
                }
            }
            SendMessageListener listener = sendListeners.get(bean.chatId);
            if (listener != null) {
                post(() -> {
                    if (failure == null) {
                        listener.onSendSuccess(bean);
                    } else {
                        listener.onSendFail(bean, failure);
                    }
                });
            }
        }

        /**
         * The IM server's side: the other user of a one-to-one chat (uid = chatId) sends a
         * message, which is stored, counted unread and handed to the open chat.
         */
        public void receiveFromOther(MsgBean bean) {
            conversationManager.conversation(bean.chatId).unreadCount++;
            arrive(bean);
        }

        /**
         * Stores what the server keeps: a recall (8) and a delete (9) remove their target; the
         * recall is kept only when its notice shows, the delete and a scheduled-delete notice
         * (100/2321) not at all.
         */
        private void arrive(MsgBean bean) {
            synchronized (this) {
                if (bean.clientSeq == null) {
                    bean.clientSeq = MsgBean.getFpMsgId();
                }
                if (bean.sMsgId == null) {
                    bean.sMsgId = "S" + nextServerId++;
                }
                if (bean.msgTime == 0) {
                    bean.msgTime = TimeUtils.getServerTime();
                }
                bean.fromUid = bean.chatId;
                bean.meSend = false;
                JsonObject recall = bean.msgType == 8 ? new Gson().fromJson(bean.content, JsonObject.class) : null;
                if (recall != null || bean.msgType == 9) {
                    messages(bean.chatId).remove(getMessageByMsgId(bean.chatId,
                            recall == null ? bean.sMsgId : recall.has("recalledMsgId") ? recall.get("recalledMsgId").getAsString() : null));
                }
                if (recall != null ? recall.get("showNotice").getAsBoolean() : bean.msgType != 9 && (bean.msgType != 100 || bean.displayType != 2321)) {
                    store(bean);
                }
            }
            MessageReceiveListener listener = receiveListeners.get(bean.chatId);
            if (listener != null) {
                post(() -> listener.onMessageReceived(bean, bean.fromUid));
            }
        }

        /** Reports the newest page to the chat as a refresh. */
        public void syncMessages(String chatId, boolean isGroup) {
            HistoryMessageCallback callback = OIMCenter.getInstance().historyCallbacks.get(chatId);
            List<MsgBean> page = page(chatId, null);
            if (callback != null) {
                post(() -> callback.onMessagesRefreshed(page, messages(chatId).size()));
            }
        }

        /** The page of messages older than the anchor, or the newest page without one. */
        public void loadHistoryMessages(String chatId, boolean isInitialLoad, boolean isGroup,
                                        GetChatHistoryMessageTask.MsgInfoBean anchor, int loadedCount, int historyCount) {
            HistoryMessageCallback callback = OIMCenter.getInstance().historyCallbacks.get(chatId);
            if (callback == null) {
                return;
            }
            List<MsgBean> page = page(chatId, anchor);
            post(() -> {
                callback.onLoading();
                callback.onHistoryMessages(page, anchor == null);
            });
        }

        /** The messages stored before the anchor (by its server id, else its time), the newest PAGE_SIZE of them. */
        private synchronized List<MsgBean> page(String chatId, GetChatHistoryMessageTask.MsgInfoBean anchor) {
            List<MsgBean> list = messages(chatId);
            int end = list.size();
            if (anchor != null) {
                MsgBean known = getMessageByMsgId(chatId, anchor.msgId);
                end = known != null ? list.indexOf(known) : 0;
                while (known == null && end < list.size() && list.get(end).msgTime < anchor.msgTime) {
                    end++;
                }
            }
            return new ArrayList<>(list.subList(Math.max(0, end - PAGE_SIZE), end));
        }

        public synchronized List<MsgBean> getMessagesAround(String chatId, String clientSeq, long msgTime) {
            List<MsgBean> list = messages(chatId);
            int at = list.indexOf(find(chatId, clientSeq));
            if (at < 0) {
                return new ArrayList<>();
            }
            return new ArrayList<>(list.subList(Math.max(0, at - PAGE_SIZE / 2), Math.min(list.size(), at + PAGE_SIZE / 2)));
        }

        /** @return the stored message with this clientSeq, or null */
        public synchronized MsgBean getMessage(String chatId, String clientSeq) {
            return find(chatId, clientSeq);
        }

        public synchronized MsgBean getMessageByMsgId(String chatId, String msgId) {
            for (MsgBean bean : messages(chatId)) {
                if (msgId != null && msgId.equals(bean.sMsgId)) {
                    return bean;
                }
            }
            return null;
        }

        /** Images (1) and videos (2) of the chat, oldest first. */
        public void getMediaMessages(String chatId, int from, int count, HashSet<String> excluded, MediaCallback callback) {
            List<MsgBean> media = new ArrayList<>();
            synchronized (this) {
                for (MsgBean bean : messages(chatId)) {
                    if ((bean.msgType == 1 || bean.msgType == 2) && !excluded.contains(bean.clientSeq)) {
                        media.add(bean);
                    }
                }
            }
            post(() -> callback.onResult(media));
        }

        public synchronized void updateMessageContent(String chatId, String clientSeq, String content) {
            MsgBean bean = find(chatId, clientSeq);
            if (bean != null) {
                bean.content = content;
            }
        }

        public synchronized void updateVoiceReadStatus(String chatId, String clientSeq, int status) {
            MsgBean bean = find(chatId, clientSeq);
            if (bean != null) {
                bean.read = status == 1;
            }
        }

        /**
         * Withdraws one of the user's sent messages; the other side loses it too, and the server
         * sends back its recall, notice shown.
         */
        public void withdrawMessage(MsgBean bean, WithdrawCallback callback) {
            boolean removed;
            synchronized (this) {
                MsgBean stored = find(bean.chatId, bean.clientSeq);
                removed = stored != null && stored.meSend && stored.status == 2 && messages(bean.chatId).remove(stored);
            }
            post(() -> callback.onResult(bean.clientSeq, removed));
            if (removed) {
                JsonObject content = new JsonObject();
                content.addProperty("recalledMsgId", bean.sMsgId);
                content.addProperty("showNotice", true);
                MsgBean recall = new MsgBean();
                recall.chatId = bean.chatId;
                recall.chatType = bean.chatType;
                recall.msgType = 8;
                recall.content = content.toString();
                arrive(recall);
            }
        }

        /** Deletes locally; delRemote deletes for the other side as well (kept in deletedRemotely). */
        public void deleteMessages(List<MsgBean> beans, boolean delRemote, DeleteCallback callback) {
            synchronized (this) {
                for (MsgBean bean : beans) {
                    messages(bean.chatId).remove(find(bean.chatId, bean.clientSeq));
                    if (delRemote) {
                        deletedRemotely.add(bean.clientSeq);
                    }
                }
            }
            post(() -> callback.onResult(beans, true));
        }

        public final List<String> deletedRemotely = new ArrayList<>();

        /** @return how many messages were deleted */
        public synchronized int deleteMessagesBefore(String chatId, long time) {
            List<MsgBean> list = messages(chatId);
            int before = list.size();
            list.removeIf(bean -> bean.msgTime <= time);
            return before - list.size();
        }

        public void sendReadReceipt(MsgBean bean) {
            List<String> ids = new Gson().fromJson(bean.content, new TypeToken<List<String>>() {
            }.getType());
            synchronized (this) {
                readReceipts.addAll(ids);
                for (MsgBean stored : messages(bean.chatId)) {
                    if (ids.contains(stored.sMsgId)) {
                        stored.read = true;
                    }
                }
            }
        }

        /** Leaving a chat drops its conversation. */
        public void leaveChat(String chatId, boolean isGroup) {
            conversationManager.conversations.remove(chatId);
        }
    }

    public class ConnectManager {
        private final List<SimpleConnectListener> listeners = new ArrayList<>();
        private int status = 1;

        /** The listener hears the current status at once. */
        public void addConnectListener(SimpleConnectListener listener) {
            listeners.add(listener);
            int now = status;
            post(() -> listener.onConnectStatusChanged(now));
        }

        public void removeConnectListener(SimpleConnectListener listener) {
            listeners.remove(listener);
        }

        /** The connection's side: 0 connecting, 1 connected, 2 error. */
        public void setStatus(int status) {
            this.status = status;
            for (SimpleConnectListener listener : new ArrayList<>(listeners)) {
                post(() -> listener.onConnectStatusChanged(status));
            }
        }
    }

    public class ConversationManager {

        /** Text after a mention is marked by a leading "@", which the reader drops. */
        private void appendSegment(StringBuilder content, String segment, boolean afterMention) {
            if (afterMention && !segment.isEmpty()) {
                content.append('@');
            }
            content.append(segment);
        }
        private final Map<String, ConversationEntity> conversations = new HashMap<>();

        synchronized ConversationEntity conversation(String chatId) {
            return conversations.computeIfAbsent(chatId, ConversationEntity::new);
        }

        public synchronized List<String> getConversationIds() {
            return new ArrayList<>(conversations.keySet());
        }

        public synchronized ConversationEntity getConversation(String chatId) {
            return conversations.get(chatId);
        }

        public synchronized void updateUnreadCount(ConversationEntity entity, int count, boolean notify) {
            entity.unreadCount = count;
        }

        public synchronized String getDraft(String chatId) {
            ConversationEntity entity = conversations.get(chatId);
            return entity == null ? null : entity.draft;
        }

        /**
         * Keeps the text with each mention written as "\u000b" + uid + "\u000b" and an "@" before
         * the text that follows it, as TextMsgContent holds it. An empty text clears the draft.
         */
        public synchronized void saveDraft(String chatId, String text, ArrayList<HashMap<String, Object>> atInfo) {
            if (text == null || text.isEmpty()) {
                if (conversations.containsKey(chatId)) {
                    conversations.get(chatId).draft = null;
                }
                return;
            }
            StringBuilder content = new StringBuilder();
            List<AtUser> atUsers = new ArrayList<>();
            int at = 0;
            for (HashMap<String, Object> mention : atInfo == null ? new ArrayList<HashMap<String, Object>>() : atInfo) {
                int start = (int) mention.get("start");
                appendSegment(content, text.substring(at, start), at > 0);
                content.append('\u000b').append(mention.get("uid")).append('\u000b');
                atUsers.add(new AtUser((String) mention.get("uid"), (String) mention.get("name")));
                at = (int) mention.get("end");
            }
            appendSegment(content, text.substring(at), at > 0);
            conversation(chatId).draft = new Gson().toJson(new TextMsgContent(content.toString(), atUsers));
        }
    }
}
