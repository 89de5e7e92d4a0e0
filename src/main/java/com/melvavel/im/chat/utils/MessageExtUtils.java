package com.melvavel.im.chat.utils;

import android.text.SpannableStringBuilder;
import android.util.Pair;
import android.widget.TextView;

import com.melvavel.base.utils.SpManager;
import com.melvavel.im.chat.view.emoji.EmojiInputFilter;
import com.melvavel.jimsdk.jetim.model.MessageModel;
import com.melvavel.jimsdk.jetim.model.content.chat.MsgBaseContent;
import com.melvavel.jimsdk.jetim.model.content.chat.MsgFileContent;
import com.melvavel.jimsdk.jetim.model.content.chat.MsgTextContent;
import com.melvavel.jimsdk.jetim.model.content.chat.MsgVoiceContent;

import java.io.File;

/**
 * Message helpers for the chat screen.
 */
public class MessageExtUtils {

    public interface OnUrlMsgSpanClickListener {
        void onUrlClick(String url);
    }

    /** @return the media's server URL (first) and its path on this device, else its full URL (second) */
    public static Pair<String, String> getMediaPathPair(MessageModel msg) {
        MsgBaseContent content = msg.getMessageTypeBaseModel();
        String local = content instanceof MsgFileContent ? ((MsgFileContent) content).getLocalPath()
                : content instanceof MsgVoiceContent ? ((MsgVoiceContent) content).getLocalPath() : null;
        String url = content == null ? null : content.getMediaUrl();
        return new Pair<>(url, local != null && new File(local).exists() ? local : getFullUrl(url));
    }

    /** A path the server gave is made absolute with the server address. */
    public static String getFullUrl(String url) {
        if (url == null || url.contains("://")) {
            return url;
        }
        return SpManager.getInstance().getServerAddress() + (url.startsWith("/") ? url.substring(1) : url);
    }

    /** @param original the text as written, else its translation when it has one */
    public static String getQuoteText(MessageModel msg, boolean original) {
        MsgTextContent content = (MsgTextContent) msg.getMessageTypeBaseModel();
        String translated = msg.isMeSend() ? content.getSendTranslateText() : content.getReceiveTranslateText();
        return original || translated == null ? content.getContent() : translated;
    }

    /** Shows prefix and text with the emoji as images of sizeDp. */
    public static void showSpanText(TextView view, String text, String prefix, int sizeDp) {
        String all = prefix + text;
        CharSequence shown = new EmojiInputFilter(view.getContext(), sizeDp)
                .filter(all, 0, all.length(), new SpannableStringBuilder(), 0, 0);
        view.setText(shown != null ? shown : all);
    }
}
