package com.melvavel.jimsdk.jetim.model.content.chat;

import java.util.List;

/**
 * Messages forwarded together as one (type 18): a title and one line per message.
 */
public class MsgForwardContent extends MsgBaseContent {

    private String title;
    private List<String> lines;

    public MsgForwardContent(String title, List<String> lines) {
        this.title = title;
        this.lines = lines;
    }

    public List<String> getLines() {
        return lines;
    }

    @Override
    public String getSummary() {
        return "[Chat history] " + title;
    }
}
