/*
 * Renders a row of chat shortcut entries, each wrapped in a ChatLinkVO that carries a type. Types
 * 1 and 2 are fixed entries with a localized label, their own background and their own text
 * colour. Every other type shows the link's name and its remote icon. convert first turns the type
 * into a label, a marker in res and a background, then a second switch on that marker sets the
 * text colour and the icon's visibility. ChatLinkVO compares entries by type and link id.
 */
package com.melvavel.im.chat.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.melvavel.im.chat.R;
import com.melvavel.im.chat.api.ChatLinkGetListApi;
import com.melvavel.jimsdk.imageloader.ImageLoader;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.Objects;

import java.util.List;

public class ChatLinkRvAdapter extends BaseQuickAdapter<ChatLinkRvAdapter.ChatLinkVO, BaseViewHolder> {

    public ChatLinkRvAdapter(List<ChatLinkVO> data) {
        super(R.layout.item_chat_link_rv, data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, ChatLinkVO item) {
        ImageView iv = helper.getView(R.id.iv);
        iv.setImageBitmap(null);
        // The defaults are an empty label, marker -1 (load the link's icon) and the plain white
        // rounded background.
        String text = "";
        int res = -1;
        int backgroundRes = R.drawable.selector_round_corner_6_white;
        switch (item.getType()) {
            case 1: {
                text = StringUtils.getString(R.string.chat_history_text_message);
                // -2 and -3 are markers read by the second switch below, not drawable ids.
                res = -2;
                backgroundRes = R.drawable.bg_chat_link_item_blue;
                break;
            }
            case 2: {
                text = StringUtils.getString(R.string.chat_group_notice);
                res = -3;
                backgroundRes = R.drawable.bg_chat_link_item_group_notice;
                break;
            }
            default:
                // Both the link and its name are checked, so a missing link or a null name leaves
                // the label empty.
                if (item.getLink() != null && item.getLink().getName() != null) {
                    text = item.getLink().getName();
                }
        }
        helper.setText(R.id.tv_name, text);
        // Colour, background and icon visibility are reset on every bind because rows are
        // recycled. The switch below then overrides them for the fixed entries.
        helper.setTextColor(R.id.tv_name, ColorUtils.getColor(R.color.color_2E3033_C2C5CC));
        helper.setBackgroundResource(R.id.area, backgroundRes);
        iv.setVisibility(View.VISIBLE);
        switch (res) {
            case -3: {
                helper.setTextColor(R.id.tv_name, ColorUtils.getColor(R.color.color_FF9327));
                iv.setVisibility(View.GONE);
                break;
            }
            case -2: {
                helper.setTextColor(R.id.tv_name, ColorUtils.getColor(R.color.colorPrimary));
                iv.setVisibility(View.GONE);
                break;
            }
            case -1:
                // With no link, an empty string goes to the loader, and the placeholder and error
                // drawable are both the same quick icon.
                ImageLoader.getInstance().load(item.getLink() != null ? item.getLink().getIcon() : "")
                        .placeholder(R.drawable.ic_pop_quick)
                        .error(R.drawable.ic_pop_quick)
                        .into(iv);
                break;
            default:
                iv.setImageResource(res);
        }
    }

    public static class ChatLinkVO {
        public ChatLinkGetListApi.ChatLinkDTO link;
        public int type; // 1：客户端文字消息 2：群公告 3：链接

        @Override
        public boolean equals(Object o) {
            if (this == o)
                return true;
            if (o == null || getClass() != o.getClass())
                return false;
            // For example, two type-3 entries whose links have the same id are equal even if their
            // names differ, and two type-1 entries without links are equal.
            ChatLinkVO linkVO = (ChatLinkVO) o;
            if (type != linkVO.type)
                return false;
            if (link == null && linkVO.link == null)
                return true;
            if (link == null || linkVO.link == null)
                return false;
            // Objects.equals treats two null ids as equal.
            return Objects.equals(link.getId(), linkVO.link.getId());
        }

        @Override
        public String toString() {
            return "ChatLinkVO{" +
                    "link=" + link +
                    ", type=" + type +
                    '}';
        }

        public ChatLinkVO(int type) {
            this.type = type;
        }

        public ChatLinkVO(ChatLinkGetListApi.ChatLinkDTO link) {
            this.link = link;
            // Every entry built from a link is type 3, so it takes the default, name-and-icon
            // branch in convert.
            this.type = 3;
        }

        @Override
        public int hashCode() {
            return Objects.hash(link, type);
        }

        public ChatLinkGetListApi.ChatLinkDTO getLink() {
            return link;
        }

        public int getType() {
            return type;
        }
    }
}
