package com.melvavel.im.chat.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.InputFilter;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.melvavel.base.http.api.UserInfoApi;
import com.melvavel.base.utils.SpManager;
import com.melvavel.base.utils.ToastUtil;
import com.melvavel.im.chat.R;
import com.melvavel.im.chat.adapter.EmojiFragmentAdapter;
import com.melvavel.im.chat.adapter.EmojiPackageAdapter;
import com.melvavel.im.chat.adapter.QuickEmojiAdapter;
import com.melvavel.im.chat.bean.BigEmojiPackage;
import com.melvavel.im.chat.bean.EmojiBean;
import com.melvavel.im.chat.bean.EmojiPackage;
import com.melvavel.im.chat.bean.StickersBean;
import com.melvavel.im.chat.utils.EmojiManage;
import com.melvavel.im.chat.utils.KeyBoardUtils;
import com.melvavel.im.chat.view.audio.AudioRecorderButton;
import com.melvavel.im.chat.view.emoji.EmojiInputFilter;
import com.melvavel.im.chat.view.emoji.EmojiLargeInputFilter;
import com.melvavel.im.chat.view.listener.KeyboardChangeListener;
import com.melvavel.jimsdk.permissions.PermissionsUtils;
import com.blankj.utilcode.util.ClickUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.owen.im.internal.model.message.TextMsgContent;
import com.owen.im.internal.model.message.at.AtUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatBottomBar extends LinearLayout {
    public String atText;

    public View rootView;

    public RecyclerView msgRecyclerView;

    public View contentView;

    public AppCompatActivity activity;

    public InputMethodManager inputMethodManager;

    //聊天框区域
    public LinearLayout chatLayout;

    public ChatInputEditText inputEdt;//输入框

    public ImageView cancelIv;

    public LinearLayout quoteLayout;//引用布局

    public ImageView quoteDeleteIv;//删除引用

    public TextView quoteNameTv;//引用名称

    public TextView quoteContentTv;//引用内容

    public TextView privateChatTv;//私聊模式的标记

    public RecyclerView quickEmojiRv;//快速表情

    public ImageView leftMenuIv;//左边菜单图标

    public View popAnchorView;

    public View chatArea;

    public ImageView emojiIv;//表情按钮

    public ImageView sendIv;//发送

    public ImageView sendAudioIv;//发送语音

    public LinearLayout emojiPanel;//表情面板

    public ConstraintLayout audioPanel;//录音面板

    public AudioRecorderButton recorderButton;//录音按钮

    public TextView voiceLengthTv;

    public TextView tipsTv;

    public ImageView emojiSearchIv;

    //功能菜单
    public ImageView imageMenuIv;

    public ImageView fileMenuIv;

    public ImageView videoMenuIv;

    public ImageView voiceMenuIv;

    public ImageView collectMenuIv;

    public ImageView geoMenuIv;

    public ImageView translateMenuIv;


    public RecyclerView emojiNavRv;

    public ViewPager2 emojiViewPager;

    public EmojiFragmentAdapter emojiFragmentAdapter;

    public EmojiPackageAdapter emojiPackageAdapter;

    public List<Integer> emojiCodes;//所有系统表情

    public KeyboardChangeListener keyboardChangeListener;



    public OnChatBottomMenuClickListener menuClickListener;

    public void setOnChatBottomMenuClickListener(OnChatBottomMenuClickListener menuClickListener) {
        this.menuClickListener = menuClickListener;
    }

    public ChatBottomBarCallback callback;

    public SharedPreferences preferences;

    public String softInputPrefsName = "softInputHeight";

    public int softInputHeight;

    public boolean isQuoting = false;//当前是否处于引用模式

    public int maxLength;

    public List<EmojiPackage> emojiPackages;//表情包数据

    /**
     * 自定义表情和系统表情切换
     */
    public boolean showAllPackages = true;//表情页展示所有的emoji
    //emojiFragmentAdapter
    public EmojiFragmentAdapter.EmojiFragmentAdapterListener emojiListener = new EmojiFragmentAdapter.EmojiFragmentAdapterListener() {
        @Override
        public void onDeleteClick() {
            inputEdt.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        }

        @Override
        public void onStickerClick(StickersBean bean) {
            if(callback != null){
                callback.onStickerClick(bean);
            }
        }

        @Override
        public void onEmojiClick(View view, EmojiBean bean) {
            if (bean.itemType == EmojiBean.TYPE_TITLE) {
                return;
            }
            String emoji = EmojiInputFilter.emojiTexts[bean.index];
            if (inputEdt.getText().length() + emoji.length() > 512) {
                return;
            }
            int selectionEnd = Selection.getSelectionEnd(getInput().getText());
            if (inputEdt.getText() == null) {
                inputEdt.append(emoji);
            } else if (selectionEnd == -1) {
                inputEdt.append(emoji);
            } else {
                inputEdt.getText().insert(selectionEnd, emoji);
            }
        }
    };

    public EmojiManage.OnEmojiModifyListener emojiModifyListener = new EmojiManage.OnEmojiModifyListener() {
        @Override
        public void onPackagesModified() {
            refreshEmojiPackages();
        }

        @Override
        public void onEmojiModified() {
            updateEmojiPage();
        }
    };

    //表情包列表与表情页关联点击事件
    public final void onEmojiTabClick(BaseQuickAdapter adapter, View view, int position) {
        if (emojiPackages != null) {
            for (int i = 0; i < emojiPackages.size(); i++) {
                emojiPackages.get(i).isSelect = false;
            }
            if (position < emojiPackages.size()) {
                emojiPackages.get(position).isSelect = true;
            }
        }
        if (emojiViewPager != null) {
            emojiViewPager.setCurrentItem(position);
        }
    }

    public void clearInput() {
        inputEdt.setText("");
    }

    public void setContentView(View contentView) {
        this.contentView = contentView;
        keyboardChangeListener = new KeyboardChangeListener(activity, contentView);
        keyboardChangeListener.setKeyBoardListener(new KeyboardChangeListener.KeyBoardListener() {
            @Override
            public int getKeyboardOffset() {
                return 0;
            }

            @Override
            public void onKeyboardChanged(boolean keyboardVisible, int height) {

                if (!keyboardChangeEnabled) {
                    return;
                }

                if(keyboardVisible){
                    getRecyclerView().getLayoutManager().scrollToPosition(getRecyclerView().getAdapter().getItemCount() - 1);
                }

                //存储软键盘高度
                if (preferences.getInt("soft_input_height", 0) <= 0) {
                    preferences.edit().putInt("soft_input_height", height).apply();
                    softInputHeight = height;
                }
            }
        });
        //触摸消息列表时收起面板和键盘
        getRecyclerView().setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!recyclerTouchEnabled) {
                    return false;
                }
                hideEmojiPanel(false);
                hideSoftKeyboard();
                hideAudioPanel();
                if(getInput() != null){
                    if(getInput().getText().length() == 0 && !isQuoting){
                        setSendVisible(false);
                    }else{
                        setSendVisible(true);
                    }
                }
                return false;
            }
        });
    }

    public ChatBottomBar setMsgRecyclerView(RecyclerView recyclerView) {
        this.msgRecyclerView = recyclerView;
        return this;
    }


    public interface OnChatBottomMenuClickListener {
        void onMenuClick(int itemId);
    }

    public void setCallback(ChatBottomBarCallback callback) {
        this.callback = callback;
    }

    /**
     * 显示快速消息输入区域
     */
    public void showChatArea() {
        setPrivateChatText("");
        privateChatTv.setVisibility(View.GONE);
        chatArea.setVisibility(View.VISIBLE);
    }

    public void showPrivateChat(String name) {
        chatArea.setVisibility(View.GONE);
        privateChatTv.setVisibility(View.VISIBLE);
        quickEmojiRv.setVisibility(View.GONE);
        clearQuote();
        clearInput();
        setPrivateChatText(name);
    }

    public void setPrivateChatText(String text) {
        if (privateChatTv.getVisibility() == View.VISIBLE) {
            privateChatTv.setText(text);
        }
    }

    public void insertMention(String uid, String nickName) {
        if (chatArea.getVisibility() == View.GONE) {
            return;
        }
        if (inputEdt == null) {
            return;
        }
        insertResidualMention(uid, nickName, true);
    }

    public void insertMention(String uid, String nickName, boolean isNormal) {
        if (chatArea.getVisibility() == View.GONE) {
            return;
        }
        if(!isNormal){
            int index = inputEdt.getSelectionEnd();
            if (index > 0) {
                inputEdt.getText().delete(index -1, index);
            }
        }
        insertResidualMention(uid, nickName, false);
    }

    public EditText getInput() {
        if (rootView != null) {
            if (inputEdt == null) {
                inputEdt = rootView.findViewById(R.id.bottom_input_edt);
            }
            return inputEdt;
        }
        return null;
    }

    public final void insertResidualMention(String uid, String nickname, boolean isNormal) {
        if (chatArea.getVisibility() == View.GONE) {
            return;
        }
        if (inputEdt == null) {
            return;
        }
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        if (inputEdt.getText().length() + nickname.length() + 2 > 512) {
            return;
        }
        buildAtText(new ArrayList<String>() {{
            add(nickname);
        }}, new ArrayList<String>() {{
            add(uid);
        }});
        Map<String, String> atMap = new HashMap<>();
        atMap.put("@" + atText, uid);
        inputEdt.setMentionMap(atMap);
        int selectionEnd = inputEdt.getSelectionEnd();
        if (selectionEnd != -1) {
            String at = "@" + atText;
            SpannableStringBuilder atSpan = new SpannableStringBuilder(at);
            atSpan.setSpan(new ForegroundColorSpan(ColorUtils.getColor(R.color.colorPrimary)), 0, at.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            inputEdt.getText().insert(selectionEnd, atSpan);
            inputEdt.setSelection(selectionEnd + at.length());
        }
        if (isNormal) {
            if (!KeyBoardUtils.isSoftInputVisible(activity)) {
                boolean needAdjust = false;
                if (emojiPanel != null && emojiPanel.isShown() || audioPanel != null && audioPanel.isShown()) {
                    needAdjust = true;
                }
                if (needAdjust) {
                    fixLayoutHeight();
                }
                hideAudioPanel();
                setSendVisible(true);
                hideEmojiPanel(false);
                if (needAdjust) {
                    scheduleBottomAdjust();
                }
                recyclerTouchEnabled = false;
                inputEdt.requestFocus();
                inputMethodManager.showSoftInput(inputEdt, 0);
                inputEdt.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        recyclerTouchEnabled = true;
                    }
                }, 1000);
            }
        }
    }

    public final void buildAtText(ArrayList<String> nameList, ArrayList<String> uidList) {
        atText = "";
        int size = uidList.size();
        StringBuilder atBuilder = new StringBuilder("");
        for (int i = 0; i < size; i++) {
            if (TextUtils.isEmpty(nameList.get(i))) {
                atBuilder
                        .append(uidList.get(i))
                        .append(" ")
                        .append("@");
                continue;
            }
            atBuilder
                    .append(nameList.get(i))
                    .append(" ")
                    .append("@");
        }
        atText = atBuilder.toString();
        if (!atText.isEmpty()) {
            atText = atText.substring(0, atText.length() - 1);
        }
    }

    public void insertMsgContent(TextMsgContent msgContent) {
        List<AtUser> atUsers = msgContent.getAtUsers();
        String text = msgContent.getContent();
        String[] markContentArr = text.split("\\u000b");
        boolean flag = markContentArr.length > 1;
        if (flag) {
            for (int i = 0; i < markContentArr.length; ++i) {
                String item = markContentArr[i];
                int index = atUsers.indexOf(new AtUser(item));
                if (index >= 0) {
                    insertMention(item, atUsers.get(index).getName(), true);
                } else {
                    if (i != 0 && item.length() > 1) {//第一个@符去掉
                        item = item.substring(1);
                    }
                    inputEdt.append(item);
                }

            }
        } else {
            inputEdt.setText(text);
        }
    }

    public void setTranslateImg(int resId) {
        translateMenuIv.setImageResource(resId);
    }

    public void addLeftMenuClick(View.OnClickListener listener) {
        leftMenuIv.setOnClickListener(listener);
    }

    public ChatBottomBar(Context context) {
        super(context);
        initViews(context, null);
    }

    public ChatBottomBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
        UserInfoApi.UserInfo userInfo = SpManager.getInstance().getUserInfo();
        EmojiManage.getInstance().init(context,userInfo == null?"":userInfo.getUserUid());
    }

    public final void initViews(Context context, AttributeSet attrs) {
        setActivity((AppCompatActivity) context);

        softInputHeight = preferences.getInt("soft_input_height", 0);

        rootView = LayoutInflater.from(getContext()).inflate(R.layout.bottom_chat_layout, this, true);
        chatLayout = rootView.findViewById(R.id.chat_layout);
        quoteLayout = rootView.findViewById(R.id.bottom_quote_layout);
        quoteNameTv = rootView.findViewById(R.id.bottom_quote_name_tv);
        quoteContentTv = rootView.findViewById(R.id.bottom_quote_content_tv);
        quoteDeleteIv = rootView.findViewById(R.id.bottom_quote_delete_iv);
        privateChatTv = rootView.findViewById(R.id.tv_private_chat);
        inputEdt = rootView.findViewById(R.id.bottom_input_edt);
        leftMenuIv = rootView.findViewById(R.id.bottom_left_menu_iv);
        popAnchorView = rootView.findViewById(R.id.bottom_chat_pop_anchor_view);
        chatArea = rootView.findViewById(R.id.area_chat);
        emojiIv = rootView.findViewById(R.id.bottom_emoji_iv);
        sendIv = rootView.findViewById(R.id.bottom_send_iv);
        sendAudioIv = rootView.findViewById(R.id.bottom_send_audio);
        imageMenuIv = rootView.findViewById(R.id.bottom_menu_image_iv);
        fileMenuIv = rootView.findViewById(R.id.bottom_menu_file_iv);
        videoMenuIv = rootView.findViewById(R.id.bottom_menu_video_iv);
        voiceMenuIv = rootView.findViewById(R.id.bottom_menu_voice_iv);
        collectMenuIv = rootView.findViewById(R.id.bottom_menu_collect_iv);
        geoMenuIv = rootView.findViewById(R.id.bottom_menu_geo_iv);
        translateMenuIv = rootView.findViewById(R.id.bottom_menu_translate_iv);
        quoteContentTv.setFilters(new InputFilter[]{new EmojiInputFilter(getContext(), 18)});

        setMaxLength(512);

        emojiCodes = new ArrayList<>();
        for (int i = 0; i < EmojiInputFilter.emojiResIds.length; i++) {
            int code = EmojiInputFilter.emojiResIds[i];
            emojiCodes.add(code);
        }
        setupClickListeners();

        setupInputListeners();

        quickEmojiRv = rootView.findViewById(R.id.chat_quick_emoji_rv);

        GridLayoutManager layoutManager = new GridLayoutManager(activity, 7);
        quickEmojiRv.setLayoutManager(layoutManager);

        List<EmojiBean> emojiBeans = new ArrayList<>();
        emojiBeans.add(new EmojiBean(R.drawable.e_02_joy, EmojiBean.TYPE_EMOJI, emojiCodes.indexOf(R.drawable.e_02_joy)));
        emojiBeans.add(new EmojiBean(R.drawable.e_04_sweat_smile, EmojiBean.TYPE_EMOJI, emojiCodes.indexOf(R.drawable.e_04_sweat_smile)));
        emojiBeans.add(new EmojiBean(R.drawable.e_23_sob, EmojiBean.TYPE_EMOJI, emojiCodes.indexOf(R.drawable.e_23_sob)));
        emojiBeans.add(new EmojiBean(R.drawable.e_03_heart_eyes, EmojiBean.TYPE_EMOJI, emojiCodes.indexOf(R.drawable.e_03_heart_eyes)));
        emojiBeans.add(new EmojiBean(R.drawable.e_07_yum, EmojiBean.TYPE_EMOJI, emojiCodes.indexOf(R.drawable.e_07_yum)));
        emojiBeans.add(new EmojiBean(R.drawable.e_12_scream, EmojiBean.TYPE_EMOJI, emojiCodes.indexOf(R.drawable.e_12_scream)));
        emojiBeans.add(new EmojiBean(R.drawable.e_14_smirk, EmojiBean.TYPE_EMOJI, emojiCodes.indexOf(R.drawable.e_14_smirk)));
        QuickEmojiAdapter quickEmojiAdapter = new QuickEmojiAdapter(emojiBeans);
        quickEmojiRv.setAdapter(quickEmojiAdapter);

        quickEmojiAdapter.setOnItemClickListener((adapter, view, position) -> onQuickEmojiClick(emojiBeans, adapter, view, position));

        EmojiManage.getInstance().addOnEmojiModifyListener(emojiModifyListener);

        updateMenuVisibility();
    }

    public boolean keyboardChangeEnabled = true;
    public void setmEnableKeyboardChange(boolean enable){
        keyboardChangeEnabled = enable;
    }

    public boolean recyclerTouchEnabled = true;
    public void setmEnabledRecyclerViewTouch(boolean enable){
        recyclerTouchEnabled = enable;
    }

    public final void requestInputFocus() {
        if (inputEdt == null) return;
        inputEdt.requestFocus();
        inputEdt.post(new Runnable() {
            @Override
            public void run() {
                inputMethodManager.showSoftInput(inputEdt, 0);
                getRecyclerView().getLayoutManager().scrollToPosition(getRecyclerView().getAdapter().getItemCount() - 1);
            }
        });
    }

    public final void onQuickEmojiClick(List<EmojiBean> list, BaseQuickAdapter adapter, View view, int position) {
        EmojiBean emojiBean = list.get(position);
        if (emojiBean.getItemType() == EmojiBean.TYPE_TITLE) {
            return;
        }
        setSendVisible(true);
        if (emojiListener != null) {
            emojiListener.onEmojiClick(view, emojiBean);
        }
    }

    /**
     * 获取按位置排序的@信息
     */
    public ArrayList<HashMap<String, Object>> getAtInfo() {
        if (inputEdt != null) {
            ArrayList<HashMap<String, Object>> newAtMaps = inputEdt.getMentionList();
            Collections.sort(newAtMaps, (a, b) -> {
                if ((int) a.get("start") < (int) b.get("start")) {
                    return -1;
                } else return 1;
            });
            return newAtMaps;
        }
        return null;
    }

    /**
     * 清除引用
     */
    public void clearQuote() {
        quoteLayout.setVisibility(GONE);
        quoteNameTv.setText("");
        quoteContentTv.setText("");
        if (callback != null) {
            callback.onQuoteCleared();
        }
        isQuoting = false;
    }

    public void showQuote(String name, String content) {
        if (chatArea.getVisibility() == View.GONE) {
            clearQuote();
            return;
        }
        isQuoting = true;
        quoteLayout.setVisibility(VISIBLE);
        quoteNameTv.setText(name);
        quoteContentTv.setText(':' + content);
        if (emojiPanel != null && emojiPanel.isShown()) {
            fixLayoutHeight();
            hideEmojiPanel(true);
            scheduleBottomAdjust();
        } else {
            requestInputFocus();
        }
    }


    private RecyclerView getRecyclerView() {
        return msgRecyclerView == null ? contentView.findViewById(R.id.rv_msg_data) : msgRecyclerView;
    }

    public void onInputBlur() {
        if (emojiPanel != null && emojiPanel.isShown()) {
            return;
        }
        if ((getInput() != null) && (getInput().getText().length() > 0)) {
            return;
        }
        if (isQuoting) {
            return;
        }
        inputEdt.clearFocus();
        setSendVisible(false);
    }

    public TextView getQuoteContent() {
        return rootView == null ? null : quoteContentTv;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EmojiManage.getInstance().removeOnEmojiModifyListener(emojiModifyListener);
        if (keyboardChangeListener != null) {
            keyboardChangeListener.release();
        }
    }

    public void setMaxLength(int length) {
        maxLength = length;
        inputEdt.setFilters(new InputFilter[]{new EmojiLargeInputFilter(getContext(), 16, length > 0 ? length : 512),
                new InputFilter.LengthFilter(length > 0 ? length : 512)});
    }

    /**
     * 根据设置显示图片和文件菜单
     */
    public void updateMenuVisibility() {
        if (SpManager.getInstance().isFileMenuEnabled()) {
            fileMenuIv.setVisibility(View.VISIBLE);
        } else {
            fileMenuIv.setVisibility(View.GONE);
        }
        if (SpManager.getInstance().isImageMenuEnabled()) {
            imageMenuIv.setVisibility(View.VISIBLE);
        } else {
            imageMenuIv.setVisibility(View.GONE);
        }
    }

    public void setMenuVisible(int menuId, boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        switch (menuId) {
            case 1000:
                imageMenuIv.setVisibility(visibility);
                break;
            case 1001:
                videoMenuIv.setVisibility(visibility);
                break;
            case 1002:
                voiceMenuIv.setVisibility(visibility);
                break;
            case 1003:
                fileMenuIv.setVisibility(visibility);
                break;
            case 1004:
                collectMenuIv.setVisibility(visibility);
                break;
            case 1005:
                geoMenuIv.setVisibility(visibility);
                break;
            case 1006:
                translateMenuIv.setVisibility(visibility);
                break;
            default:
                break;
        }
    }

    public final void setupInputListeners() {
        inputEdt.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP && emojiPanel != null && emojiPanel.isShown()) {
                    fixLayoutHeight();
                    hideEmojiPanel(true);
                    hideAudioPanel();
                    scheduleBottomAdjust();
                }
                return false;
            }
        });
        inputEdt.setOnEditorActionListener((v, actionId, event) -> false);
        inputEdt.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    hideAudioPanel();
                    setSendVisible(true);
                }
            }
        });
        //输入@时通知回调
        inputEdt.setOnMentionInputListener(new ChatInputEditText.OnMentionInputListener() {
            @Override
            public void onMentionCharInput(String text) {
                if ((text.equals("@") || text.equals("\uff20")) && callback != null) {
                    callback.onMentionInput();
                }
            }
        });
    }

    public final void setupClickListeners() {
        quoteDeleteIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clearQuote();
            }
        });

        emojiIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                initEmojiPanel(softInputHeight);
                if (emojiPanel != null && emojiPanel.isShown()) {
                    fixLayoutHeight();
                    hideEmojiPanel(true);
                    scheduleBottomAdjust();
                } else {
                    if (KeyBoardUtils.isSoftInputVisible(activity)) {
                        fixLayoutHeight();
                        showEmojiLayout();
                        scheduleBottomAdjust();
                    } else {
                        showEmojiLayout();
                    }
                    refreshEmojiPackages();
                    updateEmojiPage();
                    hideAudioPanel();
                    setSendVisible(true);
                }
            }
        });
        //发送消息
        sendIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = inputEdt.getText().toString();
                if(callback != null && !TextUtils.isEmpty(text)){
                    callback.onSendText(text,getAtInfo());
                    inputEdt.setText("");
                }
            }
        });

        sendAudioIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard();
                hideEmojiPanel(true);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setupAudioRecorder();
                    }
                }, 200);
            }
        });

        //功能项

        ClickUtils.applySingleDebouncing(imageMenuIv,this::onImageMenuClick);
        ClickUtils.applySingleDebouncing(collectMenuIv,this::onCollectMenuClick);
        ClickUtils.applySingleDebouncing(fileMenuIv,this::onFileMenuClick);
        ClickUtils.applySingleDebouncing(videoMenuIv,this::onVideoMenuClick);
        ClickUtils.applySingleDebouncing(voiceMenuIv,this::onVoiceMenuClick);
        ClickUtils.applySingleDebouncing(geoMenuIv,this::onGeoMenuClick);
        ClickUtils.applySingleDebouncing(translateMenuIv,this::onTranslateMenuClick);
    }


    public final void onGeoMenuClick(View view){
        if(menuClickListener != null){
            menuClickListener.onMenuClick(1005);
        }
    }
    public final void onVoiceMenuClick(View view){
        if(menuClickListener != null){
            menuClickListener.onMenuClick(1002);
        }
    }
    public final void onFileMenuClick(View view){
        if(menuClickListener != null){
            menuClickListener.onMenuClick(1003);
        }
    }
    public final void onCollectMenuClick(View view){
        if(menuClickListener != null){
            menuClickListener.onMenuClick(1004);
        }
    }
    public final void onVideoMenuClick(View view){
        if(menuClickListener != null){
            menuClickListener.onMenuClick(1001);
        }
    }
    public final void onTranslateMenuClick(View view){
        if(menuClickListener != null){
            menuClickListener.onMenuClick(1006);
        }
    }

    public final void setupAudioRecorder() {
        // 初始化语音层的视图
        initAudioPanel();
        // 显示录音面板
        showAudioPanel();

        if (recorderButton != null) {
            // 设置录音监听器
            recorderButton.setAudioFinishRecorderListener(new AudioRecorderButton.AudioRecorderListener() {
                @Override
                public void onRecordStart() {

                }

                @Override
                public void onRecordFinished(String audioPath) {
                    if (callback != null) {
                        callback.onAudioRecorded(audioPath);
                    }
                }

                @Override
                public void onRecordFailed(boolean tooShort) {
                    if(tooShort){
                        ToastUtil.show(getResources().getString(R.string.audio_toast_too_short));
                    }else{
                        ToastUtil.show(getResources().getString(R.string.audio_toast_cancel));
                    }
                }

                @Override
                public void onRecordError() {
                    ToastUtil.show(getResources().getString(R.string.audio_toast_error));
                }
            });

            // 设置录音按钮状态改变监听器
            recorderButton.setChangeStateListener(new AudioRecorderButton.ChangeStateListener() {
                @Override
                public void onStateChanged(int state) {
                    if (state == AudioRecorderButton.STATE_RECORDING) {
                        recorderButton.setBackgroundResource(R.drawable.ic_audio_normal);
                        tipsTv.setText(getResources().getString(R.string.audio_slide_cancel_send_right));
                        cancelIv.setImageResource(R.drawable.iv_record_cancel_nor);
                        voiceLengthTv.setTextColor(ColorUtils.getColor(R.color.colorPrimary));
                    } else if (state == AudioRecorderButton.STATE_RECORDING_RESUMED) {
                        recorderButton.setBackgroundResource(R.drawable.ic_audio_normal);
                        tipsTv.setText(getResources().getString(R.string.audio_slide_cancel_send_right));
                        cancelIv.setImageResource(R.drawable.iv_record_cancel_nor);
                        voiceLengthTv.setTextColor(ColorUtils.getColor(R.color.colorPrimary));
                    } else if (state == AudioRecorderButton.STATE_WANT_CANCEL) {
                        recorderButton.setBackgroundResource(R.drawable.ic_audio_normal);
                        tipsTv.setText(getResources().getString(R.string.audio_up_cancel_send));
                        cancelIv.setImageResource(R.drawable.iv_record_cancel_press);
                        voiceLengthTv.setTextColor(ColorUtils.getColor(R.color.colorPrimary));
                    } else if (state == AudioRecorderButton.STATE_NORMAL) {
                        recorderButton.setBackgroundResource(R.drawable.ic_audio_normal);
                        cancelIv.setImageResource(R.drawable.iv_record_cancel_nor);
                        tipsTv.setText(getResources().getString(R.string.audio_press_tips));
                        voiceLengthTv.setTextColor(ColorUtils.getColor(R.color.color_2E3033_C2C5CC));
                        voiceLengthTv.setText("• 00:00");
                    }
                }
            });
        }
    }

    /**
     * 初始化录音层
     */
    public final void initAudioPanel() {
        if (audioPanel == null) {
            //声音相关权限
            PermissionsUtils.requestAudioPermission(new PermissionsUtils.PermissionsCallback() {
                @Override
                public void onGranted(@NonNull List<String> permissionsGranted) {
                }

                @Override
                public void onDenied() {
                    ToastUtil.show(getResources().getString(R.string.audio_toast_permission_denied));
                }
            });

            ViewStub audioStub = rootView.findViewById(R.id.bottom_audio_stub);
            View audioView = audioStub.inflate();
            audioPanel = audioView.findViewById(R.id.audio_panel_ll);
            recorderButton = audioView.findViewById(R.id.record_button);
            voiceLengthTv = audioView.findViewById(R.id.tv_voice_length);
            cancelIv = audioView.findViewById(R.id.iv_cancel);

            recorderButton.setVoiceLength(voiceLengthTv);//设置录音时长

            tipsTv = audioView.findViewById(R.id.tv_tips);
            recorderButton.setVoiceImage(null);
            voiceLengthTv.setText("• 00:00");
        }
    }

    /**
     * 初始化表情面板
     */
    public final void initEmojiPanel(int height) {
        if (emojiPanel == null) {
            ViewStub emojiStub = rootView.findViewById(R.id.bottom_emoji_stub);
            View emojiView = emojiStub.inflate();
            emojiPanel = emojiView.findViewById(R.id.emoji_panel_ll);
            emojiSearchIv = emojiView.findViewById(R.id.emoji_search_iv);
            emojiNavRv = emojiView.findViewById(R.id.rv_emoji_nav);
            ViewGroup.LayoutParams layoutParams = emojiPanel.getLayoutParams();
            layoutParams.height = Math.max(height, dpToPx(300));
            emojiPanel.setLayoutParams(layoutParams);
            emojiViewPager = emojiView.findViewById(R.id.vp);
            setupEmojiPager(activity, emojiSearchIv, emojiNavRv);
        }
    }

    /**
     * 直接显示录音的layout
     */
    public final void showAudioPanel() {
        audioPanel.setVisibility(View.VISIBLE);
        audioPanel.requestLayout();
        getRecyclerView().getLayoutManager().scrollToPosition(getRecyclerView().getAdapter().getItemCount() - 1);
    }

    /**
     * 设置发送按钮的模式
     * true表示显示发送文本
     * false表示显示发送语音
     */
    public final void setSendVisible(boolean isSendVisible) {
        if (isSendVisible) {
            sendAudioIv.setVisibility(View.GONE);
            sendIv.setVisibility(View.VISIBLE);
        } else {

            sendAudioIv.setVisibility(VISIBLE);
            sendIv.setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏软键盘
     */
    public final void hideSoftKeyboard() {
        if (inputEdt == null) return;
        inputEdt.clearFocus();
        inputMethodManager.hideSoftInputFromWindow(inputEdt.getWindowToken(), 0);
    }

    /**
     * 软键盘隐藏后动态调整高度
     */
    public final void scheduleBottomAdjust() {
        inputEdt.postDelayed(() -> resetLayoutWeight(), 200);
    }

    public final void fixLayoutHeight() {
        LinearLayout.LayoutParams parentParams = (LayoutParams) contentView.getLayoutParams();
        parentParams.height = contentView.getHeight();//固定高度
        parentParams.weight = 0;
    }

    public final void resetLayoutWeight() {
        if (emojiPanel != null && emojiPanel.isShown()) {
            emojiPanel.requestLayout();
        }
        LinearLayout.LayoutParams parentParams = (LayoutParams) contentView.getLayoutParams();
        parentParams.weight = 1;
    }

    public final int dpToPx(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5F);
    }



    //表情操作
    public final void onEmojiSearchClick(View view) {
        if (callback!= null) {
            callback.onEmojiSearchClick();
        }
    }

    /**
     * 显示emoji表情布局
     */
    public final void showEmojiLayout() {
        int emotionHeight = softInputHeight > 0 ? softInputHeight : dpToPx(300);
        hideSoftKeyboard();
        emotionHeight = Math.max(emotionHeight, dpToPx(300));
        ViewGroup.LayoutParams totalParams = emojiPanel.getLayoutParams();
        totalParams.height = emotionHeight;
        emojiIv.setImageResource(R.drawable.ic_chat_emoji_checked);
        emojiPanel.setVisibility(VISIBLE);
        emojiPanel.requestLayout();
        getRecyclerView().getLayoutManager().scrollToPosition(getRecyclerView().getAdapter().getItemCount() - 1);
    }

    //初始化表情页和导航区域
    public final void setupEmojiPager(AppCompatActivity activity, ImageView emojiSearchIv, RecyclerView emojiNavRv) {
        if (showAllPackages) {
            emojiPackages = EmojiManage.getEmojiPackages();
        } else {
            emojiPackages = EmojiManage.getDefaultEmojiPackages();
            emojiSearchIv.setVisibility(GONE);
            emojiNavRv.setVisibility(GONE);
            rootView.findViewById(R.id.ll_emoji_bottom).setVisibility(GONE);
        }

        List<BigEmojiPackage> bigEmojiPackages = EmojiManage.getInstance().getBigEmojiPackages();
        emojiPackages.addAll(bigEmojiPackages);

        emojiFragmentAdapter = new EmojiFragmentAdapter(activity, emojiListener, emojiPackages);
        emojiViewPager.setOffscreenPageLimit(20);
        emojiViewPager.setAdapter(emojiFragmentAdapter);
        emojiViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                if (emojiPackages != null) {
                    for (int i = 0; i < emojiPackages.size(); i++) {
                        emojiPackages.get(i).isSelect = false;
                    }
                    if (position < emojiPackages.size()) {
                        emojiPackages.get(position).isSelect = true;
                        if (emojiNavRv != null) {
                            emojiNavRv.smoothScrollToPosition(position);
                        }
                    }
                }
                if (emojiPackageAdapter != null) {
                    emojiPackageAdapter.notifyDataSetChanged();
                }
            }
        });
        emojiSearchIv.setOnClickListener(this::onEmojiSearchClick);

        LinearLayoutManager lin = new LinearLayoutManager(getContext());
        lin.setOrientation(LinearLayoutManager.HORIZONTAL);
        emojiNavRv.setLayoutManager(lin);
        emojiNavRv.setHasFixedSize(true);

        int selectIndex = emojiViewPager.getCurrentItem();
        if (selectIndex < emojiPackages.size()) {
            emojiPackages.get(selectIndex).isSelect = true;
        }

        emojiPackageAdapter = new EmojiPackageAdapter(emojiPackages);
        emojiPackageAdapter.setOnItemClickListener((adapter, view, position) -> onEmojiTabClick(adapter, view, position));
        emojiNavRv.setAdapter(emojiPackageAdapter);
    }


    /**
     * 刷新表情
     */
    public void updateEmojiPage() {
        try {
            if (emojiViewPager != null) {
                int currentItem = emojiViewPager.getCurrentItem();
                emojiFragmentAdapter.refreshPage(currentItem);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void refreshEmojiPackages() {
        //emoji 包获取
        EmojiManage.getInstance().loadEmojiPackages(new Utils.Consumer<Boolean>() {

            @Override
            public void accept(Boolean aBoolean) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            int selectIndex = emojiViewPager.getCurrentItem();
                            String selectId = emojiPackages.get(selectIndex).id;
                            List<EmojiPackage> packages = EmojiManage.getEmojiPackages();
                            List<BigEmojiPackage> bigEmojiPackages = EmojiManage.getInstance().getBigEmojiPackages();
                            emojiPackages.clear();
                            emojiPackages.addAll(packages);
                            emojiPackages.addAll(bigEmojiPackages);
                            boolean hasSelect = false;
                            if (selectIndex < emojiPackages.size() && emojiPackages.get(selectIndex).id.equals(selectId)) {
                                emojiPackages.get(selectIndex).isSelect = true;
                                hasSelect = true;
                            }
                            emojiFragmentAdapter.notifyDataSetChanged();
                            emojiPackageAdapter.notifyDataSetChanged();
                            if (!hasSelect && emojiViewPager != null) {
                                emojiViewPager.setCurrentItem(0);
                            }
                            emojiFragmentAdapter.refreshPages();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            }
        });
    }

    /**
     * 隐藏表情layout
     */
    public final void hideEmojiPanel(boolean refocus) {
        if (emojiPanel != null && emojiPanel.isShown()) {
            emojiPanel.setVisibility(GONE);
            emojiIv.setImageResource(R.drawable.ic_chat_emoji);
            //重新弹出键盘
            if (refocus) {
                requestInputFocus();
            }
        }
    }

    /**
     * 隐藏录音面板
     */
    public final void hideAudioPanel() {
        if (audioPanel != null && audioPanel.isShown()) {
            audioPanel.setVisibility(GONE);
        }
    }

    public void setActivity(AppCompatActivity activity) {
        this.activity = activity;
        inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        preferences = activity.getSharedPreferences(softInputPrefsName, Context.MODE_PRIVATE);
    }

    public final void onImageMenuClick(View view) {
        if (menuClickListener != null) {
            menuClickListener.onMenuClick(1000);
        }
    }

    public ImageView getImageMenuWidget() {
        return imageMenuIv;
    }

    public ImageView getFileMenuWidget() {
        return fileMenuIv;
    }

    public ImageView getVideoCallMenuWidget() {
        return videoMenuIv;
    }

    public ImageView getVoiceCallMenuWidget() {
        return voiceMenuIv;
    }

    public ImageView getCollectMenuWidget() {
        return collectMenuIv;
    }

    public ImageView getGeoMenuWidget() {
        return geoMenuIv;
    }

    public ImageView getTranslateMenuWidget() {
        return translateMenuIv;
    }

    public View getAnchorView() {
        return popAnchorView;
    }

    public interface ChatBottomBarCallback {
        void onStickerClick(StickersBean stickersBean);
        void onQuoteCleared();
        void onAudioRecorded(String audioPath);
        void onEmojiSearchClick();
        //输入@时触发
        void onMentionInput();
        //发送文本
        void onSendText(String content,ArrayList<HashMap<String, Object>> atMap);
    }

}
