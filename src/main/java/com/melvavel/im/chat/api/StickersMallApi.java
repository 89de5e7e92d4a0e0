package com.melvavel.im.chat.api;

import com.melvavel.jimsdk.http.IRequestApi;

/**
 * The sticker packages of the mall: type 0 stickers, 1 emoji; mallParam filters by name.
 */
public class StickersMallApi implements IRequestApi {

    private int type;
    private String mallParam;

    @Override
    public String getApi() {
        return "stickers/mall";
    }

    public StickersMallApi setType(int type) {
        this.type = type;
        return this;
    }

    public StickersMallApi setMallParam(String mallParam) {
        this.mallParam = mallParam;
        return this;
    }
}
