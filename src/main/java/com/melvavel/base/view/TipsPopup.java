package com.melvavel.base.view;

import android.content.Context;

import androidx.annotation.NonNull;

import com.melvavel.base.view.custom.CustomRightPrimaryPopup;

/**
 * A tip with one confirm action; the text can be replaced while it shows.
 */
public class TipsPopup extends CustomRightPrimaryPopup {

    public TipsPopup(@NonNull Context context, String title, String content) {
        super(context, title, content);
    }

    public void setContent(String content) {
        setMessage(content);
    }
}
