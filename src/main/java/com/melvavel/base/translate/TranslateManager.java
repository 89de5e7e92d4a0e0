/*
 * Stores each chat's send and receive translation settings as Gson JSON strings in the "translate"
 * SharedPreferences file. The key is built from the direction, user id and chat id. Reads parse
 * the stored string back into an entity, and writes replace it. updateOpen reads the setting,
 * changes only the on/off flag, and writes the whole entity back, starting from an empty entity
 * when none is stored.
 */
package com.melvavel.base.translate;

import android.content.Context;
import android.content.SharedPreferences;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;

/**
 * Translation settings per user and chat, for sending and for receiving, in SharedPreferences.
 */
public class TranslateManager {

    private static final TranslateManager INSTANCE = new TranslateManager();
    private final Gson gson = new Gson();

    public static TranslateManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences sp() {
        // Fetched from the application context on each call; Android hands back the same cached
        // preferences object for the same name.
        return Utils.getApp().getSharedPreferences("translate", Context.MODE_PRIVATE);
    }

    private static String key(String side, String uid, String chatId) {
        // Example: side "send", uid "u1", chat "c9" gives the key "send_u1_c9".
        return side + "_" + uid + "_" + chatId;
    }

    private TranslateEntity read(String key) {
        // A missing key makes getString return null, and Gson.fromJson returns null for a null
        // string; that is how the getters return null.
        return gson.fromJson(sp().getString(key, null), TranslateEntity.class);
    }

    private void write(String key, TranslateEntity entity) {
        // apply updates the in-memory preferences at once, so a read right after sees the value,
        // and writes to disk in the background.
        sp().edit().putString(key, gson.toJson(entity)).apply();
    }

    /** @return null when the chat has no send setting */
    public TranslateEntity getSendTranslateEntity(String uid, String chatId) {
        return read(key("send", uid, chatId));
    }

    /** @return null when the chat has no receive setting */
    public TranslateEntity getReceiveTranslateEntity(String uid, String chatId) {
        return read(key("receive", uid, chatId));
    }

    public void saveSendTranslateEntity(String uid, String chatId, TranslateEntity entity) {
        write(key("send", uid, chatId), entity);
    }

    public void saveReceiveTranslateEntity(String uid, String chatId, TranslateEntity entity) {
        write(key("receive", uid, chatId), entity);
    }

    /** @return the changed setting, made when there was none */
    public TranslateEntity updateSendTranslateOpen(String uid, String chatId, boolean open) {
        return updateOpen(key("send", uid, chatId), open);
    }

    public TranslateEntity updateReceiveTranslateOpen(String uid, String chatId, boolean open) {
        return updateOpen(key("receive", uid, chatId), open);
    }

    private TranslateEntity updateOpen(String key, boolean open) {
        TranslateEntity entity = read(key);
        if (entity == null) {
            entity = new TranslateEntity();
        }
        entity.setOpenTranslate(open);
        write(key, entity);
        return entity;
    }

    /** Forgets both settings of the chat. */
    public void clearTranslate(String uid, String chatId) {
        // Both removals go through one editor and are applied together.
        sp().edit().remove(key("send", uid, chatId)).remove(key("receive", uid, chatId)).apply();
    }
}
