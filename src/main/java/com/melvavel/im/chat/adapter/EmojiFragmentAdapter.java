/*
 * Feeds a RecyclerView with one page per EmojiPackage, each page a grid. onBindViewHolder builds a
 * fresh inner adapter on every bind. The package whose id equals EmojiManage.DEFAULT_PACKAGE_ID
 * gets the built-in emoji in seven columns plus a delete button; any other package gets its
 * stickers in four columns. Taps go out through EmojiFragmentAdapterListener. The package list is
 * shared with the caller, who changes it and then calls refreshPage or refreshPages.
 */
package com.melvavel.im.chat.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melvavel.im.chat.R;
import com.melvavel.im.chat.bean.EmojiBean;
import com.melvavel.im.chat.bean.EmojiPackage;
import com.melvavel.im.chat.bean.StickersBean;
import com.melvavel.im.chat.utils.EmojiManage;
import com.melvavel.im.chat.view.emoji.EmojiInputFilter;
import com.melvavel.jimsdk.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The emoji panel's pages, one per package: the system emoji with a delete cell, or a grid of
 * stickers.
 */
public class EmojiFragmentAdapter extends RecyclerView.Adapter<EmojiFragmentAdapter.PageHolder> {

    /**
     * Host callbacks for the three kinds of tap a page can report.
     */
    public interface EmojiFragmentAdapterListener {
        void onDeleteClick();

        void onStickerClick(StickersBean bean);

        void onEmojiClick(View view, EmojiBean bean);
    }

    private final AppCompatActivity activity;
    private final EmojiFragmentAdapterListener listener;
    /**
     * Kept by reference, not copied, so the caller's changes show after a refresh call.
     */
    private final List<EmojiPackage> packages;

    public EmojiFragmentAdapter(AppCompatActivity activity, EmojiFragmentAdapterListener listener, List<EmojiPackage> packages) {
        this.activity = activity;
        this.listener = listener;
        this.packages = packages;
    }

    public void refreshPage(int position) {
        notifyItemChanged(position);
    }

    public void refreshPages() {
        // Rebinds every page, which rebuilds each page's inner grid adapter.
        notifyItemRangeChanged(0, getItemCount());
    }

    @Override
    public int getItemCount() {
        return packages.size();
    }

    @NonNull
    @Override
    public PageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PageHolder(LayoutInflater.from(activity).inflate(R.layout.item_emoji_page, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PageHolder holder, int position) {
        EmojiPackage emojiPackage = packages.get(position);
        View delete = holder.itemView.findViewById(R.id.emoji_delete_tv);
        // equals is called on the constant, so a null package id falls through to the sticker
        // branch.
        if (EmojiManage.DEFAULT_PACKAGE_ID.equals(emojiPackage.id)) {
            List<EmojiBean> emoji = new ArrayList<>();
            for (int i = 0; i < EmojiInputFilter.emojiResIds.length; i++) {
                // i is kept as the emoji's index, so EmojiBean.index matches its position in
                // emojiResIds.
                emoji.add(new EmojiBean(EmojiInputFilter.emojiResIds[i], EmojiBean.TYPE_EMOJI, i));
            }
            EmojiAdapter adapter = new EmojiAdapter(emoji);
            // The tapped item is looked up by position in the inner adapter at tap time.
            adapter.setOnItemClickListener((a, view, at) -> listener.onEmojiClick(view, adapter.getItem(at)));
            holder.grid.setLayoutManager(new GridLayoutManager(activity, 7));
            holder.grid.setAdapter(adapter);
            // Visibility is set in both branches because holders are recycled between the emoji
            // page and sticker pages.
            delete.setVisibility(View.VISIBLE);
            delete.setOnClickListener(v -> listener.onDeleteClick());
        } else {
            // Copies the stickers so the inner adapter works on its own list.
            StickerAdapter adapter = new StickerAdapter(new ArrayList<>(emojiPackage.stickers));
            adapter.setOnItemClickListener((a, view, at) -> listener.onStickerClick(adapter.getItem(at)));
            holder.grid.setLayoutManager(new GridLayoutManager(activity, 4));
            holder.grid.setAdapter(adapter);
            delete.setVisibility(View.GONE);
        }
    }

    static class PageHolder extends RecyclerView.ViewHolder {
        final RecyclerView grid;

        PageHolder(@NonNull View itemView) {
            super(itemView);
            grid = itemView.findViewById(R.id.emoji_grid_rv);
        }
    }

    /**
     * One sticker cell shows the name plus a thumbnail, with the ic_sticker drawable while loading
     * and on error.
     */
    static class StickerAdapter extends BaseQuickAdapter<StickersBean, BaseViewHolder> {
        StickerAdapter(List<StickersBean> data) {
            super(R.layout.item_sticker, data);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder holder, StickersBean item) {
            holder.setText(R.id.sticker_name_tv, item.getName());
            ImageLoader.getInstance().load(item.getThumbUrl()).placeholder(R.drawable.ic_sticker)
                    .error(R.drawable.ic_sticker).into((ImageView) holder.getView(R.id.sticker_iv));
        }
    }
}
