/*
 * Holds a sticker message's package and sticker ids, name, full and thumbnail URLs, format, width
 * and height, and byte size, all fixed at construction. getMediaUrl returns the full url, not the
 * thumbnail, so media handling uses the full image. The summary is "[Sticker] " followed by the
 * name.
 */
package com.melvavel.jimsdk.jetim.model.content.chat;

public class MsgStickersContent extends MsgBaseContent {

    private String packageId;
    private String stickerId;
    private String name;
    private String url;
    private String thumbUrl;
    private String format;
    private int width;
    private int height;
    private long size;

    /**
     * The parameters take url before thumbUrl; a caller that passes them in the opposite order
     * stores the thumbnail as the media URL.
     */
    public MsgStickersContent(String packageId, String stickerId, String name, String url, String thumbUrl,
                              String format, int width, int height, long size) {
        this.packageId = packageId;
        this.stickerId = stickerId;
        this.name = name;
        this.url = url;
        this.thumbUrl = thumbUrl;
        this.format = format;
        this.width = width;
        this.height = height;
        this.size = size;
    }

    public String getPackageId() {
        return packageId;
    }

    public String getStickerId() {
        return stickerId;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public String getMediaUrl() {
        return url;
    }

    @Override
    public String getSummary() {
        return "[Sticker] " + name;
    }
}
