package com.owen.im.internal.model.message;

import com.google.gson.Gson;
import com.owen.im.internal.model.message.at.AtUser;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the IM SDK's text content (the SDK is not served by a registry). In content, each
 * mention stands as "\u000b" + uid + "\u000b", and the text after it starts with "@".
 */
public class TextMsgContent {

    private String content;
    private List<AtUser> atUsers = new ArrayList<>();

    public TextMsgContent(String content, List<AtUser> atUsers) {
        this.content = content;
        this.atUsers = atUsers;
    }

    /** @return null for an empty or broken JSON */
    public static TextMsgContent from(String json) {
        try {
            return new Gson().fromJson(json, TextMsgContent.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public String getContent() {
        return content;
    }

    public List<AtUser> getAtUsers() {
        return atUsers;
    }
}
