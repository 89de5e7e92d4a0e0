/*
 * Lists the chat's links, one row each with a name and edit and delete buttons. The rows come from
 * a list shared with the caller; refresh rebuilds them from it, and removeLink removes an entry
 * from that list and rebuilds. Taps go to the operate listener with the row's entry.
 */
package com.melvavel.im.chat.pop;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.BasePopupView;
import com.melvavel.im.chat.R;
import com.melvavel.im.chat.adapter.ChatLinkRvAdapter;

import java.util.List;

/**
 * The chat's server links, each with edit and delete.
 */
public class ChatLinksSettingPopup extends BasePopupView {

    public interface OnOperateListener {
        void onLinkEdit(ChatLinkRvAdapter.ChatLinkVO vo);

        void onLinkDelete(ChatLinkRvAdapter.ChatLinkVO vo);
    }

    /**
     * The caller's own list; removeLink changes it in place.
     */
    private final List<ChatLinkRvAdapter.ChatLinkVO> linkList;
    private final LinearLayout rows;
    private OnOperateListener onOperateListener;

    public ChatLinksSettingPopup(@NonNull Context context, List<ChatLinkRvAdapter.ChatLinkVO> linkList) {
        super(context);
        this.linkList = linkList;
        // The row container is made and attached in the constructor, so refresh can fill it
        // whenever the list changes.
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        rows.setBackgroundResource(R.color.popup_bg);
        addView(rows);
    }

    public void setOnOperateListener(OnOperateListener listener) {
        this.onOperateListener = listener;
    }

    @Override
    protected void onCreate() {
        refresh();
    }

    /** Shows the links as linkList holds them now. */
    public void refresh() {
        // Clearing first keeps repeated refreshes from adding duplicate rows.
        rows.removeAllViews();
        for (ChatLinkRvAdapter.ChatLinkVO vo : linkList) {
            // Entries without a link get no row.
            if (vo.getLink() == null) {
                continue;
            }
            LinearLayout row = new LinearLayout(getContext());
            TextView name = text(vo.getLink().getName());
            // Zero width with weight 1 lets the name take the space left, pushing edit and delete
            // to the end.
            row.addView(name, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            TextView edit = text(getContext().getString(R.string.chat_link_edit));
            edit.setOnClickListener(v -> onOperateListener.onLinkEdit(vo));
            row.addView(edit);
            TextView delete = text(getContext().getString(R.string.chat_message_menu_delete));
            delete.setOnClickListener(v -> onOperateListener.onLinkDelete(vo));
            row.addView(delete);
            rows.addView(row);
        }
    }

    private TextView text(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        // setPadding takes pixels, so 24 is not scaled to screen density.
        view.setPadding(24, 24, 24, 24);
        return view;
    }

    public void removeLink(ChatLinkRvAdapter.ChatLinkVO vo) {
        linkList.remove(vo);
        refresh();
    }
}
