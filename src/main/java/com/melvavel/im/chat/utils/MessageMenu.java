package com.melvavel.im.chat.utils;

import com.lxj.xpopup.core.BasePopupView;
import com.melvavel.im.chat.pop.MessageMenuPopUp;
import com.melvavel.jimsdk.jetim.model.MessageModel;
import com.melvavel.jimsdk.jetim.model.content.chat.MsgTextContent;

import java.util.ArrayList;
import java.util.List;

/**
 * The long-press menu of one message: which actions it offers, by the message's type and state.
 * Actions: 289 copy, 290 forward, 291 delete, 292 withdraw, 293 quote, 294 collect, 295 select,
 * 296 options, 297 translate, 304 hide translation, 305 copy translation, 306 add sticker,
 * 307 sticker package, 308 play in earpiece.
 */
public class MessageMenu {

    private static final MessageMenu INSTANCE = new MessageMenu();

    public final List<Integer> items = new ArrayList<>();
    private MessageModel message;
    private MessageMenuPopUp popup;
    private boolean isText;

    public static MessageMenu getInstance() {
        return INSTANCE;
    }

    public MessageMenu init(int position, MessageModel msg, boolean showLinkArea) {
        message = msg;
        items.clear();
        int type = msg.getMessageType();
        isText = type == 0 || type == 10 || type == 500;
        if (isText) {
            items.add(289);
        }
        if (isText || type == 1 || type == 2 || type == 5 || type == 12 || type == 18) {
            items.add(290);
        }
        if (type == 12) {
            items.add(306);
            items.add(307);
        }
        if (type == 4) {
            items.add(308);
        }
        if (isText || type == 1 || type == 2 || type == 4 || type == 5 || type == 12 || type == 21) {
            items.add(293);
        }
        if (isText || type == 1 || type == 2 || type == 5) {
            items.add(294);
        }
        if (isText && showLinkArea && msg.getMessageTypeBaseModel() instanceof MsgTextContent
                && ((MsgTextContent) msg.getMessageTypeBaseModel()).getTranslateOptions() != null) {
            items.add(296);
        }
        if (!items.isEmpty() || type == 21) {
            items.add(295);
            items.add(291);
        }
        return this;
    }

    public MessageMenu setWithdrawEnabled(int position, boolean enabled) {
        if (enabled && !items.isEmpty()) {
            items.add(items.size() - 1, 292);
        }
        return this;
    }

    /** A shown translation can be hidden; a text without one can be translated. */
    public MessageMenu setTranslated(boolean translated) {
        if (isText) {
            items.add(translated ? 304 : 297);
        }
        return this;
    }

    /** @param hasTranslation the message has translated text; it is copied only while shown */
    public void setCopyEnabled(boolean hasTranslation, boolean shown) {
        if (isText && hasTranslation && shown) {
            items.add(305);
        }
    }

    public boolean hasMenu() {
        return !items.isEmpty();
    }

    public MessageModel getMessage() {
        return message;
    }

    public void setPopup(MessageMenuPopUp popup) {
        this.popup = popup;
    }

    public BasePopupView getPopup() {
        return popup;
    }

    public void release() {
        if (popup != null) {
            popup.dismiss();
        }
        popup = null;
        message = null;
        items.clear();
    }
}
