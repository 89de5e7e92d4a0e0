package com.melvavel.im.chat.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A cell of the emoji grid: an emoji (type 1) or a section title (type 2).
 */
public class EmojiBean implements MultiItemEntity {

    public static final int TYPE_EMOJI = 1;
    public static final int TYPE_TITLE = 2;

    public int resId;
    public String title;
    /** Position of the emoji in EmojiInputFilter.emojiTexts. */
    public int index;
    public int itemType;

    public EmojiBean(int resId, int itemType, int index) {
        this.resId = resId;
        this.itemType = itemType;
        this.index = index;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
