/*
 * Binds team models to rows, filling in the name and invite code. Each row's layout direction is
 * forced from the flag fixed at construction.
 */
package com.melvavel.im.team.adapter;

import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melvavel.base.http.model.TeamInfoModel;

import cn.melvavel.im.R;

/**
 * A team row: name and invite code, with the invite-copy view as a child click.
 */
public class TeamAdapter extends BaseQuickAdapter<TeamInfoModel, BaseViewHolder> {

    private final boolean isRtl;

    public TeamAdapter(int layoutResId, boolean isRtl) {
        super(layoutResId);
        this.isRtl = isRtl;
        // Registering the copy icon sends taps on it to the adapter's child-click listener; taps
        // elsewhere on the row do not go there.
        addChildClickViewIds(R.id.item_team_invite_copy_iv);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, TeamInfoModel item) {
        // The direction is set on every bind because recycled rows keep whatever direction they
        // had before.
        holder.itemView.setLayoutDirection(isRtl ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        holder.setText(R.id.item_team_name_tv, item.getTeamName());
        holder.setText(R.id.item_team_invite_code_tv, item.getInviteCode());
    }
}
