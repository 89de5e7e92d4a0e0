/*
 * Runs a chat screen that subclasses finish. It wires the message list, the bottom input bar, the
 * link strip and the multi-select bar to the messaging SDK. initView reads the chat identity,
 * builds the adapters and registers the send, receive, history, read-status, connection, upload
 * and translation listeners, then asks for the first history page; onDestroy removes those
 * registrations. New messages get the chat id, status and a client sequence from fillMessageBase,
 * then go to sendPreprocessMessage (the path whose onPreprocess callback starts upload and
 * send-side translation) or straight to sendMessage. msgList goes to the adapter's constructor,
 * the activity then edits it and notifies the adapter, and results from the SDK and the
 * translation manager reach it mostly through runOnUiThread. Server ids of read messages collect
 * in pendingReadIds and are flushed on a two-second main-thread loop, on back and on destroy.
 */
package com.melvavel.im.chat.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Pair;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.melvavel.base.activity.BaseActivity;
import com.melvavel.base.activity.NetworkDetectionActivity;
import com.melvavel.base.audio.VoicePlayListener;
import com.melvavel.base.audio.VoicePlayer;
import com.melvavel.base.helper.TextFilter;
import com.melvavel.base.http.HttpExceptionHandler;
import com.melvavel.base.http.api.CollectAddApi;
import com.melvavel.base.http.api.GetUserAuthorityApi;
import com.melvavel.base.http.api.UserInfoApi;
import com.melvavel.base.message.AttachUploadManager;
import com.melvavel.base.message.MessageTranslateManage;
import com.melvavel.base.message.listener.MessageTranslateStatusListener;
import com.melvavel.base.translate.TranslateEntity;
import com.melvavel.base.translate.TranslateManager;
import com.melvavel.base.utils.DimenUtils;
import com.melvavel.base.utils.GsonUtils;
import com.melvavel.base.utils.IntentUtil;
import com.melvavel.base.utils.LiveDataBus;
import com.melvavel.base.utils.MessageMediaUtil;
import com.melvavel.base.utils.NotificationManager;
import com.melvavel.base.utils.SpManager;
import com.melvavel.base.utils.ToastUtil;
import com.melvavel.base.view.TipsPopup;
import com.melvavel.base.view.custom.CustomRightPrimaryPopup;
import com.melvavel.base.view.custom.xdivider.builder.XLinearBuilder;
import com.melvavel.base.view.web.ChatLinkActivity;
import com.melvavel.im.chat.R;
import com.melvavel.im.chat.adapter.ChatLinkRvAdapter;
import com.melvavel.im.chat.adapter.ChatListExtAdapter;
import com.melvavel.im.chat.adapter.TranslateModifyRvAdapter;
import com.melvavel.im.chat.api.ChatLinkDeleteApi;
import com.melvavel.im.chat.api.ChatLinkGetListApi;
import com.melvavel.im.chat.api.ScheduleGetInfoApi;
import com.melvavel.im.chat.api.ScheduleSetInfoApi;
import com.melvavel.im.chat.api.StickersCollectAddApi;
import com.melvavel.im.chat.bean.DefaultTranslateConfigBean;
import com.melvavel.im.chat.bean.StickersBean;
import com.melvavel.im.chat.databinding.ActivityBaseChatBinding;
import com.melvavel.im.chat.pop.ChatLinkModifyPopup;
import com.melvavel.im.chat.pop.ChatLinksSettingPopup;
import com.melvavel.im.chat.pop.FileReUploadPop;
import com.melvavel.im.chat.pop.ForwardHasNotSupportTipsPopup;
import com.melvavel.im.chat.pop.MessageAtPickerPopup;
import com.melvavel.im.chat.pop.MessageDeleteConfirmPopup;
import com.melvavel.im.chat.pop.MessageMenuPopUp;
import com.melvavel.im.chat.pop.MessageResendConfirmPopup;
import com.melvavel.im.chat.pop.MessageStickersSearchPopup;
import com.melvavel.im.chat.pop.MessageWithdrawConfirmPopup;
import com.melvavel.im.chat.pop.QuitTipsPopup;
import com.melvavel.im.chat.utils.ChatListDiffCallBack;
import com.melvavel.im.chat.utils.EmojiManage;
import com.melvavel.im.chat.utils.GameEmojiUtil;
import com.melvavel.im.chat.utils.KeyBoardUtils;
import com.melvavel.im.chat.utils.MessageExtUtils;
import com.melvavel.im.chat.utils.MessageMenu;
import com.melvavel.im.chat.view.ChatBottomBar;
import com.melvavel.im.chat.view.CustomLinearLayoutManager;
import com.melvavel.im.chat.viewholder.BaseMessageHolder;
import com.melvavel.jimsdk.db.DbManager;
import com.melvavel.jimsdk.db.entity.MessageTempEntity;
import com.melvavel.jimsdk.http.HttpEngine;
import com.melvavel.jimsdk.http.HttpListener;
import com.melvavel.jimsdk.http.SimpleHttpCallback;
import com.melvavel.jimsdk.http.core.HttpData;
import com.melvavel.jimsdk.jetim.builder.MessageModelBuilder;
import com.melvavel.jimsdk.jetim.model.MessageModel;
import com.melvavel.jimsdk.jetim.model.content.chat.MsgBaseContent;
import com.melvavel.jimsdk.jetim.model.content.chat.MsgFileContent;
import com.melvavel.jimsdk.jetim.model.content.chat.MsgGameStickersContent;
import com.melvavel.jimsdk.jetim.model.content.chat.MsgRecallContent;
import com.melvavel.jimsdk.jetim.model.content.chat.MsgStickersContent;
import com.melvavel.jimsdk.jetim.model.content.chat.MsgTextContent;
import com.melvavel.jimsdk.jetim.model.content.chat.MsgVoiceContent;
import com.melvavel.jimsdk.jetim.model.content.custom.MsgSystemContent;
import com.melvavel.jimsdk.jetim.utils.OIMMsgBeanConverterUtils;
import com.melvavel.jimsdk.model.BootInfo;
import com.melvavel.jimsdk.utils.BusinessCodeManager;
import com.melvavel.mediapick.PicturePreviewUtil;
import com.melvavel.mediapick.PictureSelectorUtil;
import com.melvavel.mediapick.PreviewModel;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ClipboardUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.utils.UiModeUtil;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.SimpleCallback;
import com.lxj.xpopup.util.XPopupUtils;
import com.owen.im.OIM;
import com.owen.im.OIMCenter;
import com.owen.im.callback.interfaces.HistoryMessageCallback;
import com.owen.im.internal.cache.file.FileUtil;
import com.owen.im.internal.connect.db.model.ConversationEntity;
import com.owen.im.internal.connect.db.model.MsgBean;
import com.owen.im.internal.connect.http.task.GetChatHistoryMessageTask;
import com.owen.im.internal.listener.MessageReceiveListener;
import com.owen.im.internal.listener.PreprocessingCallback;
import com.owen.im.internal.listener.ReadStatusChangedListener;
import com.owen.im.internal.listener.SendMessageListener;
import com.owen.im.internal.listener.SimpleConnectListener;
import com.owen.im.internal.model.message.GameStickersMsgContent;
import com.owen.im.internal.model.message.TextMsgContent;
import com.owen.im.internal.tool.TimeUtils;
import com.owen.im.utils.MMKVUtil;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Subclasses must supply the abstract hooks for settings, member role, quoting, picking, forward
 * detail, system-message filtering, calls, avatar long press and forced history reload. They may
 * override the defaults for canSend, allowTranslate, getGroupActiveScore, onLinkChanged and the
 * multi-select layout hooks.
 */
public abstract class BaseChatActivity extends BaseActivity<ActivityBaseChatBinding> {

    private static final String TAG = "BaseChatActivity";

    /**
     * Message quoted in the bottom bar. showQuote sets it and the bar's onQuoteCleared callback
     * resets it. sendTextMessage copies its server id onto the next new text as the quote id.
     */
    public MessageModel quoteModel;
    /**
     * The one blocking tips popup. showTipsPopup reuses it by swapping its content, and
     * dismissTipsPopup nulls it so the next call builds a fresh one. Its confirm button finishes
     * the activity.
     */
    public TipsPopup tipsPopup;
    /**
     * Non-null only while the link settings popup exists. The refresh and remove helpers also
     * check isShow before they touch it, so they do nothing for a popup that is built but not
     * shown.
     */
    public ChatLinksSettingPopup linksSettingPopup;
    /**
     * Conversation id read from the launch intent. It keys the send, receive, history and upload
     * listener registrations, the drafts and the server APIs, and incoming events for other chats
     * are filtered out by comparing against it.
     */
    public String chatId;
    public String chatName;
    public String chatAvatar;
    public UserInfoApi.UserInfo userInfo;
    /**
     * Empty string rather than null when no user info is stored, so the API builders and
     * translation lookups always get a value.
     */
    public String userUid;
    /**
     * True when the screen was opened to jump to jumpMessageModel. After the first history page it
     * triggers a forced reload and is then reset. While it is true, the scroll-to-bottom button
     * clears the data and reloads instead of scrolling.
     */
    public boolean isComeInWithPosition;
    public MessageModel jumpMessageModel;
    public CustomLinearLayoutManager layoutManager;
    public ChatListExtAdapter chatAdapter;
    public ChatLinkRvAdapter linkAdapter;
    public XPopup.Builder popupBuilder;
    /**
     * Send-side translation settings for this chat and user. They are read in initView and read
     * again on resume and on the config bus event. isTranslateEnabled and the translator icon
     * depend on them.
     */
    public TranslateEntity translateEntity;
    /**
     * Receive-side settings, read once in initView. translateMessage reads its own fresh copy into
     * a local of the same name instead of this field.
     */
    public TranslateEntity translateEntityCache;
    /**
     * True after the server reports, or accepts, a non-zero day count for scheduled deletion. It
     * decides whether the schedule menu offers its fourth, closing entry.
     */
    public boolean scheduleEnabled;
    public boolean isGroup = false;
    /**
     * Set by the scroll listener: true only when the last adapter item is the last visible one. It
     * gates the automatic scroll after new, appended and translated messages, so a user reading
     * older messages is not pulled down.
     */
    public boolean atBottom = true;
    /**
     * Copy-on-write list, so iterations in callbacks work on a snapshot while the UI thread adds
     * or removes rows. Every direct change here is followed by an adapter notification, or made
     * through DiffUtil dispatch.
     */
    public final List<MessageModel> msgList = new CopyOnWriteArrayList<>();
    /**
     * Last positive total from onMessagesRefreshed. A count of 0 or less keeps the old value.
     * requestHistory passes it to loadHistoryMessages together with the current row count.
     */
    public int historyCount = 0;
    /**
     * Controls whether the link strip is shown and filled. initView and onEvent both read it, and
     * linkAdapter exists only when it is true, so code that uses linkAdapter assumes it was true
     * at start.
     */
    public boolean showLinkArea = true;
    /**
     * Items of the link strip. initLinkList adds addLinkVO first, onLinkVisibilityChanged keeps
     * settingLinkVO at index 1 when allowed, and server links and newly saved links follow.
     */
    public final List<ChatLinkRvAdapter.ChatLinkVO> linkList = new CopyOnWriteArrayList<>();
    /**
     * Marker item of type 1, the add entry. openChatLink returns early for type 1, so tapping it
     * opens no page.
     */
    public ChatLinkRvAdapter.ChatLinkVO addLinkVO = new ChatLinkRvAdapter.ChatLinkVO(1);
    /**
     * Marker item of type 2. onLinkVisibilityChanged inserts it at index 1 or removes it,
     * following the server's isShowSetting flag.
     */
    public ChatLinkRvAdapter.ChatLinkVO settingLinkVO = new ChatLinkRvAdapter.ChatLinkVO(2);
    /**
     * The first visible-frame height seen (the keyboard-closed baseline). keyboardHeight is
     * measured against it.
     */
    public int baseWindowHeight = 0;
    /**
     * baseWindowHeight minus the current visible frame height, for example 2200 - 1400 = 800 px.
     * It keeps its last value after the keyboard closes, and MessageMenuPopUp receives it with the
     * keyboard visibility when a message menu opens.
     */
    public int keyboardHeight = 0;
    /**
     * Frame height from the previous layout pass. A height that returns to the baseline and is
     * taller than this one counts as the keyboard closing.
     */
    public int lastWindowHeight = 0;
    /**
     * Set to false for connection statuses 0 and 2. flushReadIds then sends the receipt but keeps
     * the ids queued, so they are sent again on every tick until status 1 turns clearing back on.
     */
    public boolean autoClearRead = true;
    /**
     * Queue of server ids for the next read receipt. Both markMessageRead and playVoice check
     * contains before adding, so each id is queued once until a flush clears it.
     */
    public final List<String> pendingReadIds = new ArrayList<>();
    /**
     * Snapshot of the queue that flushReadIds serialises to a JSON array for the receipt. It is
     * rebuilt on every flush.
     */
    public final List<String> readIds = new ArrayList<>();

