/*
 * Holds a voice message's local path, given at construction, and its server url, set later. It
 * also keeps a read flag and a playing flag that is left out of serialization. getMediaUrl returns
 * the url, so it is null until setUrl runs.
 */
package com.melvavel.jimsdk.jetim.model.content.chat;

public class MsgVoiceContent extends MsgBaseContent {

    private String url;
    private String localPath;
    private boolean read;
    /** Not sent: whether this row's voice is playing now. */
    private transient boolean playing;

    public MsgVoiceContent(String localPath) {
        this.localPath = localPath;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * Because the field is transient, a copy that is serialized and read back starts with playing
     * false.
     */
    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    @Override
    public String getMediaUrl() {
        return url;
    }

    @Override
    public String getSummary() {
        return "[Voice]";
    }
}
