/*
 * Loads the message named by the "chatId" and "msgFp" extras from the local store. It lists the
 * file's name and its size formatted for reading, and adds an action that opens the file's full
 * URL with ACTION_VIEW.
 */
package com.melvavel.im.chat.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.Formatter;

import com.melvavel.base.activity.ListScreenActivity;
import com.melvavel.im.chat.R;
import com.melvavel.im.chat.utils.MessageExtUtils;
import com.melvavel.jimsdk.jetim.model.content.chat.MsgFileContent;
import com.melvavel.jimsdk.jetim.utils.OIMMsgBeanConverterUtils;
import com.owen.im.OIM;
import com.owen.im.internal.connect.db.model.MsgBean;

import java.util.Arrays;

/**
 * A file message's name and size, and opening the file.
 */
public class FileDetailActivity extends ListScreenActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleTv.setText(R.string.file_detail_title);
        MsgBean bean = OIM.getInstance().getMessageManager().getMessage(getIntent().getStringExtra("chatId"), getIntent().getStringExtra("msgFp"));
        if (bean == null) {
            // When the message is missing, the screen keeps only its title and gets no open
            // action.
            return;
        }
        // The cast requires the message's content to be file content; any other content throws
        // ClassCastException.
        MsgFileContent file = (MsgFileContent) OIMMsgBeanConverterUtils.toMessageModel(bean).getMessageTypeBaseModel();
        showItems(Arrays.asList(file.getName(), Formatter.formatFileSize(this, file.getSize())), android.R.layout.simple_list_item_1);
        setAction(R.string.file_open, () -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(MessageExtUtils.getFullUrl(file.getMediaUrl())))));
    }
}
