/*
 * Shows an emoji grid mixed with section titles. Each EmojiBean's item type picks the image layout
 * or the title layout registered in the constructor. getItem returns null for positions outside
 * the data, and convert skips null items.
 */
package com.melvavel.im.chat.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.melvavel.im.chat.R;
import com.melvavel.im.chat.bean.EmojiBean;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class EmojiAdapter extends BaseMultiItemQuickAdapter<EmojiBean, BaseViewHolder> {

    public EmojiAdapter(List<EmojiBean> data) {
        super(data);
        addItemType(EmojiBean.TYPE_EMOJI, R.layout.item_emoji);
        addItemType(EmojiBean.TYPE_TITLE, R.layout.item_emoji_title);
    }

    @Override
    public EmojiBean getItem(int position) {
        // Out-of-range positions, including negative ones, give null instead of reaching the base
        // lookup.
        if (position < getData().size() && position >= 0) {
            return super.getItem(position);
        }
        return null;
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, EmojiBean item) {
        if (item == null) {
            return;
        }
        switch (item.getItemType()) {
            case EmojiBean.TYPE_EMOJI:
                ((ImageView) helper.findView(R.id.emoji_iv))
                        .setImageResource(item.resId);
                break;
            case EmojiBean.TYPE_TITLE:
                ((TextView) helper.findView(R.id.tv_title)).setText(item.title);
                break;
            // Items whose type was not registered bind nothing.
            default:
                break;
        }
    }
}
