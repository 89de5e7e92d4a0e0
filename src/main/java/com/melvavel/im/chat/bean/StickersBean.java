/*
 * Holds one sticker as read from the server and passed to the panel adapters. Most fields have a
 * getter and a setter. format, size and gameResult have only getters, so they are set only from
 * outside plain Java calls, such as JSON parsing.
 */
package com.melvavel.im.chat.bean;

/**
 * One sticker; game stickers (dice, finger guessing) carry their game type and result.
 */
public class StickersBean {

    private String id;
    private String packageId;
    private String name;
    private String url;
    private String thumbUrl;
    private String format;
    private int width;
    private int height;
    private long size;
    /**
     * Stays 0 unless set, Java's int default.
     */
    private int gameType;
    private String gameResult;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getFormat() {
        return format;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public long getSize() {
        return size;
    }

    public int getGameType() {
        return gameType;
    }

    public void setGameType(int gameType) {
        this.gameType = gameType;
    }

    public String getGameResult() {
        return gameResult;
    }
}
