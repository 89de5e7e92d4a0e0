/*
 * Adds and removes message_temp rows keyed by chat id and clientSeq. Each call gets the writable
 * database from the shared helper.
 */
package com.melvavel.jimsdk.db.dao;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.melvavel.jimsdk.db.entity.MessageTempEntity;

/**
 * The message_temp table: one row per message in preprocessing.
 */
public class MessageTempDao {

    private final SQLiteOpenHelper helper;

    public MessageTempDao(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    public void insert(MessageTempEntity entity) {
        ContentValues values = new ContentValues();
        values.put("chat_id", entity.chatId);
        values.put("client_seq", entity.clientSeq);
        // Uses replace on conflict, so inserting the same pair twice keeps a single row instead of
        // throwing.
        helper.getWritableDatabase().insertWithOnConflict("message_temp", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void delete(MessageTempEntity entity) {
        // Deletes by the full key, so only the matching row is removed. A pair that is not in the
        // table deletes nothing.
        helper.getWritableDatabase().delete("message_temp", "chat_id = ? AND client_seq = ?", new String[]{entity.chatId, entity.clientSeq});
    }
}
