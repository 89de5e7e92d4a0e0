package com.melvavel.jimsdk.jetim.model.content.chat;

import java.io.Serializable;

/**
 * Content of a message; each message type has its own subclass.
 */
public abstract class MsgBaseContent implements Serializable {

    /** One line that stands for the message in lists and quotes. */
    public abstract String getSummary();

    /** The server URL of the message's media, or null when it has none. */
    public String getMediaUrl() {
        return null;
    }
}
