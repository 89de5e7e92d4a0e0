/*
 * Opens one SQLite database file at version 1 through a lazily created, process-wide instance
 * bound to the application context. The first time the file is opened, onCreate builds the
 * message_temp table. The DAO shares this helper, so its reads and writes go to the same database.
 */
package com.melvavel.jimsdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.blankj.utilcode.util.Utils;
import com.melvavel.jimsdk.db.dao.MessageTempDao;

/**
 * The app's own SQLite database.
 */
public class DbManager extends SQLiteOpenHelper {

    private static DbManager instance;

    private final MessageTempDao messageTempDao = new MessageTempDao(this);

    private DbManager(Context context) {
        super(context, "jimsdk.db", null, 1);
    }

    /**
     * The method is synchronized, so concurrent first calls still create only one helper.
     */
    public static synchronized DbManager getInstance() {
        if (instance == null) {
            instance = new DbManager(Utils.getApp());
        }
        return instance;
    }

    public MessageTempDao getMessageTempDao() {
        return messageTempDao;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The composite key makes each pair of chat id and clientSeq unique, and the DAO's
        // replace-on-conflict insert relies on that.
        db.execSQL("CREATE TABLE message_temp (chat_id TEXT NOT NULL, client_seq TEXT NOT NULL, PRIMARY KEY (chat_id, client_seq))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
