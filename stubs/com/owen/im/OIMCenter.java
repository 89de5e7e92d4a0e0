package com.owen.im;

import com.owen.im.callback.interfaces.HistoryMessageCallback;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the IM SDK's callback registry: one history callback per chat. */
public class OIMCenter {

    private static final OIMCenter INSTANCE = new OIMCenter();

    final Map<String, HistoryMessageCallback> historyCallbacks = new HashMap<>();

    public static OIMCenter getInstance() {
        return INSTANCE;
    }

    public void addHistoryMessageCallback(String chatId, HistoryMessageCallback callback) {
        historyCallbacks.put(chatId, callback);
    }

    public void removeHistoryMessageCallback(String chatId) {
        historyCallbacks.remove(chatId);
    }
}
