package com.melvavel.im.chat.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melvavel.im.chat.R;
import com.melvavel.im.chat.bean.EmojiPackage;

import java.util.List;

/**
 * The tab row under the emoji pages: one tab per package, the shown one marked.
 */
public class EmojiPackageAdapter extends BaseQuickAdapter<EmojiPackage, BaseViewHolder> {

    public EmojiPackageAdapter(List<EmojiPackage> data) {
        super(R.layout.item_emoji_package, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, EmojiPackage item) {
        holder.setText(R.id.tv_package_name, item.name);
        holder.itemView.setSelected(item.isSelect);
    }
}
