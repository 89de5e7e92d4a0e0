/*
 * Looks up the views of the base chat screen once and keeps them in public final fields. inflate()
 * inflates activity_base_chat without a parent, and the private constructor runs findViewById for
 * each field. getRoot() returns the inflated view for the activity to set as its content.
 */
package com.melvavel.im.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.melvavel.im.chat.R;
import com.melvavel.im.chat.view.ChatBottomBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * View binding of activity_base_chat.xml, written as the generator would.
 */
public final class ActivityBaseChatBinding implements ViewBinding {

    /**
     * The inflated layout's top view; every field below is found inside it.
     */
    private final View rootView;
    public final TextView tvTips;
    public final View loadingView;
    public final SmartRefreshLayout srlMsg;
    public final RecyclerView rvMsgData;
    public final ChatBottomBar chatBottomBar;
    public final View rlChatContentListRoot;
    public final View areaLink;
    public final RecyclerView rvLink;
    public final View viewLinkHolder;
    public final View btLinkAdd;
    public final View btLinkSetting;
    public final View btNetworkDetection;
    public final View headerLeftBackIv;
    public final View ivChatSetting;
    public final View ivChatSchedule;
    public final View scrollBottomIv;
    public final TextView mergeForwardTv;
    public final TextView singleForwardTv;
    public final TextView deleteTv;
    public final View tvCancel;
    public final View tvMultiple;
    public final View vLine2;
    public final View flMultiple;
    public final View bottomMultiLl;

    /**
     * Private, so instances come only from inflate(). findViewById returns null for an id absent
     * from the layout, so a field can be null, and this code does not check for it.
     */
    private ActivityBaseChatBinding(View rootView) {
        this.rootView = rootView;
        tvTips = rootView.findViewById(R.id.tv_tips);
        loadingView = rootView.findViewById(R.id.loading_view);
        srlMsg = rootView.findViewById(R.id.srl_msg);
        rvMsgData = rootView.findViewById(R.id.rv_msg_data);
        // Each declared field type must match the view in the layout; otherwise the assignment
        // throws a ClassCastException at run time.
        chatBottomBar = rootView.findViewById(R.id.chat_bottom_bar);
        rlChatContentListRoot = rootView.findViewById(R.id.rl_chat_content_list_root);
        areaLink = rootView.findViewById(R.id.area_link);
        rvLink = rootView.findViewById(R.id.rv_link);
        viewLinkHolder = rootView.findViewById(R.id.view_link_holder);
        btLinkAdd = rootView.findViewById(R.id.bt_link_add);
        btLinkSetting = rootView.findViewById(R.id.bt_link_setting);
        btNetworkDetection = rootView.findViewById(R.id.bt_network_detection);
        headerLeftBackIv = rootView.findViewById(R.id.header_left_back_iv);
        ivChatSetting = rootView.findViewById(R.id.iv_chat_setting);
        ivChatSchedule = rootView.findViewById(R.id.iv_chat_schedule);
        scrollBottomIv = rootView.findViewById(R.id.scroll_bottom_iv);
        mergeForwardTv = rootView.findViewById(R.id.merge_forward_tv);
        singleForwardTv = rootView.findViewById(R.id.single_forward_tv);
        deleteTv = rootView.findViewById(R.id.delete_tv);
        tvCancel = rootView.findViewById(R.id.tv_cancel);
        tvMultiple = rootView.findViewById(R.id.tv_multiple);
        vLine2 = rootView.findViewById(R.id.v_line2);
        flMultiple = rootView.findViewById(R.id.fl_multiple);
        bottomMultiLl = rootView.findViewById(R.id.bottom_multi_ll);
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityBaseChatBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, the root's layout_ attributes are not applied. The view is also not
        // attached, so the caller must set it as content.
        return new ActivityBaseChatBinding(inflater.inflate(R.layout.activity_base_chat, null, false));
    }
}
