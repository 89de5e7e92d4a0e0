package com.melvavel.im.chat.utils;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.melvavel.im.chat.R;
import com.melvavel.im.chat.viewholder.BaseMessageHolder;

/**
 * Makes the holder for a row type; every type shares one row layout.
 */
public class MessageTypeExtUtils {

    public static BaseMessageHolder createViewHolder(ViewGroup parent, int viewType) {
        return new BaseMessageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_message, parent, false));
    }
}
