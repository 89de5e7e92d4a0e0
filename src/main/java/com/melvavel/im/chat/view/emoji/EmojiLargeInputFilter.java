/*
 * Cuts the insert down to the room left under maxLength, then lets the parent add the emoji
 * images.
 */
package com.melvavel.im.chat.view.emoji;

import android.content.Context;
import android.text.Spanned;

/**
 * EmojiInputFilter for the input box, which also keeps the text within maxLength.
 */
public class EmojiLargeInputFilter extends EmojiInputFilter {

    private final int maxLength;

    public EmojiLargeInputFilter(Context context, int sizeDp, int maxLength) {
        super(context, sizeDp);
        this.maxLength = maxLength;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // The room counts only the text kept outside the replaced range: maxLength 10, dest length
        // 8 and replacing 2 gives 10 - 6 = 4.
        int room = maxLength - (dest.length() - (dend - dstart));
        if (room <= 0) {
            return "";
        }
        if (end - start > room) {
            end = start + room;
            CharSequence shown = super.filter(source, start, end, dest, dstart, dend);
            // A null from super would mean keeping the whole untrimmed source, so the trimmed part
            // is returned instead.
            return shown != null ? shown : source.subSequence(start, end);
        }
        return super.filter(source, start, end, dest, dstart, dend);
    }
}
