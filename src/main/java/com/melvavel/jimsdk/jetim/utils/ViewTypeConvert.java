package com.melvavel.jimsdk.jetim.utils;

/**
 * Row types: a message type, plus 10000 for a message the user sent.
 */
public class ViewTypeConvert {

    private static final int ME_SEND = 10000;

    public static int toViewType(int direction, int messageType) {
        return direction == 1 ? messageType + ME_SEND : messageType;
    }

    public static int getMessageType(int viewType) {
        return viewType >= ME_SEND / 2 ? viewType - ME_SEND : viewType;
    }
}
