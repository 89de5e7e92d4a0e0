package com.melvavel.im.chat.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A tab of the emoji panel: the system emoji, or a package of stickers.
 */
public class EmojiPackage {

    public String id;
    public String name;
    public List<StickersBean> stickers = new ArrayList<>();
    /** Not sent: whether the panel shows this tab now. */
    public transient boolean isSelect;
}
