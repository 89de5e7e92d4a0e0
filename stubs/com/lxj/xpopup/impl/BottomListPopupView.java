package com.lxj.xpopup.impl;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lxj.xpopup.R;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;

/**
 * Stand-in for XPopup's bottom list: the caller's list layout (id recyclerView, optional tv_title)
 * with one item layout (id tv_text) per entry; a tap dismisses and reports the entry.
 */
public class BottomListPopupView extends BasePopupView {

    private final int layoutId;
    private final int itemLayoutId;
    private final CharSequence title;
    private final String[] data;
    private final OnSelectListener selectListener;

    public BottomListPopupView(@NonNull Context context, int layoutId, int itemLayoutId, CharSequence title,
                               String[] data, OnSelectListener selectListener) {
        super(context);
        this.layoutId = layoutId;
        this.itemLayoutId = itemLayoutId;
        this.title = title;
        this.data = data;
        this.selectListener = selectListener;
    }

    @Override
    protected int getImplLayoutId() {
        return layoutId;
    }

    @Override
    protected void onCreate() {
        // No icons, checked mark or cancel view here, unlike XPopup's bottom list.
        TextView titleTv = findViewById(R.id.tv_title);
        if (titleTv != null) {
            titleTv.setText(title);
            titleTv.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
        }
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View item = LayoutInflater.from(parent.getContext()).inflate(itemLayoutId, parent, false);
                return new RecyclerView.ViewHolder(item) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView.findViewById(R.id.tv_text)).setText(data[position]);
                holder.itemView.setOnClickListener(v -> {
                    int at = holder.getBindingAdapterPosition();
                    // Dismisses on every tap without reading popupInfo.autoDismiss, which in
                    // XPopup decides whether a selection dismisses.
                    dismiss();
                    if (selectListener != null) {
                        selectListener.onSelect(at, data[at]);
                    }
                });
            }

            @Override
            public int getItemCount() {
                return data.length;
            }
        });
    }
}
