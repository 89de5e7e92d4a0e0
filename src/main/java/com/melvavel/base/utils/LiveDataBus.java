/*
 * Keeps one MutableLiveData per event name, created the first time the name is asked for, so every
 * caller using the same name shares one channel.
 */
package com.melvavel.base.utils;

import androidx.lifecycle.MutableLiveData;

import java.util.HashMap;
import java.util.Map;

/**
 * App-wide events by name; observers follow their lifecycle.
 */
public class LiveDataBus {

    private static final LiveDataBus INSTANCE = new LiveDataBus();
    private final Map<String, MutableLiveData<Object>> channels = new HashMap<>();

    public static LiveDataBus get() {
        return INSTANCE;
    }

    /**
     * synchronized so that two threads asking for a new name at once still end up with a single
     * channel in the HashMap.
     */
    public synchronized MutableLiveData<Object> with(String key) {
        return channels.computeIfAbsent(key, k -> new MutableLiveData<>());
    }

    @SuppressWarnings("unchecked")
    public <T> MutableLiveData<T> withType(String key, Class<T> type) {
        // The double cast changes only the static type; nothing checks what was posted under the
        // key, so a value of the wrong type fails where it is read.
        return (MutableLiveData<T>) (MutableLiveData<?>) with(key);
    }
}
