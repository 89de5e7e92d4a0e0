/*
 * Holds the name, size and local path given at construction. The server url and a video thumbnail
 * path are set later. getMediaUrl returns that url, so it is null until setUrl is called.
 */
package com.melvavel.jimsdk.jetim.model.content.chat;

/**
 * A file, image or video: its name, size and where it is.
 */
public class MsgFileContent extends MsgBaseContent {

    private String name;
    private long size;
    private String url;
    private String localPath;
    /** A video's thumbnail on this device. */
    private String thumbPath;

    public MsgFileContent(String name, long size, String localPath) {
        this.name = name;
        this.size = size;
        this.localPath = localPath;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String getMediaUrl() {
        return url;
    }

    @Override
    public String getSummary() {
        // Images and videos use this class too, so their summary also reads "[File] " plus the
        // name, for example "[File] a.jpg".
        return "[File] " + name;
    }
}