    // Periodically reports the collected read message ids
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Each tick flushes and then schedules the next one two seconds later, so the loop
            // runs from initView until onDestroy removes all messages. onHandleOnBackPressed posts
            // an immediate tick to flush before leaving.
            flushReadIds();
            sendEmptyMessageDelayed(0, 2000L);
        }
    };

    /**
     * Registered as a field initializer so registration happens before the activity starts, which
     * the Activity Result API requires. Merge and one-by-one forwarding from multi-select launch
     * through it, and a RESULT_OK return leaves multi-select and scrolls to the newest row.
     */
    public final ActivityResultLauncher<Intent> contactsSelectLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            (result) -> onContactsSelectResult(result));

    /**
     * File picker result handler, registered at construction like the launcher above. pickFile
     * launches it and onFilesPicked sends the chosen paths.
     */
    public final ActivityResultLauncher<Intent> fileLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            (result) -> onFilesPicked(result));

    /**
     * Method reference kept in a field. initView adds this exact instance to the decor view's
     * ViewTreeObserver, so each global layout pass runs onKeyboardLayoutChanged.
     */
    public final ViewTreeObserver.OnGlobalLayoutListener layoutListener = this::onKeyboardLayoutChanged;

    /**
     * Send results from the SDK for this chat. All three callbacks convert the bean, stamp group
     * activity scores when the subclass enables them, and upsert the row on the UI thread through
     * notifyMessageArrived. A failed send shows its failed state the same way.
     */
    public SendMessageListener sendListener = new SendMessageListener() {
        @Override
        public void onSendSuccess(MsgBean chat) {
            MessageModel serverMsg = OIMMsgBeanConverterUtils.toMessageModel(chat);
            MessageTempEntity messageTempEntity = new MessageTempEntity(serverMsg.getChatId(), serverMsg.getClientSeq());
            // After the server accepts a message, the local temp record keyed by chat id and
            // client sequence is deleted.
            DbManager.getInstance().getMessageTempDao().delete(messageTempEntity);
            fillActivityScore(serverMsg);
            notifyMessageArrived(serverMsg);
        }

        @Override
        public void onSendFail(MsgBean msg, Throwable cause) {
            MessageModel serverMsg = OIMMsgBeanConverterUtils.toMessageModel(msg);
            fillActivityScore(serverMsg);
            notifyMessageArrived(serverMsg);
        }

        @Override
        public void onPreprocess(MsgBean chat, PreprocessingCallback iHttpCallback) {
            MessageModel serverMsg = OIMMsgBeanConverterUtils.toMessageModel(chat);
            fillActivityScore(serverMsg);
            notifyMessageArrived(serverMsg);
            AttachUploadManager.getInstance().uploadAttach(serverMsg, iHttpCallback);
            MessageTranslateManage.getInstance().translateBeforeSend(userUid, serverMsg, translateEntity, iHttpCallback);
        }
    };

    public MessageReceiveListener receiveListener = new MessageReceiveListener() {

        @Override
        public void onMessageReceived(MsgBean chat, String fromUid) {
            // Only messages whose sender id equals chatId are handled. The conversion and
            // onChatMessageReceive then run on the UI thread because the handling touches the
            // adapter.
            if (fromUid.equals(chatId)) {
                runOnUiThread(() -> dispatchReceived(chat));
            }
        }

        private void dispatchReceived(MsgBean chat) {
            MessageModel msg = OIMMsgBeanConverterUtils.toMessageModel(chat);
            onChatMessageReceive(msg);
        }
    };

    public final SimpleConnectListener connectListener = new SimpleConnectListener() {
        @Override
        public void onConnectStatusChanged(int connectStatus) {
            mBinding.tvTips.setVisibility(View.VISIBLE);
            switch (connectStatus) {
                case 0:
                    autoClearRead = false;
                    mBinding.tvTips.setText(StringUtils.getString(R.string.connect_connecting));
                    break;
                case 1:
                    autoClearRead = true;
                    mBinding.tvTips.setText(StringUtils.getString(R.string.chat_encrypted));
                    onLinkChanged();
                    OIM.getInstance().getMessageManager().syncMessages(chatId, isGroup);
                    break;
                case 2:
                    autoClearRead = false;
                    mBinding.tvTips.setText(StringUtils.getString(R.string.connect_error));
                    break;
                default:
                    break;
            }
        }
    };

    public ReadStatusChangedListener readStatusListener = new ReadStatusChangedListener() {
        @Override
        public void onReadStatusChanged(String clientSeq, String sMsgId, int type, long sendTime, long localTime) {
            // Updates without a client sequence, or before chatId is known, are dropped. The rest
            // update the send status of the matching row on the UI thread.
            if (TextUtils.isEmpty(clientSeq) || TextUtils.isEmpty(chatId)) {
                return;
            }
            runOnUiThread(() -> {
                updateReadStatus(clientSeq, sendTime, localTime);
            });
        }
    };

    public HistoryMessageCallback historyCallback = new HistoryMessageCallback() {

        @Override
        public void onMessagesRefreshed(List<MsgBean> list, int count) {
            if (count > 0) historyCount = count;
            mBinding.loadingView.setVisibility(View.GONE);
            mBinding.srlMsg.setVisibility(View.VISIBLE);
            List<MessageModel> newList = OIMMsgBeanConverterUtils.toMessageModels(list);
            refreshMessageList(newList);
        }

        @Override
        public void onHistoryMessages(List<MsgBean> result, boolean isRefresh) {
            mBinding.srlMsg.finishRefresh();
            mBinding.loadingView.setVisibility(View.GONE);
            mBinding.srlMsg.setVisibility(View.VISIBLE);
            List<MessageModel> newList = OIMMsgBeanConverterUtils.toMessageModels(result);

            // An empty first page clears the adapter and returns before the de-duplication and the
            // jump handling below.
            if (isRefresh && result.isEmpty()) {
                chatAdapter.clear();
                return;
            }
            // Removes fetched messages that are already shown, using MessageModel.equals through
            // contains, so a page that overlaps the current rows adds no duplicates.
            Iterator<MessageModel> it = newList.iterator();
            while (it.hasNext()) {
                MessageModel oldMsg = it.next();
                if (msgList.contains(oldMsg))
                    it.remove();
            }
            // Older messages go to the front. For example, 20 fetched with 5 already present
            // inserts 15 rows at positions 0 to 14.
            msgList.addAll(0, newList);
            chatAdapter.notifyItemRangeInserted(0, newList.size());
            // The first page scrolls to the newest message. A pull-to-refresh page keeps the
            // position and rebinds the rows from the end of the inserted block onward.
            if (isRefresh)
                scrollToLast();
            else
                chatAdapter.notifyItemRangeChanged(newList.size(), newList.size() + 1);

            // After a launch in jump mode, this waits 800 ms, forces a history reload through the
            // subclass and clears the flag, so the reload happens once per jump.
            if (isComeInWithPosition) {
                mBinding.rvMsgData.postDelayed(() -> {
                    loadAfterJump();
                }, 800L);
            }
        }

        private void loadAfterJump() {
            loadHistory(true);
            isComeInWithPosition = false;
        }

        @Override
        public void onLoading() {
            // The full-screen loading view replaces the list only when no rows are shown yet.
            // Later page loads keep the list visible.
            if (chatAdapter.getItemCount() == 0) {
                mBinding.loadingView.setVisibility(View.VISIBLE);
                mBinding.srlMsg.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Created on the main looper the first time a game sticker animation is reported, and reused
     * after that.
     */
    public Handler gameStickersHandler = null;

    public final ChatListExtAdapter.OnGameMsgListener gameMsgListener =
            (clientSeq, message) -> scheduleGameStickersResend(clientSeq, message);

    public Handler earModeHandler = null;

    /**
     * Receives translation and upload state from the shared translation manager. initView adds it
     * and onDestroy removes it.
     */
    public final MessageTranslateStatusListener translateStatusListener = new MessageTranslateStatusListener() {

        @Override
        public void onTranslateSuccess(MessageModel result) {
            updateTranslateOnUi(result);
        }

        @Override
        public void onStatusChanged(MessageModel msg, int translateStatus, int uploadFileStatus) {
            updateMessageOnUi(msg, translateStatus, uploadFileStatus);
        }

        @Override
        public void onSendTranslateFail(MessageModel msg, int translateStatus, int errorcode, String errormsg) {
            // A failed send-side translation passes 4 as the upload status for the row. Code 40056
            // shows a fixed resource text, 40422 goes to onTranslateInsufficient with isReceive
            // false, and any other code is looked up in BusinessCodeManager together with the
            // server message.
            updateMessageOnUi(msg, translateStatus, 4);
            if (errorcode == 40056) {
                ToastUtil.showText(getResources().getString(R.string.chat_translate_no_bind_tips));
            } else if (errorcode == 40422) {
                onTranslateInsufficient(false);
            } else
                ToastUtil.showText(BusinessCodeManager.getInstance().getMessage(errorcode, errormsg));
        }

        @Override
        public void onTranslateFail(MessageModel msg, int errorcode, String errormsg) {
            // A failed receive-side translation first puts the message's current state back into
            // its row. The codes are handled as in onSendTranslateFail, except that isReceive is
            // true and other codes are looked up by code alone.
            updateTranslateOnUi(msg);
            if (errorcode == 40056) {
                ToastUtil.showText(getResources().getString(R.string.chat_translate_no_bind_tips));
            } else if (errorcode == 40422) {
                onTranslateInsufficient(true);
            } else
                ToastUtil.showText(BusinessCodeManager.getInstance().getMessageByCode(errorcode));
        }
    };

    public CustomRightPrimaryPopup deleteMenuPopup = null;
    /**
     * Keyed by client sequence. Message action 3 fills and empties it through updateUploadMap, and
     * when enabling again the first stored model for a key is kept.
     */
    public final ArrayMap<String, MessageModel> translateOverrides = new ArrayMap<>();

    /**
     * Reads the chat identity from one of three intent shapes, builds the adapter, bottom bar and
     * link strip, then restores the draft and the translation settings. The send, receive and
     * history listeners are added only after chatAdapter exists, because their callbacks use it.
     * The first history page is requested last.
     */
    @Override
    public void initView() {
        // A sessionId extra selects a shape whose chat id comes from converId and avatar from
        // senderAvatar. The jump shape also reads the target message when its flag is true. The
        // fallback shape reads plain string extras.
        if (getIntent().hasExtra("sessionId")) {
            chatId = getIntent().getExtras().getString("converId");
            chatName = getIntent().getExtras().getString("chatName");
            chatAvatar = getIntent().getExtras().getString("senderAvatar");
        } else if (getIntent().hasExtra("isComeInWithPosition")) {
            chatId = getIntent().getExtras().getString("chatId");
            chatName = getIntent().getExtras().getString("chatName");
            chatAvatar = getIntent().getExtras().getString("chatAvatar");
            isComeInWithPosition = getIntent().getExtras().getBoolean("isComeInWithPosition", false);
            if (isComeInWithPosition) {
                jumpMessageModel = (MessageModel) getIntent().getExtras().getSerializable("jumpMessageModel");
            }
        } else {
            chatId = getIntent().getStringExtra("chatId");
            chatName = getIntent().getStringExtra("chatName");
            chatAvatar = getIntent().getStringExtra("chatAvatar");
        }

        OIM.getInstance().getConnectManager().addConnectListener(connectListener);

        userInfo = SpManager.getInstance().getUserInfo();
        // With no stored user, the uid is the empty string and the adapter gets null highlight and
        // search texts.
        userUid = userInfo == null ? "" : userInfo.getUserUid();
        NotificationManager.getInstance().cancelChatNotification(chatId);
        loadScheduleInfo();
        // msgList and the current isGroup value go to the adapter. From here on, each edit of
        // msgList needs an adapter notification to stay in step.
        chatAdapter = new ChatListExtAdapter(msgList, chatId, isGroup);
        chatAdapter.setHighlightText(userInfo == null ? null : userInfo.getAvatar());
        chatAdapter.setSearchText(userInfo == null ? null : userInfo.getNickname());
        chatAdapter.setSenderName(chatAvatar);
        chatAdapter.setFromName(chatName);
        layoutManager = new CustomLinearLayoutManager(this);
        mBinding.rvMsgData.setLayoutManager(layoutManager);
        mBinding.rvMsgData.setAdapter(chatAdapter);
        mBinding.srlMsg.setEnableRefresh(true);
        mBinding.chatBottomBar
                .setMsgRecyclerView(mBinding.rvMsgData)
                .setContentView(mBinding.rlChatContentListRoot);
        // Starts the two-second read-receipt loop that onDestroy stops.
        handler.sendEmptyMessageDelayed(0, 2000L);
        // No item animator, so range inserts and DiffUtil dispatches apply without animation.
        disableItemAnimator();
        MessageTranslateManage.getInstance().addTranslateStatusListener(translateStatusListener);

        mBinding.areaLink.setVisibility(showLinkArea ? View.VISIBLE : View.GONE);
        if (showLinkArea) {
            initLinkList();
            refreshLinkVisibility();
        }
        clearUnreadCount();
        BootInfo bootInfo = SpManager.getInstance().getBootInfo();
        // Voice and video call entries stay visible unless a boot config exists and its audio and
        // video flag differs from 1.
        boolean isAvChatOpen = true;
        if (bootInfo != null && bootInfo.getConfigInfo() != null) {
            isAvChatOpen = bootInfo.getConfigInfo().getEnableAudioAndVideoCalls() == 1;
        }
        mBinding.chatBottomBar.getVideoCallMenuWidget().setVisibility(isAvChatOpen ? View.VISIBLE : View.GONE);
        mBinding.chatBottomBar.getVoiceCallMenuWidget().setVisibility(isAvChatOpen ? View.VISIBLE : View.GONE);
        // Shared builder for message menus with no shadow, 20 dp rounded corners and a 6 dp
        // vertical offset. Each long press reuses it with a new anchor view.
        popupBuilder = new XPopup.Builder(this).hasShadowBg(false).borderRadius(DimenUtils.dp2px(20)).offsetY(XPopupUtils.dp2px(this, 6));
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        // A draft saved by finish for this chat is parsed as text content and put back into the
        // input, mentions included when the draft holds them.
        String jsonContent = OIM.getInstance().getConversationManager().getDraft(chatId);
        if (!TextUtils.isEmpty(jsonContent)) {
            TextMsgContent draftContent = TextMsgContent.from(jsonContent);
            mBinding.chatBottomBar.insertMsgContent(draftContent);
        }

        setRecycledViewPool();

        // Both entities are looked up per user and chat, so switching chats gives separate
        // settings.
        translateEntity = TranslateManager.getInstance().getSendTranslateEntity(userUid, chatId);
        translateEntityCache = TranslateManager.getInstance().getReceiveTranslateEntity(userUid, chatId);

        OIM.getInstance().getMessageManager().addSendMessageListener(chatId, sendListener);
        OIM.getInstance().getMessageManager().addMessageReceiveListener(chatId, receiveListener);
        OIMCenter.getInstance().addHistoryMessageCallback(chatId, historyCallback);

        // A single listener is set rather than added, and onDestroy sets it to null.
        OIM.getInstance().getMessageManager().setReadStatusChangedListener(readStatusListener);
        // First page: isInitialLoad is true and there is no anchor message.
        requestHistory(true, null);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        isComeInWithPosition = intent.getExtras().getBoolean("isComeInWithPosition", false);
        if (isComeInWithPosition) {
            jumpMessageModel = (MessageModel) intent.getExtras().getSerializable("jumpMessageModel");
        }
        loadHistory(true);
    }

    /**
     * Default allows sending. The text, voice, media, file and sticker paths for new messages
     * return early when an override says false. Resends do not check it.
     */
    public boolean canSend() {
        return true;
    }

    @Override
    public void onEvent() {
        // Wires the UI callbacks. It uses chatAdapter directly, so initView must have built it
        // first.
        mBinding.srlMsg.setOnRefreshListener(this::onRefreshMessages);
        mBinding.chatBottomBar.setCallback(new ChatBottomBar.ChatBottomBarCallback() {
            @Override
            public void onQuoteCleared() {
                quoteModel = null;
            }

            @Override
            public void onSendText(String msg, ArrayList<HashMap<String, Object>> atList) {
                // Text that is only whitespace shows a toast and is not sent.
                if (TextUtils.isEmpty(msg.trim())) {
                    ToastUtil.showRes(R.string.chat_message_toast_empty);
                    return;
                }
                if (!canSend()) {
                    return;
                }
                sendTextMessage(msg, atList, null);
            }

            @Override
            public void onStickerClick(StickersBean stickersBean) {
                if (stickersBean == null) {
                    return;
                }
                sendStickers(stickersBean);
            }

            @Override
            public void onAudioRecorded(String audioFile) {
                if (!canSend()) {
                    return;
                }
                try {
                    // A voice message is sent only if the recorded file exists. It goes through
                    // the preprocess path, so the upload runs in onPreprocess. Exceptions are
                    // printed and dropped.
                    if (new File(audioFile).exists()) {
                        MessageModel msg = MessageModelBuilder.getInstance().buildVoice(
                                audioFile
                        );
                        sendMessageToDb(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onEmojiSearchClick() {
                showStickerSearch();
            }

            @Override
            public void onMentionInput() {
                onBottomBarAbstract();
            }
        });
        mBinding.chatBottomBar.setOnChatBottomMenuClickListener(this::onBottomMenuClick);

        chatAdapter.setOnMultiSelectCountChangeListener((count) -> {
            onMultiSelectCountChanged(count);
        });

        chatAdapter.setMsgActionCallback(new BaseMessageHolder.OnMsgActionCallback() {

            @Override
            public void onResendClick(MessageModel msg) {
                MessageResendConfirmPopup resendConfirmPopup = new MessageResendConfirmPopup(BaseChatActivity.this);
                new XPopup.Builder(BaseChatActivity.this).hasNavigationBar(false)
                        .asCustom(resendConfirmPopup).show();
                resendConfirmPopup.setOnConfirmClickListener(() -> resendMessage(msg));
            }

            @Override
            public void onMsgClick(int position, int msgType, int menuAction, boolean isOpen, String linkUrl) {
                LogUtils.dTag(TAG, "onMsgClick:-------> " + position + "------------------>" + msgType + "------------------>" + menuAction);
                MessageModel msg = chatAdapter.getMessage(position);
                if (msg == null) {
                    return;
                }
                switch (menuAction) {
                    case 0:
                        // msgType is the message type of the clicked item
                        switch (msgType) {
                            case 1:
                            case 2:
                            case 500:
                                openMediaPreview(msgType, msg);
                                break;
                            case 4:
                                playVoice(msg, true);
                                break;
                            case 5:
                                // The cast assumes type 5 content is MsgFileContent. A null
                                // content is ignored.
                                MsgFileContent fileInfo = (MsgFileContent) msg.getMessageTypeBaseModel();
                                if (fileInfo != null) {
                                    openFileDetail(msg);
                                }
                                break;
                            case 6:
                                // Type 6 taps are ignored while multi-select is active, so a tap
                                // there only toggles selection.
                                if (!chatAdapter.isMultiSelect()) {
                                    onAbstractPick(msg);
                                }
                                break;
                            case 16:
                                openForwardDetailAbstract(msg);
                                break;
                            case 18:
                                openForwardDetail(msg);
                                break;
                            default:
                                break;
                        }
                        break;
                    case 3:
                        updateUploadMap(msg, isOpen);
                        break;
                    case 4:
                        onAbstractQuote(msg);
                        break;
                    case 5:
                        getGroupMemberRole();
                        break;
                    case 6:
                        // Opens the link in the in-app page over the top activity. The message's
                        // client sequence is passed as the last argument.
                        ChatLinkActivity.startWithUrl(ActivityUtils.getTopActivity(), 1, linkUrl, "" + msg.getClientSeq());
                        break;
                    case 8:
                        if (msg.isMeSend() && msg.getMsgStatus() == 3) {
                            onMsgClick(position, -1, 1, false, null);
                        } else {
                            translateMessage(msg);
                        }
                        break;
                    case 9:
                        // The group activity config opens only when the subclass enables scores,
                        // and it receives the first of the two scores.
                        Pair<Boolean, Pair<Long, Long>> scorePair = getGroupActiveScore();
                        if (scorePair.first) {
                            GroupActiveConfigActivity.start(BaseChatActivity.this, scorePair.second.first);
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        chatAdapter.setOnGameMsgListener(gameMsgListener);

        chatAdapter.setLongClickCallback(new BaseMessageHolder.OnLongClickCallback() {

            @Override
            public void onAvatarLongClick(View view, int position) {
                LogUtils.dTag(TAG, "onAvatarLongClick:-------> " + position);
                MessageModel msg = chatAdapter.getMessage(position);
                if (msg != null) {
                    onAvatarLongClickAbstract(view, msg);
                }
            }

            @Override
            public void onMsgLongClick(int position, View view, int adapterPosition, BaseMessageHolder holder) {
                // The menu is built from the message at adapterPosition, while position is used
                // for the menu itself. Statuses 1, 3 and 4 make canForward false, and that also
                // disables withdraw through canShowMenuWithdraw.
                MessageModel msg = chatAdapter.getMessage(adapterPosition);
                if (msg == null) {
                    return;
                }
                boolean canForward = msg.getMsgStatus() != 3
                        && msg.getMsgStatus() != 1
                        && msg.getMsgStatus() != 4;
                // MessageMenu is a singleton that holds the message and its popup.
                // removeMessageById reads it to close the menu when that message disappears, and
                // finish releases it.
                MessageMenu.getInstance().init(
                        position, msg, showLinkArea
                ).setWithdrawEnabled(position, canShowMenuWithdraw(msg, canForward))
                        .setTranslated(canShowTranslated(msg))
                        .setCopyEnabled(canCopyText(msg), canShowTranslated(msg));
                // When no entries are enabled for this message, no popup is shown.
                if (!MessageMenu.getInstance().hasMenu()) {
                    return;
                }
                boolean isKeyBoardVisible = KeyBoardUtils.isSoftInputVisible(BaseChatActivity.this);
                MessageMenuPopUp messageMenuPopUp = new MessageMenuPopUp(BaseChatActivity.this, position, msg.isMeSend,
                        isGroup, getGroupMemberRole(), isKeyBoardVisible, keyboardHeight, holder);

                messageMenuPopUp.setBubbleBgColor(ColorUtils.getColor(com.melvavel.base.R.color.color_2E3033_C2C5CC))
                        .setArrowHeight(XPopupUtils.dp2px(BaseChatActivity.this, 9))
                        .setArrowWidth(XPopupUtils.dp2px(BaseChatActivity.this, 18));
                MessageMenu.getInstance().setPopup(messageMenuPopUp);
                messageMenuPopUp.setOnMenuClickListener((menuHolder, action) -> {
                    onMenuClick(adapterPosition, menuHolder, action);
                });
                // Touches on the list are turned off while the menu opens and turned back on 1000
                // ms later by enableRecyclerTouch.
                mBinding.chatBottomBar.setmEnabledRecyclerViewTouch(false);
                popupBuilder.atView(view).
                        isTouchThrough(true)
                        .isDestroyOnDismiss(true)
                        .asCustom(messageMenuPopUp).show();
                mBinding.chatBottomBar.postDelayed(this::enableRecyclerTouch, 1000L);
            }

            private void enableRecyclerTouch() {
                mBinding.chatBottomBar.setmEnabledRecyclerViewTouch(true);
            }

            // Action codes come from MessageMenuPopUp. Action 295 returns before the message
            // lookup, so multi-select starts even when no message is found at that position.
            // Unknown actions do nothing.
            private void onMenuClick(int position, BaseMessageHolder holder, int action) {
                // 295: enter multi select mode
                if (action == 295) {
                    chatAdapter.enterMultiSelect(position);
                    KeyboardUtils.hideSoftInputByToggle(BaseChatActivity.this);
                    setMultiSelectMode(true);
                    return;
                }

                LogUtils.dTag(TAG, "onMenuClick:-------> " + position + "   action:  " + action);
                MessageModel msg = chatAdapter.getMessage(position);
                if (msg == null) {
                    return;
                }
                switch (action) {
                    case 289:
                        // 289 copies the text shown in the holder's content and 305 copies its
                        // translated text. Both show a toast.
                        copyText(holder.getContentText());
                        break;
                    case 290:
                        openContactsForForward(msg);
                        break;
                    case 291:
                        showDeleteConfirm(false, msg, null);
                        break;
                    case 292:
                        showWithdrawConfirm(msg);
                        break;
                    case 293:
                        showQuote(msg);
                        break;
                    case 294:
                        collectMessage(msg);
                        break;
                    case 296:
                        showTextOptions(msg);
                        break;
                    case 297:
                        translateMessage(msg);
                        break;
                    case 304:
                        hideTranslation(msg);
                        break;
                    case 305:
                        copyText(holder.getTranslateText());
                        break;
                    case 306:
                        addStickerFromMessage(msg);
                        break;
                    case 307:
                        openStickersPackageDetail(msg);
                        break;
                    case 308:
                        ToastUtil.showTips(getString(R.string.chat_message_menu_ear_tips));
                        // Ear-mode playback starts 2 s after the tip on earModeHandler. onDestroy
                        // clears that handler, and playVoiceInEarMode rechecks the activity state.
                        if (earModeHandler == null) {
                            earModeHandler = new Handler(getMainLooper());
                        }
                        earModeHandler.postDelayed(() -> playVoiceInEarMode(msg), 2000L);
                        break;
                    default:
                        break;
                }
            }

            private void playVoiceInEarMode(MessageModel msg) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                playVoice(msg, false);
            }
        });

        // The adapter's unread counter feeds markMessageRead, which queues read ids for the next
        // flush.
        chatAdapter.setUnReadCounter(this::markMessageRead);

        mBinding.srlMsg.setNestedScrollingEnabled(false);
        mBinding.rvMsgData.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The scroll-to-bottom button shows exactly when the last item is not the last
                // visible one, and atBottom follows the same test.
                atBottom = mBinding.rvMsgData.canScrollVertically(1);
                if (layoutManager.findLastVisibleItemPosition() != chatAdapter.getItemCount() - 1) {
                    atBottom = false;
                    mBinding.scrollBottomIv.setVisibility(View.VISIBLE);
                } else {
                    atBottom = true;
                    mBinding.scrollBottomIv.setVisibility(View.GONE);
                }
            }
        });
        click(mBinding.scrollBottomIv, this::onScrollBottomClick);
        click(mBinding.ivChatSchedule, this::onScheduleClick);
        if (showLinkArea) {
            // Links are fetched only when the strip is enabled, because linkAdapter exists only
            // then.
            loadChatLinks();
        }
        click(mBinding.btLinkAdd, this::onLinkAddClick);

        click(mBinding.btNetworkDetection, this::onNetworkDetectionClick);

        click(mBinding.btLinkSetting, this::onLinkSettingClick);

        click(mBinding.headerLeftBackIv, this::onBackClick);

        click(mBinding.ivChatSetting, this::onSettingsClick);

        click(mBinding.mergeForwardTv, this::onMergeForwardClick);

        click(mBinding.singleForwardTv, this::onForwardOneClick);

        click(mBinding.deleteTv, this::onDeleteClick);

        click(mBinding.tvCancel, this::onCancelClick);

        click(mBinding.tvMultiple, this::selectAllFromFirstVisible);

        // Upload results for this chat are upserted into the list on the UI thread through
        // postUpdateMessage.
        AttachUploadManager.getInstance().addUploadListener(chatId, (model) -> {
            onUploadFinished(model);
        });

        // Menu 1006, which opens the translation settings, follows the global translate switch
        // both now and on every updateTranslateSwitch bus event.
        mBinding.chatBottomBar.setMenuVisible(1006, SpManager.translateSwitch);
        LiveDataBus.get()
                .with("updateTranslateSwitch")
                .observe(this, this::onTranslateSwitchUpdate);

        // Send-config changes for any chat arrive here, and onTranslateConfigChanged ignores other
        // chats. Both observers are bound to this activity's lifecycle, so LiveData stops
        // delivering after destroy.
        LiveDataBus.get()
                .withType("updateChatSendTranslateConfig", String.class)
                .observe(this, this::onTranslateConfigChanged);
    }

    public final void onTranslateConfigChanged(String targetChatId) {
        if (TextUtils.isEmpty(targetChatId) || !targetChatId.equals(chatId))
            return;
        refreshTranslateState();
    }

    /**
     * Reads the send entity again even when the binding is gone. The green translator icon shows
     * only while translation is open for this chat.
     */
    public final void refreshTranslateState() {
        translateEntity = TranslateManager.getInstance().getSendTranslateEntity(userUid, chatId);

        if (mBinding == null || mBinding.chatBottomBar == null) {
            return;
        }
        if (translateEntity != null && translateEntity.isOpenTranslate()) {
            mBinding.chatBottomBar.setTranslateImg(R.drawable.icon_chat_translator_green);
        } else {
            mBinding.chatBottomBar.setTranslateImg(R.drawable.icon_chat_translator);
        }
    }

    /**
     * Menu ids from the bottom bar. 1000 and 1003 pass the authority check first, 1001 and 1002
     * call onLinkOpen with true and false, 1004 opens the collect list and 1006 the translation
     * settings. Any other id does nothing.
     */
    public final void onBottomMenuClick(int menu) {
        if (menu == 1000) {
            chooseImageOrVideo();
        } else if (menu == 1001) {
            onLinkOpen(true);
        } else if (menu == 1002) {
            onLinkOpen(false);
        } else if (menu == 1003) {
            chooseFile();
        } else if (menu == 1004) {
            openCollectList();
        } else if (menu == 1006) {
            TranslateSettingActivity.start(this, chatId);
        }
    }

    /**
     * isClick true toggles: a tap on the playing item stops it, otherwise this message starts.
     * isClick false stops any playback and restarts this one. Both start paths queue the server id
     * as read, and on completion an incoming message is marked read locally and in the SDK.
     */
    public final void playVoice(MessageModel msg, boolean isClick) {
        // The cast requires the message to carry MsgVoiceContent.
        MsgVoiceContent voiceInfo = (MsgVoiceContent) msg.getMessageTypeBaseModel();
        if (isClick) {
            if (voiceInfo.isPlaying()) {
                VoicePlayer.getInstance().stop();
                voiceInfo.setPlaying(false);
            } else {
                // The second element of the path pair goes to the player, and the client sequence
                // identifies the playback.
                Pair<String, String> pair = MessageExtUtils.getMediaPathPair(msg);
                voiceInfo.setPlaying(true);
                VoicePlayer.getInstance().play(new VoicePlayListener() {
                    @Override
                    public void onComplete(String msgId) {
                        MsgVoiceContent info = (MsgVoiceContent) msg.getMessageTypeBaseModel();
                        info.setPlaying(false);
                        if (!msg.isMeSend()) {
                            msg.setRead(true);
                            info.setRead(true);
                            OIM.getInstance().getMessageManager().updateVoiceReadStatus(chatId, msg.getClientSeq(), 1);
                        }

                        chatAdapter.refreshMessage(msg);
                    }

                    @Override
                    public void onStart(String msgId) {
                        ((MsgVoiceContent) msg.getMessageTypeBaseModel()).setPlaying(true);
                        chatAdapter.refreshMessage(msg);
                    }

                    @Override
                    public void onProgress(String msgId, int progress) {
                    }
                }, "" + msg.getClientSeq(), pair.second, this, true);
                // The id is queued for the periodic read receipt every time playback starts,
                // whether or not the message was read before. contains keeps it to one entry.
                String msgId = msg.getsMsgId();
                if (!pendingReadIds.contains(msgId)) {
                    pendingReadIds.add(msgId);
                }
            }
        } else {
            VoicePlayer.getInstance().stop();
            voiceInfo.setPlaying(false);
            Pair<String, String> pair = MessageExtUtils.getMediaPathPair(msg);
            voiceInfo.setPlaying(true);
            VoicePlayer.getInstance().play(new VoicePlayListener() {
                @Override
                public void onComplete(String msgId) {
                    MsgVoiceContent info = (MsgVoiceContent) msg.getMessageTypeBaseModel();
                    info.setPlaying(false);
                    if (!msg.isMeSend()) {
                        msg.setRead(true);
                        info.setRead(true);
                        OIM.getInstance().getMessageManager().updateVoiceReadStatus(chatId, msg.getClientSeq(), 1);
                    }

                    chatAdapter.refreshMessage(msg);
                }

                @Override
                public void onStart(String msgId) {
                    ((MsgVoiceContent) msg.getMessageTypeBaseModel()).setPlaying(true);
                    chatAdapter.refreshMessage(msg);
                }

                @Override
                public void onProgress(String msgId, int progress) {
                }
            }, "" + msg.getClientSeq(), pair.second, this, false);

            String msgId = msg.getsMsgId();
            if (!pendingReadIds.contains(msgId)) {
                pendingReadIds.add(msgId);
            }
        }
        LogUtils.dTag(TAG, "更新语音消息状态: ----->" + msg);
        // Rebinds the row after either branch so the playing flag set above shows.
        chatAdapter.refreshMessage(msg);
    }

    public final void disableItemAnimator() {
        if (mBinding.rvMsgData.getItemAnimator() == null) {
            return;
        }
        mBinding.rvMsgData.setItemAnimator(null);
    }

    /**
     * Pull-to-refresh anchors the request for older messages on the first shown message. With no
     * rows it asks without an anchor.
     */
    public final void onRefreshMessages(RefreshLayout refreshLayout) {
        if (!chatAdapter.getData().isEmpty()) {
            MessageModel first = chatAdapter.getFirstMessage();
            requestHistory(false, first);
        } else {
            requestHistory(false, null);
        }
    }

    /**
     * The anchor carries the message's server id, time and a mapped status: 1 stays 1, 2 stays 2,
     * 3 becomes -1 and anything else 0. For example, an anchor with status 7 sends 0.
     */
    public void requestHistory(boolean isInitialLoad, MessageModel baseMsg) {
        GetChatHistoryMessageTask.MsgInfoBean msgContent = null;
        if (baseMsg != null) {
            msgContent = new GetChatHistoryMessageTask.MsgInfoBean();
            msgContent.setMsgId(baseMsg.getsMsgId());
            msgContent.setMsgTime(baseMsg.getMsgTime());
            int msgStatus = baseMsg.getMsgStatus();
            int anchorStatus = 0;
            if (msgStatus == 1)
                anchorStatus = 1;
            else if (msgStatus == 2)
                anchorStatus = 2;
            else if (msgStatus == 3)
                anchorStatus = -1;
            msgContent.setStatus(anchorStatus);
        }
        // The current row count and the last known total are also passed to loadHistoryMessages.
        OIM.getInstance().getMessageManager().loadHistoryMessages(chatId, isInitialLoad, isGroup, msgContent, msgList.size(), historyCount);
    }

    /**
     * Drops null messages, messages with neither a server id nor a client sequence, and messages
     * for another chat. A message with an empty chat id passes. The upsert then runs on the UI
     * thread.
     */
    public void notifyMessageArrived(MessageModel serverMsg) {
        if (serverMsg == null)
            return;
        if (serverMsg.getsMsgId() == null && TextUtils.isEmpty(serverMsg.getClientSeq()))
            return;
        if (!TextUtils.isEmpty(chatId) && !TextUtils.isEmpty(serverMsg.getChatId()) && !chatId.equals(serverMsg.getChatId()))
            return;
        runOnUiThread(() -> {
            onMessageUpdated(serverMsg);
        });
    }

    public final void loadScheduleInfo() {
        // Group chats send chat type 1 and single chats 0, while the link APIs use 2 and 1. A
        // negative or missing day count leaves scheduleEnabled as it is. For example, 0 days sets
        // it false and 7 sets it true.
        HttpEngine.post(new ScheduleGetInfoApi().setUserUid(userUid).setChatId(chatId).setChatType(isGroup ? 1 : 0), new SimpleHttpCallback<HttpData<ScheduleGetInfoApi.Response>>(new HttpListener<>()) {
            @Override
            public void onFail(Exception e) {
                HttpExceptionHandler.handle(e);
            }

            @Override
            public void onSucceed(HttpData<ScheduleGetInfoApi.Response> result) {
                if (result != null && result.isSuccess() && result.getData() != null && result.getData().getDays() >= 0) {
                    int day = result.getData().getDays();
                    scheduleEnabled = day != 0;
                }
            }
        });
    }

    /**
     * Queues only incoming, unread messages with status 0 or 2, keyed by getHaveReadSMsgId rather
     * than the server id, and skips ids already queued.
     */
    public final void markMessageRead(MessageModel msg) {
        if (!msg.isMeSend && (msg.getMsgStatus() == 2 || msg.getMsgStatus() == 0) && !msg.isRead()
                && !pendingReadIds.contains(msg.getHaveReadSMsgId())) {
            pendingReadIds.add(msg.getHaveReadSMsgId());
        }
    }

    public final void initLinkList() {
        // The strip uses a transparent divider with 10-unit spacing that is also drawn after the
        // last item. The add item is the first entry before any server data.
        linkAdapter = new ChatLinkRvAdapter(linkList);
        linkAdapter.setOnItemClickListener(this::onLinkItemClick);
        mBinding.rvLink.setAdapter(linkAdapter);
        mBinding.rvLink.addItemDecoration(new XLinearBuilder(this)
                .setSpacing(10.0F)
                .setShowLastLine(true)
                .setColor(0)
                .build());
        linkList.add(addLinkVO);
        linkAdapter.notifyDataSetChanged();
    }

    public final void showLinkSettings() {
        // Only one settings popup at a time. The onDismiss override nulls the field so the next
        // call builds a new popup.
        if (linksSettingPopup == null) {
            linksSettingPopup = new ChatLinksSettingPopup(this, linkList);
            linksSettingPopup.setOnOperateListener(new ChatLinksSettingPopup.OnOperateListener() {
                @Override
                public void onLinkEdit(ChatLinkRvAdapter.ChatLinkVO vo) {
                    showLinkModifyPopup(vo.getLink(), null);
                }

                @Override
                public void onLinkDelete(ChatLinkRvAdapter.ChatLinkVO vo) {
                    showLinkDeleteConfirm(vo);
                }
            });

            new XPopup.Builder(this).hasNavigationBar(false)
                    .hasShadowBg(false).isDestroyOnDismiss(true)
                    .setPopupCallback(new SimpleCallback() {
                        @Override
                        public void onDismiss(BasePopupView popupView) {
                            super.onDismiss(popupView);
                            linksSettingPopup = null;
                        }
                    })
                    .atView(mBinding.areaLink)
                    .asCustom(linksSettingPopup).show();
        }
    }

    /**
     * Single chats send chat type 1 and groups 2. Server links are appended after the marker
     * items. A null data field leaves the strip unchanged, while a null list still applies the
     * settings visibility.
     */
    public final void loadChatLinks() {
        HttpEngine.post(new ChatLinkGetListApi().setUserUid(userUid).setChatId(chatId).setChatType(isGroup ? 2 : 1), new SimpleHttpCallback<HttpData<ChatLinkGetListApi.Response>>(new HttpListener<>()) {
            @Override
            public void onSucceed(HttpData<ChatLinkGetListApi.Response> result) {
                if (result.getData() != null) {
                    List<ChatLinkGetListApi.ChatLinkDTO> links = result.getData().getLinks();
                    if (links != null) {
                        for (ChatLinkGetListApi.ChatLinkDTO dto : links) {
                            linkList.add(new ChatLinkRvAdapter.ChatLinkVO(dto));
                        }
                        // Refreshes the settings popup if it is showing.
                        refreshLinksSettingPopup();
                    }
                    onLinkVisibilityChanged(result.getData().isShowSetting());
                    linkAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * false removes the settings item. true inserts it at index 1, right after the add item, only
     * when it is absent, so repeated true calls add it once.
     */
    public void onLinkVisibilityChanged(boolean show) {
        if (!show) {
            linkList.remove(settingLinkVO);
            linkAdapter.notifyDataSetChanged();
            refreshLinksSettingPopup();
        } else if (!linkList.contains(settingLinkVO)) {
            linkList.add(1, settingLinkVO);
            linkAdapter.notifyDataSetChanged();
            refreshLinksSettingPopup();
        }
    }

    /**
     * allowTranslate chooses between the placeholder view and the pair of add and settings
     * buttons.
     */
    public void refreshLinkVisibility() {
        if (allowTranslate()) {
            mBinding.viewLinkHolder.setVisibility(View.GONE);
            mBinding.btLinkAdd.setVisibility(View.VISIBLE);
            mBinding.btLinkSetting.setVisibility(View.VISIBLE);
        } else {
            mBinding.viewLinkHolder.setVisibility(View.VISIBLE);
            mBinding.btLinkAdd.setVisibility(View.GONE);
            mBinding.btLinkSetting.setVisibility(View.GONE);
        }
    }

    public void refreshLinksSettingPopup() {
        if (linksSettingPopup != null && linksSettingPopup.isShow()) {
            linksSettingPopup.refresh();
        }
    }

    public final void removeLinkFromPopup(ChatLinkRvAdapter.ChatLinkVO vo) {
        if (linksSettingPopup != null && linksSettingPopup.isShow()) {
            linksSettingPopup.removeLink(vo);
        }
    }

    /**
     * The content is cast to MsgTextContent before any check, so only text-bearing messages may
     * reach this action. Options show only when they exist, translation is allowed and the type is
     * 0 or 10. The chosen text prefills a new link dialog.
     */
    public final void showTextOptions(MessageModel msg) {
        MsgTextContent info = (MsgTextContent) msg.getMessageTypeBaseModel();
        if (info.getTranslateOptions() == null) {
            return;
        }

        boolean allowTranslate = allowTranslate();
        if (!allowTranslate) {
            return;
        }
        if (msg.getMessageType() == 0 || msg.getMessageType() == 10) {
            List<String> list = info.getTranslateOptions();
            String[] optionsArray = list.toArray(new String[list.size()]);

            new XPopup.Builder(this).isCoverSoftInput(true)
                    .asBottomList("", optionsArray, null, -1
                            , (position, text) -> {
                                onTranslateOptionPicked(position, text);
                            },
                            com.melvavel.base.R.layout.pop_bottom_list,
                            com.melvavel.base.R.layout.pop_bottom_list_item
                    ).show();
        }
    }

    /**
     * All three must hold: a send entity exists, it is open for this chat, and the global switch
     * is on.
     */
    public boolean isTranslateEnabled() {
        return translateEntity != null && translateEntity.isOpenTranslate() && SpManager.translateSwitch;
    }

    public void openChatLink(int position, ChatLinkRvAdapter.ChatLinkVO vo) {
        if (vo.getType() == 1) {
            return;
        }
        ChatLinkActivity.startWithLink(this, 1, vo.getLink().getUrl(), vo.getLink().getTitle(), vo.getLink().getIcon(), vo.getLink().getId());
    }

    /**
     * Own messages use the send translate status and others the display status. Only text types 0,
     * 10 and 500 qualify. For example, status 2 returns true, while -1 or 0 return false.
     */
    public boolean canShowTranslated(MessageModel msg) {
        boolean result = false;
        if (msg != null && isTextType(msg)) {
            int status = msg.isMeSend() ? msg.getTranslateStatus() : msg.getRealShowTranslateStatus();
            if (status != -1 && status != 0) {
                result = true;
            }
        }
        return result;
    }

    public boolean isTextType(MessageModel msg) {
        return msg != null && (msg.getMessageType() == 0
                || 10 == msg.getMessageType()
                || 500 == msg.getMessageType());
    }

    public abstract void onSettingClickAbstract();

    public abstract int getGroupMemberRole();

    public abstract void onBottomBarAbstract();

    public abstract void onAbstractQuote(MessageModel msg);

    public abstract void onAbstractPick(MessageModel msg);

    public abstract void openForwardDetailAbstract(MessageModel msg);

    public abstract boolean isSystemMessage(MessageModel msg);

    public abstract void onLinkOpen(boolean isVideo);

    public abstract void onAvatarLongClickAbstract(View view, MessageModel msg);

    public abstract void loadHistory(boolean forceServer);

    /**
     * Default: scores are off and the second element is null. Callers read the second element only
     * when the first is true.
     */
    public Pair<Boolean, Pair<Long, Long>> getGroupActiveScore() {
        return new Pair<>(Boolean.FALSE, null);
    }

    public void onMultiSelectLayoutChanged() {
    }

    public final void updateMultiSelectButtons(int count) {
        mBinding.mergeForwardTv.setText(StringUtils.getString(R.string.chat_message_multi_operation_merge_forward_template, count));
        mBinding.singleForwardTv.setText(StringUtils.getString(R.string.chat_message_multi_operation_single_forward_template, count));
        mBinding.deleteTv.setText(StringUtils.getString(R.string.chat_message_multi_operation_delete_template, count));
    }

    public void onMultiSelectChanged(boolean enter) {
    }

    public final void refreshAdapterItem(MessageModel msg) {
        if (chatAdapter != null) {
            chatAdapter.refreshMessage(msg);
        }
    }

    /**
     * Turns off send translation for this chat, keeps the updated entity, then clears the chat's
     * translate settings.
     */
    public void refreshTranslateEntity() {
        translateEntity = TranslateManager.getInstance().updateSendTranslateOpen(userUid, chatId, false);
        clearTranslateSetting();
    }

    /**
     * Clears the quote and input before showing. The popup cannot be closed by back or by an
     * outside touch, and confirming finishes the activity. A second call only changes the text of
     * the popup already shown.
     */
    public void showTipsPopup(String content) {
        mBinding.chatBottomBar.clearQuote();
        mBinding.chatBottomBar.clearInput();
        if (tipsPopup != null) {
            tipsPopup.setContent(content);
            return;
        }
        tipsPopup = new TipsPopup(this, "", content);
        tipsPopup.setOnConfirmClickListener(this::finish);
        new XPopup.Builder(this).hasNavigationBar(false)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .asCustom(tipsPopup).show();
    }

    public void dismissTipsPopup() {
        if (tipsPopup != null) {
            tipsPopup.dismiss();
            tipsPopup = null;
        }
    }

    /**
     * With isStartNewChat true, every activity except one whose simple name is MainActivity is
     * finished. Otherwise a blocking popup asks first, then leaves this chat and finishes only
     * this screen.
     */
    public void quitChat(String content, boolean isStartNewChat) {
        dismissTipsPopup();
        mBinding.chatBottomBar.clearInput();
        if (isStartNewChat) {
            exitChat();
            return;
        }
        QuitTipsPopup quitTipsPopup = new QuitTipsPopup(this, content);
        quitTipsPopup.setOnConfirmClickListener(this::exitAfterSave);
        new XPopup.Builder(this).hasNavigationBar(false)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .asCustom(quitTipsPopup).show();
    }

    public final void exitAfterSave() {
        OIM.getInstance().getMessageManager().leaveChat(chatId, isGroup);
        finish();
    }

    public void exitChat() {
        // leaveChat is skipped when chatId is 100002. All activities are still finished.
        if (!"100002".equals(chatId)) {
            OIM.getInstance().getMessageManager().leaveChat(chatId, isGroup);
        }
        // Activities are matched by simple class name, so any class named MainActivity is kept.
        Iterator<Activity> activityIterator = ActivityUtils.getActivityList().iterator();
        while (activityIterator.hasNext()) {
            Activity activity = activityIterator.next();
            if (activity.getClass().getSimpleName().equals("MainActivity")) {
                continue;
            }
            activity.finish();
        }
    }

    /**
     * Asks the server whether the user holds keyCode. thenDo is called with null only for a true
     * result, and a false or null result shows a toast.
     */
    public final void checkAuthorityThen(Utils.Func1 thenDo, String keyCode) {
        GetUserAuthorityApi api = new GetUserAuthorityApi();
        HttpEngine.postWithLifecycle(this, api.setUserUid(userInfo == null ? "" : userInfo.getUserUid()).setAuthorityCode(keyCode)
                , new SimpleHttpCallback<HttpData<Boolean>>(new HttpListener<>()) {
                    @Override
                    public void onSucceed(HttpData<Boolean> result) {
                        if (result.getData() != null && result.getData()) {
                            thenDo.call(null);
                        } else {
                            ToastUtil.showRes(R.string.get_user_authority_fail);
                        }
                    }
                });
    }

    /**
     * The signature fits Utils.Func1 for checkAuthorityThen. A size limit that does not parse as a
     * long falls back to 200, for example "abc" or null gives 200.
     */
    public final Object pickImageVideo(Object ignore) {
        String maxLimit = SpManager.getInstance().getMaxUploadSize();
        long maxMb;
        try {
            maxMb = Long.parseLong(maxLimit);
        } catch (Exception e) {
            e.printStackTrace();
            maxMb = 200L;
        }
        PictureSelectorUtil.selectImageAndVideo(this, maxMb, new PictureSelectorUtil.OnPictureSelectorCallback() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onResult(ArrayList<LocalMedia> result) {
                if (result != null && !result.isEmpty()) {
                    sendLocalMedia(result);
                }
            }
        });
        return null;
    }

    /**
     * Images are sent as image messages, or as files when MessageMediaUtil reports them too large.
     * Videos are treated the same way, and a video without a thumbnail is skipped. Items that
     * match neither mime family, or whose file cannot be resolved, are skipped.
     */
    public final void sendLocalMedia(ArrayList<LocalMedia> resultList) {
        if (!canSend()) {
            return;
        }
        for (int i = 0; i < resultList.size(); i++) {
            LocalMedia media = resultList.get(i);
            if (media.getMimeType().contains("image")) {
                File zipImageFile = PictureSelectorUtil.getMediaFile(getApplicationContext(), media);
                if (zipImageFile == null) {
                    continue;
                }
                if (MessageMediaUtil.isImageOverSize(media, zipImageFile.length())) {
                    MessageModel image = MessageModelBuilder.getInstance().buildFile(zipImageFile.getName(), zipImageFile.getPath());
                    sendMessageToDb(image);
                } else {
                    MessageModel image = MessageModelBuilder.getInstance().buildImage(zipImageFile, null);
                    sendMessageToDb(image);
                }
            } else if (media.getMimeType().contains("video")) {
                File videoFile = PictureSelectorUtil.getMediaFile(getApplicationContext(), media);
                if (videoFile == null) {
                    continue;
                }

                if (MessageMediaUtil.isVideoOverSize(videoFile.length())) {
                    MessageModel video = MessageModelBuilder.getInstance().buildFile(videoFile.getName(), videoFile.getPath());
                    sendMessageToDb(video);
                } else {
                    File thumb = PictureSelectorUtil.getVideoThumbnail(getApplicationContext(), videoFile);
                    if (thumb == null) {
                        continue;
                    }
                    MessageModel message = MessageModelBuilder.getInstance().buildVideo(videoFile, thumb);
                    sendMessageToDb(message);
                }
            }
        }
    }

    /**
     * Launches the file selector with the chat id. The chosen paths return to onFilesPicked
     * through fileLauncher.
     */
    public final Object pickFile(Object ignore) {
        Intent i = new Intent(this, FileSelectorActivity.class);
        i.putExtra("chatId", chatId);
        fileLauncher.launch(i);
        return null;
    }

    /**
     * A non-null m means a resend, and then msg and atList are ignored. A new text goes through
     * preprocessing when translation is on, so onPreprocess translates it, and straight to
     * sendMessage otherwise.
     */
    public final void sendTextMessage(String msg, ArrayList<HashMap<String, Object>> atList, MessageModel m) {
        MessageModel message;
        if (m != null) {
            // For a text resend with translation on and a translate status other than 2, statuses
            // are reset to 1 and it runs through resendMessageAgain. Otherwise it is saved again
            // without preprocessing.
            if (isTranslateEnabled() && m.getTranslateStatus() != 2) {
                m.setMsgStatus(1);
                m.setTranslateStatus(1);
                resendMessageAgain(m);
            } else {
                saveResendMessage(m);
            }
        } else {
            // New text is filtered before the model is built with its mention list.
            msg = TextFilter.filter(msg);
            message = MessageModelBuilder.getInstance().buildText(msg, atList);
            // fillMessageBase runs here and again inside sendMessageToDb or saveMessageToDb. The
            // second call keeps the client sequence because one is already set.
            fillMessageBase(message);
            if (quoteModel != null) {
                message.setQuoteID(quoteModel.getsMsgId());
                mBinding.chatBottomBar.clearQuote();
            }

            if (isTranslateEnabled()) {
                message.setMsgStatus(1);
                message.setTranslateStatus(1);
                // The bean's client sequence is copied onto the model before sending, so the row
                // and the later SDK callbacks share one id.
                MsgBean messageDTO = OIMMsgBeanConverterUtils.toMsgBean(message);
                message.setClientSeq(messageDTO.getClientSeq());
                sendMessageToDb(message);
            } else {
                saveMessageToDb(message);
            }
        }
    }

    /**
     * Removes the old row, stamps the current server time and status 1, then uses the preprocess
     * path unless the upload status is 1 or the translate status is 2. In those cases the message
     * is saved directly.
     */
    public final void resendMessageAgain(MessageModel m) {
        removeMessageByClientSeq(m.getClientSeq());
        m.setMsgTime(TimeUtils.getServerTime());
        m.setMsgStatus(1);

        if (m.getUploadFileStatus() != 1 && m.getTranslateStatus() != 2)
            sendMessageToDb(m);
        else
            saveResendMessage(m);
    }

    /**
     * Removes the old row, clears the server id, sets status 1 and a new time, then sends through
     * sendMessage. A type 21 game sticker with game type 1 or 2 gets a new random result with -1
     * as its third value, and its running animation is dropped.
     */
    public final void saveResendMessage(MessageModel m) {
        removeMessageByClientSeq(m.getClientSeq());
        if (21 == m.getMessageType() && m.getMessageTypeBaseModel() != null && m.getMessageTypeBaseModel() instanceof MsgGameStickersContent) {
            try {
                MsgGameStickersContent defaultObj = null;

                MsgGameStickersContent obj = (MsgGameStickersContent) m.getMessageTypeBaseModel();
                switch (obj.getGameType()) {
                    case 1:
                        defaultObj = new MsgGameStickersContent(obj.getGameType(), "" + GameEmojiUtil.randomDice(), "-1");
                        break;
                    case 2:
                        defaultObj = new MsgGameStickersContent(obj.getGameType(), "" + GameEmojiUtil.randomFinger(), "-1");
                        break;
                    default:
                        break;
                }
                if (defaultObj != null) {
                    m.setMessageTypeBaseModel(defaultObj);
                    if (chatAdapter != null) {
                        chatAdapter.removeAnimatingSticker(m.getClientSeq());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        m.setsMsgId("");
        m.setMsgStatus(1);
        m.setMsgTime(TimeUtils.getServerTime());
        saveMessageToDb(m);
    }

    public final void clearTranslateSetting() {
        TranslateManager.getInstance().clearTranslate(userUid, chatId);
    }

    public final void onTranslateOptionPicked(int position, String option) {
        showLinkModifyPopup(null, option);
    }

    /**
     * Shared by add (both null), edit (link set) and a picked translate option (transSet set). A
     * saved link replaces the entry that equals it or is appended, and onSaveDone calls
     * onLinkChanged.
     */
    public final void showLinkModifyPopup(ChatLinkGetListApi.ChatLinkDTO link, String transSet) {
        ChatLinkModifyPopup pop = new ChatLinkModifyPopup(this, chatId, isGroup, link, transSet);
        pop.setOnSaveListener(new ChatLinkModifyPopup.OnSaveListener() {
            @Override
            public void onSaveLink(ChatLinkGetListApi.ChatLinkDTO link) {
                if (link == null) {
                    return;
                }
                ChatLinkRvAdapter.ChatLinkVO newItem = new ChatLinkRvAdapter.ChatLinkVO(link);
                int idx = linkList.indexOf(newItem);
                if (idx >= 0) {
                    linkList.set(idx, newItem);
                } else {
                    linkList.add(newItem);
                }
                linkAdapter.notifyDataSetChanged();
                refreshLinksSettingPopup();
            }

            @Override
            public void onSaveDone() {
                onLinkChanged();
            }
        });
        new XPopup.Builder(this)
                .autoOpenSoftInput(true)
                .hasNavigationBar(false)
                .isDestroyOnDismiss(true)
                .dismissOnTouchOutside(false)
                .asCustom(pop)
                .show();
    }

    /**
     * Hook for subclasses. The connection listener calls it on status 1, and saving a link calls
     * it when done.
     */
    public void onLinkChanged() {
    }

    /**
     * Default allows. It gates showTextOptions and decides which link buttons
     * refreshLinkVisibility shows.
     */
    public boolean allowTranslate() {
        return true;
    }

    /**
     * Turns off receive translation, reloads the manager's config, then clears the chat's
     * settings.
     */
    public void resetTranslate() {
        TranslateManager.getInstance().updateReceiveTranslateOpen(userUid, chatId, false);
        MessageTranslateManage.getInstance().refreshConfig(userUid, chatId);
        clearTranslateSetting();
    }

    /**
     * The loading dialog is hidden in onWithdrawResult. On success the row is removed by client
     * sequence, otherwise a toast is shown.
     */
    public final void withdrawOnServer(MessageModel msg) {
        showLoadingDialog("");
        OIM.getInstance().getMessageManager().withdrawMessage(OIMMsgBeanConverterUtils.toMsgBean(msg), (clientSeq, isSuccess) -> {
            onWithdrawResult(clientSeq, isSuccess);
        });
    }

    public final void onWithdrawResult(String clientSeq, boolean isSuccess) {
        hideDialog();
        if (isSuccess) {
            removeMessageByClientSeq(clientSeq);
        } else {
            ToastUtil.showRes(R.string.chat_message_toast_withdraw_fail);
        }
    }

    /**
     * The chat type is sent as a string here, unlike the numeric types of the other APIs. A false
     * or null result shows the generic failure toast.
     */
    public final void collectMessage(MessageModel msg) {
        HttpEngine.postWithLifecycle(this, new CollectAddApi()
                        .setUserUid(userUid).setMsgId(msg.getsMsgId())
                        .setChatType(isGroup ? "GROUP_CHAT" : "SINGLE_CHAT")
                , new SimpleHttpCallback<HttpData<Boolean>>(new HttpListener<>()) {
                    @Override
                    public void onSucceed(HttpData<Boolean> result) {
                        if (result.getData() != null && result.getData()) {
                            ToastUtil.showRes(R.string.chat_toast_collect_success);
                        } else {
                            ToastUtil.showRes(R.string.common_operate_fail);
                        }
                    }
                });
    }

    /**
     * When a translated text exists but is not showing, status 2 shows it again. Otherwise the
     * receive settings are checked: with none, a stored default becomes this chat's settings, or
     * the settings screen opens when no default exists. The message is then translated.
     */
    public void translateMessage(MessageModel msg) {
        boolean isCopiedMessage = canCopyText(msg);
        boolean isTranslateMessage = canShowTranslated(msg);
        if (isCopiedMessage && !isTranslateMessage) {
            msg.setTranslateStatus(2);
        } else {
            // This local shadows the field and is not set again after saveTranslateConfig, so on
            // that path the language-name check below is skipped.
            TranslateEntity translateEntityCache = TranslateManager.getInstance().getReceiveTranslateEntity(userUid, chatId);
            if (translateEntityCache == null) {
                String defaultConfigSpJson = MMKVUtil.getMMKV().getString("TranslateDefaultConfig_" + userUid, "");
                if (TextUtils.isEmpty(defaultConfigSpJson)) {
                    ToastUtil.showText(getString(R.string.chat_translate_setting_tips2));
                    TranslateSettingActivity.start(this, chatId);
                    return;
                }
                // The default config is stored as JSON per user, under TranslateDefaultConfig_
                // followed by the uid.
                DefaultTranslateConfigBean defaultConfigBean = new Gson().fromJson(defaultConfigSpJson, DefaultTranslateConfigBean.class);
                TranslateModifyRvAdapter.ModifyVO fromLanguageBean = new TranslateModifyRvAdapter.ModifyVO();
                fromLanguageBean.setName(defaultConfigBean.getReceiveChannelName());
                fromLanguageBean.setCode(defaultConfigBean.getReceiveChannel());
                TranslateModifyRvAdapter.ModifyVO toLanguageBean = new TranslateModifyRvAdapter.ModifyVO();
                toLanguageBean.setName(defaultConfigBean.getReceiveTargetLangName());
                toLanguageBean.setCode(defaultConfigBean.getReceiveTargetLang());
                saveTranslateConfig(fromLanguageBean, toLanguageBean);
            }
            if (translateEntityCache != null && TextUtils.isEmpty(translateEntityCache.getTranslateLanguageName())) {
                ToastUtil.showText(getString(R.string.chat_translate_setting_tips1_1));
                TranslateSettingActivity.start(this, chatId);
                return;
            }
            MessageTranslateManage.getInstance().translate(userUid, chatId, msg, false, false);
        }
        refreshAdapterItem(msg);
    }

    /**
     * A missing side becomes empty strings. The receive entity is saved for this chat and the
     * manager reloads its config.
     */
    public final void saveTranslateConfig(TranslateModifyRvAdapter.ModifyVO from, TranslateModifyRvAdapter.ModifyVO to) {
        TranslateEntity entity = new TranslateEntity();
        entity.setTranslateChannelCode(from != null ? from.getCode() : "");
        entity.setTranslateChannelName(from != null ? from.getName() : "");
        entity.setTranslateLanguageCode(to != null ? to.getCode() : "");
        entity.setTranslateLanguageName(to != null ? to.getName() : "");
        TranslateManager.getInstance().saveReceiveTranslateEntity(userUid, chatId, entity);
        MessageTranslateManage.getInstance().refreshConfig(userUid, chatId);
    }

    /**
     * True only for text types whose translated text for the message's side is non-empty.
     * translateMessage uses it to tell a hidden translation from one that was never made.
     */
    public boolean canCopyText(MessageModel msg) {
        boolean result = false;
        MsgBaseContent info = msg.getMessageTypeBaseModel();
        if (!(info instanceof MsgTextContent)) {
            return result;
        }
        MsgTextContent textInfo = (MsgTextContent) info;
        if (msg.isMeSend()) {
            result = isTextType(msg) && textInfo != null && !TextUtils.isEmpty(textInfo.getSendTranslateText());
        } else {
            result = isTextType(msg) && textInfo != null && !TextUtils.isEmpty(textInfo.getReceiveTranslateText());
        }
        return result;
    }

    /**
     * True for status 2, status 7, or status 0 when the message is read.
     */
    public final boolean isForwardable(MessageModel msg) {
        return msg.getMsgStatus() == 2
                || (msg.getMsgStatus() == 0
                && msg.isRead())
                || msg.getMsgStatus() == 7;
    }

    /**
     * Uses the same chat filter as notifyMessageArrived, then updates both statuses in the adapter
     * on the UI thread.
     */
    public final void updateMessageOnUi(final MessageModel msg, int translateStatus, final int uploadFileStatus) {
        if (!TextUtils.isEmpty(chatId) && !TextUtils.isEmpty(msg.getChatId()) && !chatId.equals(msg.getChatId()))
            return;
        runOnUiThread(() -> {
            updateMessageStatus(msg, translateStatus, uploadFileStatus);
        });
    }

    public final void updateMessageStatus(MessageModel msg, int translateStatus, int uploadFileStatus) {
        if (chatAdapter != null) {
            chatAdapter.updateMessageStatus(msg, translateStatus, uploadFileStatus);
        }
    }

    /**
     * Stamps both scores and the member role only when the subclass enables scores.
     */
    public final void fillActivityScore(MessageModel msg) {
        Pair<Boolean, Pair<Long, Long>> pair = getGroupActiveScore();
        if (pair.first) {
            msg.setActivityScore(pair.second.first);
            msg.setDailyScore(pair.second.second);
            msg.setGroupMemberRole(getGroupMemberRole());
        }
    }

    /**
     * Type 8 removes the recalled message and may append the notice. Type 9 removes the message
     * itself. Type 100 with display type 4 reloads from the first page, and with 2321 runs the
     * scheduled deletion. Messages the subclass calls system messages are dropped, and anything
     * else is upserted.
     */
    public void onChatMessageReceive(final MessageModel msg) {
        if (msg != null && !TextUtils.isEmpty(msg.getFromUid()) && !msg.getFromUid().equals(chatId)) {
            return;
        }

        if (msg == null) {
            return;
        }

        int messageType = msg.getMessageType();
        // 8: recall notice
        if (messageType == 8) {
            MsgBaseContent base = msg.getMessageTypeBaseModel();
            if (base instanceof MsgRecallContent) {
                MsgRecallContent recallInfo = (MsgRecallContent) base;
                removeMessageById(recallInfo.getRecalledMsgId());
                if (!recallInfo.isShowNotice()) {
                    return;
                }
                appendMessage(msg);
            }
            return;
        }
        if (messageType == 9) {
            removeMessageById(msg.getsMsgId());
            return;
        }

        if (msg.getMessageType() == 100 && msg.getDisplayType() == 4) {
            requestHistory(true, null);
            return;
        }
        // scheduled deletion notice
        if (msg.getMessageType() == 100 && msg.getDisplayType() == 2321) {
            try {
                MsgBaseContent base = msg.getMessageTypeBaseModel();
                if (base instanceof MsgSystemContent) {
                    MsgSystemContent sysMsgInfo = (MsgSystemContent) base;
                    if (!sysMsgInfo.getDays().equals("0")) {
                        long msgTime = msg.getMsgTime();

                        // Days become milliseconds, for example "7" gives 7 * 86,400,000 =
                        // 604,800,000, and the cutoff is the notice time minus that. Days that are
                        // not numeric throw and are caught below.
                        long dayTime = Long.parseLong(sysMsgInfo.getDays()) * 24 * 60 * 60 * 1000;

                        doRealScheduleDelete(msgTime - dayTime, dayTime);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }

        if (isSystemMessage(msg)) {
            return;
        }

        notifyMessageArrived(msg);
    }

    /**
     * Deletes stored messages before the cutoff, then finds the last shown message at or before
     * it, assuming msgList is in time order. For example, times 10, 20 and 30 with cutoff 25 give
     * index 1, leaving only 30. If the first message is already newer, nothing changes on screen.
     */
    public void doRealScheduleDelete(long deleteStartTime, long deleteDuration) {
        if (deleteStartTime != -1L && deleteDuration != -1L) {
            LogUtils.dTag(TAG, "doRealScheduleDelete, deleteStartTime= " + deleteStartTime);
            LogUtils.dTag(TAG, "doRealScheduleDelete, delete database success= "
                    + OIM.getInstance().getMessageManager().deleteMessagesBefore(chatId, deleteStartTime));
            int lastDeletedIndex = -1;
            for (int i = 0; i < msgList.size(); i++) {
                if (msgList.get(i).getMsgTime() > deleteStartTime) {
                    lastDeletedIndex = i - 1;
                    break;
                }
                lastDeletedIndex = i;
            }
            if (lastDeletedIndex >= 0) {
                List<MessageModel> list = new CopyOnWriteArrayList<>(msgList.subList(lastDeletedIndex + 1, msgList.size()));
                LogUtils.dTag(TAG, "doRealScheduleDelete, deleteMsgList, newListSize= " + list.size());
                refreshMessageList(list);
            }
        }
    }

    /**
     * Scrolls only when upsertMessage returns true, multi-select is off, the user is at the bottom
     * and the list is not empty.
     */
    public final void onMessageUpdated(MessageModel serverMsg) {
        boolean added = chatAdapter.upsertMessage(serverMsg);
        if (added) {
            boolean shouldScroll = !chatAdapter.isMultiSelect() && atBottom && !msgList.isEmpty();
            if (shouldScroll) {
                scrollToLast();
            }
        }
    }

    private void updateReadStatus(String clientSeq, long sendTime, long localTime) {
        chatAdapter.updateSendStatus(clientSeq, sendTime, localTime);
    }

    /**
     * Off the main thread it reposts itself through refreshMessageListOnUi. The bottom test runs
     * before the swap and is true for an empty list, no visible item, or the last item visible.
     * DiffUtil with move detection compares against a snapshot, then the list is replaced and the
     * updates are dispatched.
     */
    public void refreshMessageList(List<MessageModel> newList) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread(() -> refreshMessageListOnUi(newList));
            return;
        }
        boolean isInBottom = false;
        if (!msgList.isEmpty()) {
            if (-1 == layoutManager.findLastVisibleItemPosition() || layoutManager.findLastVisibleItemPosition() == chatAdapter.getItemCount() - 1) {
                isInBottom = true;
            }
        } else {
            isInBottom = true;
        }

        List<MessageModel> oldList;
        synchronized (msgList) {
            oldList = new ArrayList<>(msgList);
        }

        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new ChatListDiffCallBack(oldList, newList), true);
        synchronized (msgList) {
            msgList.clear();
            msgList.addAll(newList);
        }
        diffResult.dispatchUpdatesTo(chatAdapter);
        if (isInBottom && !chatAdapter.getData().isEmpty()) {
            scrollToLast();
        }
    }

    public final void refreshMessageListOnUi(List<MessageModel> newList) {
        refreshMessageList(newList);
    }

    public final void scrollToLast() {
        mBinding.rvMsgData.scrollToPosition(chatAdapter.getData().size() - 1);
    }

    // Keys are item view types of the message list
    public final void setRecycledViewPool() {
        RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();
        // Per-type pool limits. Types not listed keep the pool's default of five recycled views.
        recycledViewPool.setMaxRecycledViews(0, 20);
        recycledViewPool.setMaxRecycledViews(10, 20);
        recycledViewPool.setMaxRecycledViews(1, 10);
        recycledViewPool.setMaxRecycledViews(2, 5);
        recycledViewPool.setMaxRecycledViews(3, 10);
        recycledViewPool.setMaxRecycledViews(4, 15);
        recycledViewPool.setMaxRecycledViews(5, 10);
        recycledViewPool.setMaxRecycledViews(6, 8);
        recycledViewPool.setMaxRecycledViews(8, 8);
        recycledViewPool.setMaxRecycledViews(9, 8);
        recycledViewPool.setMaxRecycledViews(15, 8);
        recycledViewPool.setMaxRecycledViews(12, 8);
        recycledViewPool.setMaxRecycledViews(16, 8);
        recycledViewPool.setMaxRecycledViews(18, 8);
        recycledViewPool.setMaxRecycledViews(19, 20);
        recycledViewPool.setMaxRecycledViews(20, 8);
        recycledViewPool.setMaxRecycledViews(21, 8);
        recycledViewPool.setMaxRecycledViews(500, 8);
        mBinding.rvMsgData.setRecycledViewPool(recycledViewPool);
    }

    /**
     * The collect screen is resolved by class name through IntentUtil and receives the chat id and
     * the group flag.
     */
    public void openCollectList() {
        Intent intent = IntentUtil.createIntent("com.melvavel.im.mine.activity.CollectListActivity");
        intent.putExtra("chatId", chatId);
        intent.putExtra("isGroup", isGroup);
        startActivity(intent);
    }

    /**
     * Pauses voice playback when the screen leaves the foreground. onResume does not resume it and
     * only reads the translate state again.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (VoicePlayer.getInstance().isPlaying())
            VoicePlayer.getInstance().pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshTranslateState();
    }

    public final void refreshMessage(MessageModel msg) {
        chatAdapter.updateMessageContent(msg);
    }

    /**
     * Uses the same filters as notifyMessageArrived, then updates the content of the existing row
     * on the UI thread. Only the checks run under the activity's lock.
     */
    public synchronized void postRefreshMessage(MessageModel msg) {
        if (msg == null)
            return;
        if (msg.getsMsgId() == null && TextUtils.isEmpty(msg.getClientSeq()))
            return;
        if (!TextUtils.isEmpty(chatId) && !TextUtils.isEmpty(msg.getChatId()) && !chatId.equals(msg.getChatId()))
            return;
        runOnUiThread(() -> {
            refreshMessage(msg);
        });
    }

    public final void appendMessage(MessageModel msg) {
        if (msg == null)
            return;
        // A new row (the recall notice) is added; replacing would find no row to replace.
        chatAdapter.addMessage(msg);
        boolean shouldScroll = !chatAdapter.isMultiSelect() && atBottom && !msgList.isEmpty();
        if (shouldScroll) {
            scrollToLast();
        }
    }

    public final void replaceMessageOnUi(MessageModel msg) {
        if (chatAdapter != null) {
            // The translated message replaces its row; adding would show it twice.
            chatAdapter.replaceMessage(msg);
            // After a translation with status 1 while at the bottom, the list scrolls to the last
            // row 100 ms later.
            if (atBottom && msg.getTranslateStatus() == 1)
                mBinding.rvMsgData.postDelayed(this::scrollToLast, 100L);
        }
    }

    public final void updateMessageInList(MessageModel serverMsg) {
        chatAdapter.upsertMessage(serverMsg);
    }

    public final void updateTranslateOnUi(MessageModel msg) {
        runOnUiThread(() -> replaceMessageOnUi(msg));
    }

    /**
     * Turns off both send and receive translation for the chat, then shows a toast. isReceive is
     * not read here.
     */
    public void onTranslateInsufficient(boolean isReceive) {
        refreshTranslateEntity();
        resetTranslate();
        ToastUtil.showText(getResources().getString(R.string.chat_translate_insufficient_tips));
    }

    public final void forwardSelected(ArrayList<String> list, boolean isMerge) {
        openContactsForMerge(list, isMerge);
    }

    /**
     * If the target is in the adapter, the list scrolls to it and marks it for the highlight
     * animation. Otherwise messages around it are loaded from the local store, all rows are
     * replaced and the lookup runs once more. If the target is still absent, nothing scrolls.
     */
    public void scrollToMessage(MessageModel targetMessage) {
        if (targetMessage == null) {
            return;
        }
        synchronized (chatAdapter.getData()) {
            int index = chatAdapter.indexOfMessage(targetMessage);
            if (-1 != index && index < chatAdapter.getItemCount()) {
                mBinding.rvMsgData.scrollToPosition(index);
                chatAdapter.setPendingAnimPosition(index);
                chatAdapter.notifyItemChanged(index);
                return;
            }

            mBinding.rvMsgData.stopScroll();
            List<MsgBean> msgBeanList = OIM.getInstance().getMessageManager().getMessagesAround(chatId, targetMessage.getClientSeq(), targetMessage.getMsgTime());
            if (msgBeanList.isEmpty()) {
                return;
            }

            List<MessageModel> newDataList = OIMMsgBeanConverterUtils.toMessageModels(msgBeanList);
            if (newDataList.isEmpty()) {
                return;
            }

            chatAdapter.replaceAll(newDataList);

            index = chatAdapter.indexOfMessage(targetMessage);
            if (-1 != index && index < chatAdapter.getItemCount()) {
                mBinding.rvMsgData.scrollToPosition(index);
                chatAdapter.setPendingAnimPosition(index);
                chatAdapter.notifyItemChanged(index);
            }
        }
    }

    public final void onMultiSelectCountChanged(int count) {
        updateMultiSelectButtons(count);
    }

    /**
     * The authority code decides whether the picker opens.
     */
    public void chooseImageOrVideo() {
        checkAuthorityThen(this::pickImageVideo, "UPIMAGEVIDEOFILE");
    }

    public void chooseFile() {
        checkAuthorityThen(this::pickFile, "UPFILE");
    }

    public final void onCancelClick(View view) {
        getOnBackPressedDispatcher().onBackPressed();
    }

    /**
     * Walks the adapter's data, removes the first match from msgList, releases its voice player
     * and refreshes the whole adapter. Only one row is removed per call.
     */
    public final void removeMessageByClientSeq(String clientSeq) {
        if (TextUtils.isEmpty(clientSeq)) {
            return;
        }
        List<MessageModel> data = chatAdapter.getData();
        if (data.isEmpty()) {
            return;
        }
        for (MessageModel msg : data) {
            if (msg.getClientSeq().equals(clientSeq)) {
                VoicePlayer.getInstance().release(clientSeq);
                msgList.remove(msg);
                chatAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Closes the open message menu when it belongs to this message, then searches from the end and
     * removes the first match.
     */
    public final void removeMessageById(String msgId) {
        if (TextUtils.isEmpty(msgId))
            return;
        if (msgList.isEmpty())
            return;
        MessageModel menuMsg = MessageMenu.getInstance().getMessage();
        if (menuMsg != null && msgId.equals(menuMsg.getsMsgId())) {
            BasePopupView menu = MessageMenu.getInstance().getPopup();
            if (menu != null)
                menu.dismiss();
        }
        for (int i = msgList.size() - 1; i >= 0; i--) {
            MessageModel msg = msgList.get(i);
            if (msgId.equals(msg.getsMsgId())) {
                msgList.remove(i);
                VoicePlayer.getInstance().release(msg.getClientSeq());
                chatAdapter.notifyItemRemoved(i);
                // Rebinds the row that moved into index i after the removal.
                chatAdapter.notifyItemChanged(i);
                return;
            }
        }
    }

    /**
     * Sets chatId as both chat and sender id, chat type 1 for groups and 0 otherwise, and status
     * 1. A new client sequence is made only when none is set, so resends keep their id.
     */
    public final void fillMessageBase(MessageModel message) {
        message.setChatId(chatId);
        message.setFromUid(chatId);
        message.setChatType(isGroup ? 1 : 0);
        message.setMsgStatus(1);
        if (TextUtils.isEmpty(message.getClientSeq())) {
            message.setClientSeq(MsgBean.getFpMsgId());
        }
    }

    /**
     * Used for media, files, voice and translated text, whose onPreprocess runs the upload and
     * translation.
     */
    public final void sendMessageToDb(MessageModel message) {
        fillMessageBase(message);
        MsgBean messageDTO = OIMMsgBeanConverterUtils.toMsgBean(message);
        OIM.getInstance().getMessageManager().sendPreprocessMessage(messageDTO);
    }

    /**
     * Goes straight to sendMessage. Used for untranslated text, stickers and messages saved again.
     */
    public final void saveMessageToDb(MessageModel message) {
        fillMessageBase(message);
        MsgBean messageDTO = OIMMsgBeanConverterUtils.toMsgBean(message);
        OIM.getInstance().getMessageManager().sendMessage(messageDTO);
    }

    /**
     * Allowed while the message age is within the boot config's recall window, for example a
     * 120000 ms window and a message 90000 ms old gives true. A missing config or a window of 0
     * never allows recall.
     */
    public boolean canRecall(MessageModel msg, BootInfo bootInfo) {
        long time = TimeUtils.getServerTime() - msg.getMsgTime();

        if (bootInfo == null) {
            bootInfo = SpManager.getInstance().getBootInfo();
        }
        long bootInfoTime = 0L;

        if (bootInfo != null && bootInfo.getConfigInfo() != null) {
            bootInfoTime = bootInfo.getConfigInfo().getMessageRecallTimeMilli();
        }
        if (bootInfoTime == 0L) {
            return false;
        }
        return time <= bootInfoTime;
    }

    public final void scheduleGameStickersResend(String clientSeq, MessageModel message) {
        if (gameStickersHandler == null) {
            gameStickersHandler = new Handler(Looper.getMainLooper());
        }
        // 3100 ms after the game animation is reported, the result is written as final. onDestroy
        // clears gameStickersHandler, and resendGameStickers rechecks the activity state.
        gameStickersHandler.postDelayed(() -> {
            resendGameStickers(message);
        }, 3100L);
    }

    /**
     * Sets state "1" and copies the result and game type into the final fields. The bean's content
     * is written back to the store for this client sequence, then the row is refreshed.
     */
    public final void resendGameStickers(MessageModel message) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        MsgGameStickersContent msgInfo = (MsgGameStickersContent) message.getMessageTypeBaseModel();
        msgInfo.setState("1");
        msgInfo.setFinalResult(msgInfo.getResult());
        msgInfo.setFinalType(msgInfo.getGameType());
        message.setMessageTypeBaseModel(msgInfo);
        MsgBean messageDTO = OIMMsgBeanConverterUtils.toMsgBean(message);
        messageDTO.setmGameStickersMsgContent(GameStickersMsgContent.obtain(msgInfo.getGameType(), msgInfo.getResult(), msgInfo.getState()));
        OIM.getInstance().getMessageManager().updateMessageContent(message.getChatId(), message.getClientSeq(), messageDTO.getContent());
        postRefreshMessage(message);
    }

    public final void onBackClick(View view) {
        getOnBackPressedDispatcher().onBackPressed();
    }

    public final void onLinkSettingClick(View view) {
        showLinkSettings();
    }

    public final void onNetworkDetectionClick(View view) {
        NetworkDetectionActivity.start(this, SpManager.getInstance().getDetectionConfig(), false);
    }

    public final void onLinkAddClick(View view) {
        showLinkModifyPopup(null, null);
    }

    /**
     * In jump mode this clears the adapter data and requests the first page again. Otherwise it
     * scrolls to the last row and hides the button.
     */
    public final void onScrollBottomClick(View view) {
        if (isComeInWithPosition) {
            chatAdapter.getData().clear();
            requestHistory(true, null);
        } else {
            mBinding.rvMsgData.scrollToPosition(msgList.size() - 1);
            mBinding.scrollBottomIv.setVisibility(View.GONE);
            atBottom = true;
        }
    }

    public final void onScheduleClick(View view) {
        showScheduleDeleteMenu();
    }

    /**
     * Positions 0, 1 and 2 map to 1, 7 and 30 days. The fourth entry appears only while deletion
     * is enabled and maps to 0.
     */
    public final void showScheduleDeleteMenu() {
        String[] menus;
        if (scheduleEnabled) {
            menus = new String[]{
                    getString(R.string.chat_manage_schedule_delete_day, "1"),
                    getString(R.string.chat_manage_schedule_delete_day, "7"),
                    getString(R.string.chat_manage_schedule_delete_day, "30"),
                    getString(R.string.chat_manage_schedule_delete_close),
            };
        } else {
            menus = new String[]{
                    getString(R.string.chat_manage_schedule_delete_day, "1"),
                    getString(R.string.chat_manage_schedule_delete_day, "7"),
                    getString(R.string.chat_manage_schedule_delete_day, "30"),
            };
        }

        new XPopup.Builder(this).isDarkTheme(true)
                .hasShadowBg(true)
                .isRequestFocus(false)
                .isCoverSoftInput(true)
                .asBottomList("", menus, null, -1
                        , (position, text) -> {
                            onScheduleDeleteSelected(position, text);
                        },
                        R.layout.pop_bottom_list
                        , R.layout.pop_bottom_list_item
                ).show();
    }

    /**
     * Position 3, the close entry, falls to default and sends 0 days.
     */
    public final void onScheduleDeleteSelected(int position, String text) {
        int day = 0;
        switch (position) {
            case 0:
                day = 1;
                break;
            case 1:
                day = 7;
                break;
            case 2:
                day = 30;
                break;
            default:
                break;
        }
        setScheduleDeleteDays(day);
    }

    /**
     * scheduleEnabled changes only in the success callback: 0 turns it off and any other day count
     * turns it on.
     */
    public final void setScheduleDeleteDays(int days) {
        HttpEngine.post(new ScheduleSetInfoApi().setUserUid(userUid)
                .setChatId(chatId).setDays(days).setChatType(isGroup ? 1 : 0), new SimpleHttpCallback<HttpData<String>>(new HttpListener<>()) {
            @Override
            public void onFail(Exception e) {
                HttpExceptionHandler.handle(e);
            }

            @Override
            public void onSucceed(HttpData<String> result) {
                ToastUtil.showRes(R.string.set_success);
                scheduleEnabled = days != 0;
            }
        });
    }

    public final void onLinkItemClick(BaseQuickAdapter adapter, View view, int position) {
        ChatLinkRvAdapter.ChatLinkVO vo = linkAdapter.getItemOrNull(position);
        if (vo != null) {
            openChatLink(position, vo);
        }
    }

    public final void onMergeForwardClick(View view) {
        forwardAll(true);
    }

    public final void onForwardOneClick(View view) {
        forwardAll(false);
    }

    public final void onDeleteClick(View view) {
        showDeleteConfirm(true, null, chatAdapter.getSelectedMessages());
    }

    public final void onSettingsClick(View view) {
        onSettingClickAbstract();
    }

    /**
     * byDelete true is the multi-select path with selectedList. false is a single message, where
     * statuses 1 and 3 pass false as the first option flag.
     */
    public void showDeleteConfirm(boolean byDelete, MessageModel singleMessage, List<MessageModel> selectedList) {
        MessageDeleteConfirmPopup deleteConfirmPopup;
        if (byDelete) {
            deleteConfirmPopup = new MessageDeleteConfirmPopup(this, true, isGroup, getGroupMemberRole());
        } else {
            deleteConfirmPopup = new MessageDeleteConfirmPopup(this,
                    singleMessage.getMsgStatus() != 3 && singleMessage.getMsgStatus() != 1,
                    singleMessage.isMeSend(), isGroup, getGroupMemberRole());
        }
        new XPopup.Builder(this).hasNavigationBar(false)
                .asCustom(deleteConfirmPopup).show();
        deleteConfirmPopup.setOnConfirmClickListener(alsoDeleteServer -> deleteMessagesConfirmed(byDelete, selectedList, singleMessage, alsoDeleteServer));
    }

    public final void onUploadFinished(MessageModel msg) {
        postUpdateMessage(msg);
    }

    /**
     * Uses the same filters as notifyMessageArrived, then upserts on the UI thread without
     * scrolling.
     */
    public synchronized void postUpdateMessage(MessageModel msg) {
        if (msg == null)
            return;
        if (msg.getsMsgId() == null && TextUtils.isEmpty(msg.getClientSeq()))
            return;
        if (!TextUtils.isEmpty(chatId) && !TextUtils.isEmpty(msg.getChatId()) && !chatId.equals(msg.getChatId()))
            return;
        runOnUiThread(() -> {
            updateMessageInList(msg);
        });
    }

    public final void onTranslateSwitchUpdate(Object ignore) {
        mBinding.chatBottomBar.setMenuVisible(1006, SpManager.translateSwitch);
    }

    public final void deleteMessagesConfirmed(boolean byDelete, List<MessageModel> selectedMsgList, MessageModel msg, boolean alsoDeleteServer) {
        if (byDelete) {
            deleteMessagesRemote(selectedMsgList, alsoDeleteServer);
        } else {
            List<MessageModel> list = new ArrayList<>();
            list.add(msg);
            deleteMessagesRemote(list, alsoDeleteServer);
        }
    }

    /**
     * delRemote is passed to the SDK's deleteMessages. The loading dialog is hidden in
     * onDeleteResult.
     */
    public void deleteMessagesRemote(List<MessageModel> messages, boolean delRemote) {
        showLoadingDialog("");
        List<MsgBean> beanList = OIMMsgBeanConverterUtils.toMsgBeans(messages);
        OIM.getInstance().getMessageManager().deleteMessages(beanList, delRemote, ((msgBeanList, isSuccess) -> {
            onDeleteResult(msgBeanList, isSuccess);
        }));
    }

    /**
     * On success each returned message is removed by client sequence, otherwise a toast is shown.
     * In both cases the dialog closes and multi-select ends.
     */
    public final void onDeleteResult(List<MsgBean> msgBeanList, boolean isSuccess) {
        if (isSuccess) {
            for (MsgBean deleted : msgBeanList) {
                removeMessageByClientSeq(deleted.getClientSeq());
            }
        } else {
            ToastUtil.showRes(R.string.chat_message_toast_delete_fail);
        }
        hideDialog();
        exitMultiSelect();
    }

    public final void exitMultiSelect() {
        if (chatAdapter.isMultiSelect()) {
            chatAdapter.exitMultiSelect();
            setMultiSelectMode(false);
        }
    }

    // Selects from the first item whose check box is fully visible below the header line
    public final void selectAllFromFirstVisible(View v) {
        int firstVisible = layoutManager.findFirstVisibleItemPosition();
        if (firstVisible == RecyclerView.NO_POSITION) return;

        View first = layoutManager.findViewByPosition(firstVisible);
        if (first == null) return;
        View checkBox = first.findViewById(R.id.checkBox);

        // When the first visible row has no check box, the next attached rows are searched for
        // one.
        if (checkBox == null) {
            for (int i = firstVisible + 1; i < chatAdapter.getItemCount(); i++) {
                View vv = layoutManager.findViewByPosition(i);
                if (vv != null) {
                    View cb = vv.findViewById(R.id.checkBox);
                    if (cb != null) {
                        checkBox = cb;
                        firstVisible = i;
                        break;
                    }
                }
            }
        }

        if (checkBox == null) return;

        int[] checkLoc = new int[2];
        checkBox.getLocationInWindow(checkLoc);
        int[] lineLoc = new int[2];
        mBinding.vLine2.getLocationInWindow(lineLoc);
        int[] rvLoc = new int[2];
        mBinding.rvMsgData.getLocationInWindow(rvLoc);

        int buttonBottom = checkLoc[1];
        if (buttonBottom == 0) return;
        int recyclerTop = rvLoc[1];
        if (recyclerTop == 0) return;
        // A check box whose top is above the list's top counts as cut off, so selection starts at
        // the next row.
        if (buttonBottom < recyclerTop) {
            if (firstVisible + 1 < chatAdapter.getItemCount()) {
                chatAdapter.selectAllFrom(firstVisible + 1);
            }
        } else {
            int boxH = checkBox.getHeight();
            if (boxH <= 0) return;
            // Otherwise the box counts when its top is at or below the line's y plus 2, minus its
            // height. For example, with the line at 300 and a box 40 high, a top of 262 or more
            // selects from this row.
            int lineTopY = lineLoc[1] + 2;
            int minTopNeeded = lineTopY - boxH;
            if (minTopNeeded <= checkLoc[1]) {
                chatAdapter.selectAllFrom(firstVisible);
            } else {
                if (firstVisible + 1 < chatAdapter.getItemCount()) {
                    chatAdapter.selectAllFrom(firstVisible + 1);
                }
            }
        }
    }

    /**
     * Type 500 previews the quoted message, found by its quote id, and stops if it is missing. All
     * media messages of the chat are then fetched and previewed from the tapped one.
     */
    public final void openMediaPreview(int msgType, MessageModel msg) {
        if (msgType == 500) {
            MsgBean messageDTO = OIM.getInstance().getMessageManager().getMessageByMsgId(chatId, msg.getQuoteID());
            if (messageDTO == null) {
                return;
            }
            msg = OIMMsgBeanConverterUtils.toMessageModel(messageDTO);
        }
        final MessageModel message = msg;
        OIM.getInstance().getMessageManager().getMediaMessages(chatId, 0, 0, new HashSet<>(), (msgBeanList -> {
            previewImages(message, msgBeanList);
        }));
    }

    public final void previewImages(MessageModel msg, List<MsgBean> msgBeanList) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        try {
            List<MessageModel> messageModels = OIMMsgBeanConverterUtils.toMessageModels(msgBeanList);
            List<PreviewModel> previewModelList = new ArrayList<>();
            for (MessageModel item : messageModels) {
                Pair<String, String> imgPair = MessageExtUtils.getMediaPathPair(item);
                boolean isVideo = item.getMessageType() == 2;
                previewModelList.add(
                        new PreviewModel(
                                MessageExtUtils.getFullUrl(item.getMessageTypeBaseModel().getMediaUrl()),
                                imgPair.second,
                                isVideo
                        )
                );
            }

            int index = messageModels.contains(msg) ? messageModels.indexOf(msg) : previewModelList.size();
            PicturePreviewUtil.preview(this, previewModelList, index);
        } catch (Exception e) {
            ToastUtil.showRes(R.string.common_operate_fail);
        }
    }

    /**
     * Saves the input and its mentions as this chat's draft, which initView restores, and releases
     * the MessageMenu singleton.
     */
    @Override
    public void finish() {
        super.finish();
        String msgText = mBinding.chatBottomBar.getInput().getText().toString();
        ArrayList<HashMap<String, Object>> subs = mBinding.chatBottomBar.getAtInfo();
        OIM.getInstance().getConversationManager().saveDraft(chatId, msgText, subs);
        MessageMenu.getInstance().release();
    }

    // Tracks the soft keyboard height from changes of the visible window frame
    public final void onKeyboardLayoutChanged() {
        Rect r = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        int screenHeight = r.height();
        // The first pass records the baseline, and a different height means the keyboard is open.
        // Back at the baseline after a smaller height, the input is told it lost focus.
        if (baseWindowHeight == 0) {
            baseWindowHeight = screenHeight;
        } else if (baseWindowHeight != screenHeight) {
            keyboardHeight = baseWindowHeight - screenHeight;
            System.out.println("SoftKeyboard height = " + keyboardHeight);
        } else {
            if (screenHeight > lastWindowHeight) {
                System.out.println("软键盘消失");
                if (mBinding != null && mBinding.chatBottomBar != null) {
                    mBinding.chatBottomBar.onInputBlur();
                }
            }
        }
        lastWindowHeight = screenHeight;
    }

    /**
     * Back first leaves multi-select and consumes the event. Otherwise it posts an immediate
     * read-id flush and returns false.
     */
    @Override
    public boolean onHandleOnBackPressed() {
        if (chatAdapter != null && chatAdapter.isMultiSelect()) {
            exitMultiSelect();
            return true;
        }
        handler.sendEmptyMessage(0);
        return false;
    }

    public final void showWithdrawConfirm(MessageModel msg) {
        MessageWithdrawConfirmPopup withdrawConfirmPopup = new MessageWithdrawConfirmPopup(this);
        new XPopup.Builder(this).hasNavigationBar(false)
                .asCustom(withdrawConfirmPopup).show();
        withdrawConfirmPopup.setOnConfirmClickListener(() -> withdrawMessageConfirmed(msg));
    }

    public final void withdrawMessageConfirmed(MessageModel msg) {
        withdrawOnServer(msg);
    }

    public final void openForwardDetail(MessageModel msgModel) {
        ForwardDetailActivity.start(this, chatId, msgModel.getClientSeq(), isGroup);
    }

    /**
     * Status 3 offers a re-upload that resends the message, status 1 does nothing, and any other
     * status opens the file detail screen.
     */
    public final void openFileDetail(MessageModel msg) {
        if (msg.getMsgStatus() == 3) {
            FileReUploadPop fileReUploadPop = new FileReUploadPop(this)
                    .setOnReUploadListener(() -> onReUploadConfirm(msg));
            new XPopup.Builder(this)
                    .isLightNavigationBar(!UiModeUtil.isDarkMode(this))
                    .hasNavigationBar(false)
                    .offsetY(-getNavigationBarHeightApi15())
                    .isDarkTheme(UiModeUtil.isDarkMode(this))
                    .asCustom(fileReUploadPop).show();
        } else if (msg.getMsgStatus() != 1) {
            Intent intent = new Intent(this, FileDetailActivity.class);
            intent.putExtra("chatId", chatId);
            intent.putExtra("msgFp", msg.getClientSeq());
            intent.putExtra("isGroup", isGroup);
            startActivity(intent);
        }
    }

    public final void openStickersPackageDetail(MessageModel msg) {
        MsgStickersContent info = (MsgStickersContent) msg.getMessageTypeBaseModel();
        StickersPackageActivity.start(this, chatId, info.getPackageId());
    }

    public final void openContactsForForward(MessageModel msg) {
        Intent intent = new Intent(this, ContactsSelectActivity.class);
        intent.putExtra("action", 274);
        intent.putExtra("chatId", chatId);
        intent.putExtra("msgFp", msg.getClientSeq());
        intent.putExtra("isGroupMsg", isGroup);
        startActivity(intent);
    }

    /**
     * Launched for a result so onContactsSelectResult can leave multi-select. A single forward
     * uses startActivity with action 274 instead.
     */
    public void openContactsForMerge(ArrayList<String> idList, boolean isMerge) {
        Intent intent = new Intent(this, ContactsSelectActivity.class);
        intent.putExtra("action", 275);
        intent.putExtra("chatId", chatId);
        intent.putExtra("msgFpList", idList);
        intent.putExtra("isGroupMsg", isGroup);
        intent.putExtra("isMergeMsg", isMerge);
        contactsSelectLauncher.launch(intent);
    }

    public final void onReUploadConfirm(MessageModel msg) {
        resendMessage(msg);
    }

    /**
     * Text types 0 and 10 go through sendTextMessage. Types 1, 2, 4 and 5 go through
     * resendMessageAgain, which preprocesses unless the upload status is 1 or the translate status
     * is 2. Types 6, 12, 18 and 21 are saved again directly, and other types are not resent.
     */
    public final void resendMessage(MessageModel m) {
        int msgType = m.getMessageType();
        switch (msgType) {
            case 0:
            case 10:
                sendTextMessage(null, null, m);
                break;
            case 1:
            case 2:
            case 4:
            case 5:
                resendMessageAgain(m);
                break;
            case 6:
            case 12:
            case 18:
            case 21:
                saveResendMessage(m);
                break;
            default:
                break;
        }
    }

    /**
     * Paths arrive in the pathList extra. Each becomes a file message on the preprocess path, and
     * nothing is sent when the result is not OK or sending is not allowed.
     */
    public final void onFilesPicked(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK) {
            Intent data = result.getData();

            if (data == null) {
                return;
            }

            List<String> fileList = data.getStringArrayListExtra("pathList");
            if (fileList == null) {
                return;
            }
            if (!canSend()) {
                return;
            }
            for (String path : fileList) {
                File file = FileUtil.getFile(path);
                MessageModel messageInfo = MessageModelBuilder.getInstance().buildFile(
                        file.getName(),
                        file.getPath()
                );
                sendMessageToDb(messageInfo);
            }
        }
    }

    /**
     * Withdraw needs a forwardable status, an own message and an open recall window.
     */
    public boolean canShowMenuWithdraw(MessageModel msg, boolean canForward) {
        return canForward && msg.isMeSend() && canRecall(msg, null);
    }

    /**
     * Swaps the header icons and the bottom bar for the cancel button and the multi-select bar.
     * The delete button depends on the stored permission flags, not on enable.
     */
    public final void setMultiSelectMode(boolean enable) {
        mBinding.tvCancel.setVisibility(enable ? View.VISIBLE : View.GONE);
        mBinding.ivChatSchedule.setVisibility(enable ? View.GONE : View.VISIBLE);
        mBinding.ivChatSetting.setVisibility(enable ? View.GONE : View.VISIBLE);
        mBinding.flMultiple.setVisibility(enable ? View.VISIBLE : View.GONE);

        mBinding.chatBottomBar.setmEnableKeyboardChange(!enable);
        mBinding.chatBottomBar.setVisibility(enable ? View.GONE : View.VISIBLE);
        if (SpManager.getInstance().isDeleteAllowed() || SpManager.getInstance().isAdmin()) {
            mBinding.deleteTv.setVisibility(View.VISIBLE);
        } else {
            mBinding.deleteTv.setVisibility(View.GONE);
        }
        mBinding.bottomMultiLl.setVisibility(enable ? View.VISIBLE : View.GONE);
        if (enable) {
            KeyboardUtils.hideSoftInputByToggle(this);
        }
        onMultiSelectChanged(enable);
        onMultiSelectLayoutChanged();
    }

    /**
     * Collects the client sequences of forwardable selections. If any selection was left out, a
     * tips popup asks before forwarding the rest.
     */
    public final void forwardAll(boolean isMerge) {
        ArrayList<String> fps = new ArrayList<>();
        for (MessageModel msg : chatAdapter.getSelectedMessages()) {
            if (isForwardable(msg)) {
                fps.add(msg.getClientSeq());
            }
        }
        if (fps.size() != chatAdapter.getSelectedMessages().size()) {
            ForwardHasNotSupportTipsPopup forwardHasNotSupportTipsPopup = new ForwardHasNotSupportTipsPopup(this);
            new XPopup.Builder(this).hasNavigationBar(false)
                    .asCustom(forwardHasNotSupportTipsPopup).show();
            forwardHasNotSupportTipsPopup.setOnConfirmClickListener(() -> forwardSelected(fps, isMerge));
            return;
        }
        openContactsForMerge(fps, isMerge);
    }

    /**
     * Keyed by client sequence. Enabling again keeps the entry already stored.
     */
    public final void updateUploadMap(MessageModel msgModel, boolean enable) {
        if (enable) {
            if (!translateOverrides.containsKey(msgModel.getClientSeq())) {
                translateOverrides.put(msgModel.getClientSeq(), msgModel);
            }
        } else {
            translateOverrides.remove(msgModel.getClientSeq());
        }
    }

    public void onAtPicked(MessageAtPickerPopup.AtPickerVO vo) {
        if (vo == null) {
            return;
        }
        mBinding.chatBottomBar.insertMention(
                vo.getUserId(),
                vo.getNickname(),
                false
        );
    }

    public final void copyText(String text) {
        ClipboardUtils.copyText(text);
        ToastUtil.showRes(R.string.copy_success);
    }

    /**
     * Sets translate status 0 and rebinds the row.
     */
    public void hideTranslation(MessageModel msg) {
        msg.setTranslateStatus(0);
        refreshAdapterItem(msg);
    }

    public final void sendStickers(StickersBean bean) {
        if (!canSend()) {
            return;
        }
        // -10001 and -10002 are the game stickers
        saveMessageToDb(!"-10001".equals(bean.getId()) && !"-10002".equals(bean.getId())
                ? MessageModelBuilder.getInstance().buildStickers(bean.getPackageId(), bean.getId(), bean.getName(), bean.getThumbUrl(),
                bean.getUrl(), bean.getFormat(), bean.getWidth(), bean.getHeight(), bean.getSize())
                : MessageModelBuilder.getInstance().buildGameStickers(bean.getGameType(), bean.getGameResult(), ""));
    }

    /**
     * Opens sticker search with the user and chat ids. Sending, collecting and opening the mall go
     * through the action listener.
     */
    public final void showStickerSearch() {
        new XPopup.Builder(this).autoDismiss(false).enableDrag(false).hasNavigationBar(false).offsetY(-getNavigationBarHeightApi15())
                .asCustom(new MessageStickersSearchPopup(this, userUid, chatId, new MessageStickersSearchPopup.OnActionListener() {
                    @Override
                    public void onMallClick() {
                        StickersMallActivity.start(BaseChatActivity.this, chatId);
                    }

                    @Override
                    public void onCollect(StickersBean bean) {
                        collectStickers(bean);
                    }

                    @Override
                    public void onSend(StickersBean bean) {
                        if (bean == null) {
                            return;
                        }
                        sendStickers(bean);
                    }
                })).show();
    }

    /**
     * Copies the sticker content into a bean for collection. A message without content shows the
     * failure toast.
     */
    public final void addStickerFromMessage(MessageModel msg) {
        if (msg != null && msg.getMessageTypeBaseModel() != null) {
            StickersBean bean = new StickersBean();
            MsgStickersContent content = (MsgStickersContent) msg.getMessageTypeBaseModel();
            bean.setPackageId(content.getPackageId());
            bean.setId(content.getStickerId());
            bean.setUrl(content.getUrl());
            bean.setThumbUrl(content.getThumbUrl());
            bean.setName(content.getName());
            bean.setWidth(content.getWidth());
            bean.setHeight(content.getHeight());
            collectStickers(bean);
            return;
        }
        ToastUtil.showRes(R.string.common_operate_fail);
    }

    /**
     * On success the sticker is also added to EmojiManage's collected list and a toast is shown.
     */
    public final void collectStickers(StickersBean stickersBean) {
        HttpEngine.postWithLifecycle(this, new StickersCollectAddApi().setUserUid(userUid).setPackageId(stickersBean.getPackageId())
                        .setUrl(stickersBean.getUrl()).setThumbUrl(stickersBean.getThumbUrl()).setFormat(stickersBean.getFormat())
                        .setWidth(stickersBean.getWidth()).setHeight(stickersBean.getHeight()),
                new SimpleHttpCallback<HttpData<String>>(new HttpListener<>()) {
                    @Override
                    public void onSucceed(HttpData<String> data) {
                        EmojiManage.getInstance().addCollectedStickers(stickersBean);
                        ToastUtil.showRes(R.string.chat_link_toast_add_success);
                    }
                });
    }

    public final void showLinkDeleteConfirm(ChatLinkRvAdapter.ChatLinkVO vo) {
        if (vo.getLink() == null) {
            return;
        }
        CustomRightPrimaryPopup popup = new CustomRightPrimaryPopup(this,
                StringUtils.getString(R.string.chat_message_menu_delete),
                StringUtils.getString(R.string.chat_link_tv_delete),
                StringUtils.getString(R.string.chat_link_tv_delete_tips));
        popup.setOnConfirmClickListener(() -> onLinkDeleteConfirmed(vo));
        new XPopup.Builder(this).hasNavigationBar(false).isDestroyOnDismiss(true).asCustom(popup).show();
    }

    public final void onLinkDeleteConfirmed(ChatLinkRvAdapter.ChatLinkVO vo) {
        deleteChatLink(vo);
    }

    /**
     * A null data field goes to onFail. true removes the link from the strip and from the open
     * settings popup, and false shows the server's business message.
     */
    public final void deleteChatLink(ChatLinkRvAdapter.ChatLinkVO linkVO) {
        showLoadingDialog("");
        HttpEngine.post(new ChatLinkDeleteApi().setUserUid(userUid).setChatId(chatId).setLinkId(linkVO.getLink().getId()).setChatType(isGroup ? 2 : 1),
                new SimpleHttpCallback<HttpData<Boolean>>(new HttpListener<>()) {
                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        hideDialog();
                    }

                    @Override
                    public void onSucceed(HttpData<Boolean> result) {
                        hideDialog();
                        if (result.getData() == null) {
                            onFail(new IllegalArgumentException("result.getData() == null"));
                            return;
                        }
                        if (result.getData()) {
                            linkList.remove(linkVO);
                            linkAdapter.notifyDataSetChanged();
                            removeLinkFromPopup(linkVO);
                            ToastUtil.showRes(R.string.chat_link_toast_delete_success);
                        } else {
                            ToastUtil.showText(BusinessCodeManager.getInstance().getMessage(result.getCode(), result.getMessage()));
                        }
                    }
                });
    }

    /**
     * Sets this conversation's unread count to 0 if it exists locally.
     */
    public final void clearUnreadCount() {
        ConversationEntity entity = OIM.getInstance().getConversationManager().getConversation(chatId);
        if (entity != null) {
            OIM.getInstance().getConversationManager().updateUnreadCount(entity, 0, true);
        }
    }

    /**
     * Detaches the adapter and clears both delayed handlers inside a try whose errors are ignored.
     * It then flushes read ids a last time, removes the SDK, upload and translation listeners, and
     * stops the read loop.
     */
    @Override
    public void onDestroy() {
        try {
            mBinding.rvMsgData.setAdapter(null);
            chatAdapter.resetGameMsgListener();
            if (gameStickersHandler != null) {
                gameStickersHandler.removeCallbacksAndMessages(null);
                gameStickersHandler = null;
            }
            if (earModeHandler != null) {
                earModeHandler.removeCallbacksAndMessages(null);
                earModeHandler = null;
            }
        } catch (Exception e) {
        }
        flushReadIds();
        super.onDestroy();
        VoicePlayer.getInstance().onDestroy();
        OIMCenter.getInstance().removeHistoryMessageCallback(chatId);
        OIM.getInstance().getMessageManager().removeSendMessageListener(chatId);
        OIM.getInstance().getMessageManager().removeMessageReceiveListener(chatId);
        OIM.getInstance().getConnectManager().removeConnectListener(connectListener);
        OIM.getInstance().getMessageManager().setReadStatusChangedListener(null);
        AttachUploadManager.getInstance().removeUploadListener(chatId);
        MessageTranslateManage.getInstance().removeTranslateStatusListener(translateStatusListener);

        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Copies the queue into readIds under its lock and clears the queue only when autoClearRead is
     * true. One receipt holding the JSON array of ids is sent, and an empty queue sends nothing.
     */
    public final void flushReadIds() {
        if (!pendingReadIds.isEmpty()) {
            synchronized (pendingReadIds) {
                readIds.clear();
                readIds.addAll(pendingReadIds);
                if (autoClearRead) {
                    pendingReadIds.clear();
                }
            }
            MsgBean chat = MsgBean.obtainUnReadMessages(chatId, isGroup, GsonUtils.getGson().toJson(readIds));
            OIM.getInstance().getMessageManager().sendReadReceipt(chat);
        }
    }

    private void onContactsSelectResult(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK) {
            exitMultiSelect();
            if (chatAdapter != null) {
                mBinding.rvMsgData.scrollToPosition(chatAdapter.getItemCount() - 1);
            }
        }
    }

    /**
     * The quote name is the sender's nickname in groups, otherwise the user's own nickname or the
     * chat name. Text content uses the quote text instead of the summary, and its spans are
     * applied in a task posted to the quote view.
     */
    public final void showQuote(MessageModel msg) {
        quoteModel = msg;
        String quoteName;
        if (isGroup) {
            quoteName = msg.getSenderNickName();
        } else {
            if (msg.isMeSend()) {
                quoteName = userInfo == null ? "" : userInfo.getNickname();
            } else {
                quoteName = chatName;
            }
        }
        String quoteText;
        quoteText = msg.getMessageTypeBaseModel().getSummary();
        if (msg.getMessageTypeBaseModel() instanceof MsgTextContent) {
            quoteText = MessageExtUtils.getQuoteText(quoteModel, true);
        }

        mBinding.chatBottomBar.showQuote(quoteName, quoteText);
        if (mBinding.chatBottomBar.getQuoteContent() != null) {
            String spannerText = quoteText;
            mBinding.chatBottomBar.getQuoteContent().post(() -> showQuoteText(spannerText));
        }
    }

    public final void showQuoteText(String quoteText) {
        MessageExtUtils.showSpanText(mBinding.chatBottomBar.getQuoteContent(), quoteText, "", 6);
    }

    public abstract void openForwardDetailAbstractPlaceholder();

}
