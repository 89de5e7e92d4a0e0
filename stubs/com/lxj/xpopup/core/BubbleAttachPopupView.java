package com.lxj.xpopup.core;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

import androidx.annotation.NonNull;

/**
 * Stand-in for XPopup's bubble popup: a rounded bubble of the given colour, shown at its anchor.
 */
public class BubbleAttachPopupView extends BasePopupView {

    public int bubbleBgColor;
    public int arrowHeight;
    public int arrowWidth;

    public BubbleAttachPopupView(@NonNull Context context) {
        super(context);
    }

    public BubbleAttachPopupView setBubbleBgColor(int color) {
        bubbleBgColor = color;
        GradientDrawable bubble = new GradientDrawable();
        bubble.setColor(color);
        // Only a rounded background with no arrow, unlike XPopup's bubble.
        bubble.setCornerRadius(arrowHeight + 8);
        setBackground(bubble);
        return this;
    }

    public BubbleAttachPopupView setArrowHeight(int arrowHeight) {
        this.arrowHeight = arrowHeight;
        return this;
    }

    public BubbleAttachPopupView setArrowWidth(int arrowWidth) {
        this.arrowWidth = arrowWidth;
        return this;
    }
}
