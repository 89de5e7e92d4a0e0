/*
 * Keeps a map of mention texts to uids, filled by setMentionMap, and finds those texts in the
 * input by plain string search each time getMentionList runs. The delete key reuses that search to
 * remove a whole mention in one step, and a text watcher reports each one-character insert to the
 * listener.
 */
package com.melvavel.im.chat.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The chat input. Mentions ("@name ") are remembered with their uid, reported by position and
 * deleted whole.
 */
public class ChatInputEditText extends AppCompatEditText {

    public interface OnMentionInputListener {
        /** A single character was typed. */
        void onMentionCharInput(String text);
    }

    /** Mention text ("@name ") to uid. */
    private final Map<String, String> mentions = new HashMap<>();
    private OnMentionInputListener mentionInputListener;

    public ChatInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count is how many characters were just inserted, so deletions and
                // multi-character pastes are not reported.
                if (count == 1 && mentionInputListener != null) {
                    mentionInputListener.onMentionCharInput(s.subSequence(start, start + 1).toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void setMentionMap(Map<String, String> mentionMap) {
        mentions.putAll(mentionMap);
    }

    public void setOnMentionInputListener(OnMentionInputListener listener) {
        this.mentionInputListener = listener;
    }

    /**
     * @return one map per mention in the text: "start", "end", "uid" and "name" (without "@")
     */
    public ArrayList<HashMap<String, Object>> getMentionList() {
        ArrayList<HashMap<String, Object>> list = new ArrayList<>();
        String text = String.valueOf(getText());
        for (Map.Entry<String, String> mention : mentions.entrySet()) {
            // Every occurrence of each key is found, so a mention written twice gives two entries;
            // the list follows map order, not text order.
            for (int at = text.indexOf(mention.getKey()); at >= 0; at = text.indexOf(mention.getKey(), at + 1)) {
                HashMap<String, Object> item = new HashMap<>();
                item.put("start", at);
                item.put("end", at + mention.getKey().length());
                item.put("uid", mention.getValue());
                // Key "@Ann " found at index 3 gives start 3, end 8 and name "Ann".
                item.put("name", mention.getKey().substring(1).trim());
                list.add(item);
            }
        }
        return list;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DEL
                && getSelectionStart() == getSelectionEnd() && deleteMentionBefore(getSelectionEnd())) {
            // Consuming the event keeps the normal one-character delete from also running.
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /** Deletes the whole mention that ends at, or contains, the cursor. */
    private boolean deleteMentionBefore(int cursor) {
        for (HashMap<String, Object> mention : getMentionList()) {
            int start = (int) mention.get("start");
            int end = (int) mention.get("end");
            // start < cursor skips a cursor sitting just before the "@": with a mention at 3 to 8,
            // cursor 5 or 8 deletes all of it, while cursor 3 deletes normally.
            if (start < cursor && cursor <= end) {
                getText().delete(start, end);
                return true;
            }
        }
        return false;
    }
}
