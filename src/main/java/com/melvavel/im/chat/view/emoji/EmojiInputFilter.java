/*
 * Scans the inserted text for each emoji string and puts a square ImageSpan of sizePx over every
 * occurrence, copying the source only when the first match is found. Returning null when nothing
 * matches leaves the inserted text as it is, per the InputFilter contract.
 */
package com.melvavel.im.chat.view.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

import androidx.core.content.ContextCompat;

import com.melvavel.im.chat.R;

/**
 * Shows each emoji text typed or pasted as its image, size in dp.
 */
public class EmojiInputFilter implements InputFilter {

    /** The emoji texts and, at the same index, their images. */
    public static final String[] emojiTexts = {"\uD83D\uDE02", "\uD83D\uDE0D", "\uD83D\uDE05", "\uD83D\uDE0B", "\uD83D\uDE31", "\uD83D\uDE0F", "\uD83D\uDE2D"};
    /**
     * Must keep the same length and order as emojiTexts, since the loop indexes both with the same
     * i.
     */
    public static final int[] emojiResIds = {R.drawable.e_02_joy, R.drawable.e_03_heart_eyes, R.drawable.e_04_sweat_smile,
            R.drawable.e_07_yum, R.drawable.e_12_scream, R.drawable.e_14_smirk, R.drawable.e_23_sob};

    private final Context context;
    private final int sizePx;

    public EmojiInputFilter(Context context, int sizeDp) {
        this.context = context;
        // dp times screen density, rounded: 20 dp at density 3 gives 60 px.
        this.sizePx = Math.round(sizeDp * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        SpannableStringBuilder result = null;
        String text = source.subSequence(start, end).toString();
        for (int i = 0; i < emojiTexts.length; i++) {
            // Match offsets are relative to start, and they line up with result because result
            // copies only source start to end.
            for (int at = text.indexOf(emojiTexts[i]); at >= 0; at = text.indexOf(emojiTexts[i], at + 1)) {
                if (result == null) {
                    result = new SpannableStringBuilder(source, start, end);
                }
                Drawable drawable = ContextCompat.getDrawable(context, emojiResIds[i]);
                // Each match gets its own drawable with fixed bounds, because ImageSpan draws at
                // the drawable's bounds.
                drawable.setBounds(0, 0, sizePx, sizePx);
                result.setSpan(new ImageSpan(drawable), at, at + emojiTexts[i].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return result;
    }
}
