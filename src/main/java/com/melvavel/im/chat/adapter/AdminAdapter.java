/*
 * Lists the members of a group who are managers, showing each one's avatar and display name next
 * to a remove control. Tapping remove opens a confirmation popup. On confirm, the row is removed
 * from the adapter's own data and the member's user id is passed to the listener given in the
 * constructor, which is left to act on it.
 */
package com.melvavel.im.chat.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.melvavel.base.view.custom.CustomRightPrimaryPopup;
import com.melvavel.im.chat.R;
import com.melvavel.jimsdk.imageloader.ImageLoader;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lxj.xpopup.XPopup;
import com.owen.im.internal.connect.db.model.GroupMember;

public class AdminAdapter extends BaseQuickAdapter<GroupMember, BaseViewHolder> {

    public interface RemoveManagerListener {
        void onManagerRemoved(String memberId);
    }

    public RemoveManagerListener removeListener;
    public Context context;

    public AdminAdapter(Context context, int layoutResId, RemoveManagerListener removeListener) {
        super(layoutResId);
        this.removeListener = removeListener;
        this.context = context;
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, GroupMember item) {
        ImageView avatar = helper.getView(R.id.item_contact_avatar);
        // The bitmap is cleared first so that a recycled row does not show the previous member's
        // avatar while the new one loads.
        avatar.setImageBitmap(null);
        ImageLoader.getInstance().load(item.getUserAvatar()).placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar).into(helper.getView(R.id.item_contact_avatar));
        helper.setText(R.id.item_contact_name, item.getRealShowName());
        TextView removeTV = helper.getView(R.id.item_contact_cancel);
        removeTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup's message is formatted with the display name of the member whose row
                // was tapped.
                CustomRightPrimaryPopup removeManagerPopup = new CustomRightPrimaryPopup(context,
                        context.getString(R.string.remove_manager_title),
                        context.getString(R.string.remove_manager_message, item.getRealShowName()));
                new XPopup.Builder(context)
                        .hasNavigationBar(false)
                        .asCustom(removeManagerPopup)
                        .show();
                // Removal runs only from this confirm callback.
                removeManagerPopup.setOnConfirmClickListener(() -> {
                    removeManager(item);
                });
            }

            public final void removeManager(GroupMember item) {
                String userUid = item.getUserUid();
                // The position is looked up while the item is still in the data list, because
                // getItemPosition cannot find it once it has been removed.
                notifyItemRemoved(getItemPosition(item));
                getData().remove(item);
                // With no listener, the removal only changes the local list.
                if (removeListener != null) {
                    removeListener.onManagerRemoved(userUid);
                }
            }
        });
    }
}
