package com.owen.im.internal.model.message;

/** Stand-in for the IM SDK's game sticker content. */
public class GameStickersMsgContent {
    public int gameType;
    public String result;
    public String state;

    public static GameStickersMsgContent obtain(int gameType, String result, String state) {
        GameStickersMsgContent content = new GameStickersMsgContent();
        content.gameType = gameType;
        content.result = result;
        content.state = state;
        return content;
    }
}
