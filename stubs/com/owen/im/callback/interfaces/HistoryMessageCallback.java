package com.owen.im.callback.interfaces;

import com.owen.im.internal.connect.db.model.MsgBean;

import java.util.List;

/** Stand-in for the IM SDK (not served by a registry): where a chat's history pages arrive. */
public interface HistoryMessageCallback {
    void onMessagesRefreshed(List<MsgBean> list, int count);

    void onHistoryMessages(List<MsgBean> result, boolean isRefresh);

    void onLoading();
}
