/*
 * Registers itself as a global layout listener on contentView when constructed. On each layout
 * pass it recomputes the covered height and the keyboard's visibility through KeyBoardUtils,
 * calling the listener only when either one changed. release unregisters it and drops the
 * listener.
 */
package com.melvavel.im.chat.view.listener;

import android.view.View;
import android.view.ViewTreeObserver;

import androidx.appcompat.app.AppCompatActivity;

import com.melvavel.im.chat.utils.KeyBoardUtils;

/**
 * Reports the soft keyboard showing and hiding, with its height, from the window's visible frame.
 */
public class KeyboardChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface KeyBoardListener {
        /** Pixels below the window that are not the keyboard (e.g. a navigation bar). */
        int getKeyboardOffset();

        void onKeyboardChanged(boolean keyboardVisible, int height);
    }

    private final AppCompatActivity activity;
    private final View contentView;
    private KeyBoardListener keyBoardListener;
    private boolean lastVisible;
    private int lastHeight;

    public KeyboardChangeListener(AppCompatActivity activity, View contentView) {
        this.activity = activity;
        this.contentView = contentView;
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void setKeyBoardListener(KeyBoardListener listener) {
        this.keyBoardListener = listener;
    }

    @Override
    public void onGlobalLayout() {
        if (keyBoardListener == null) {
            return;
        }
        // The offset is subtracted and the result clamped at zero: 900 px covered with a 120 px
        // offset reports 780.
        int height = Math.max(0, KeyBoardUtils.getCoveredHeight(activity) - keyBoardListener.getKeyboardOffset());
        boolean visible = KeyBoardUtils.isSoftInputVisible(activity);
        // These start as false and 0, so a first pass with no keyboard and nothing covered reports
        // nothing.
        if (visible != lastVisible || height != lastHeight) {
            lastVisible = visible;
            lastHeight = height;
            keyBoardListener.onKeyboardChanged(visible, height);
        }
    }

    public void release() {
        contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        // With the listener null, any pass still delivered returns at once.
        keyBoardListener = null;
    }
}
