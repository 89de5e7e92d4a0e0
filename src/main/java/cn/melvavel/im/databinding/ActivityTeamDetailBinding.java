/*
 * Binds the team detail layout: inflate builds the view tree with no parent, and the private
 * constructor looks up each widget by id once, so screens read fields instead of calling
 * findViewById. Every field is final and set only in the constructor, so a binding always matches
 * the tree it was made from.
 */
package cn.melvavel.im.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import cn.melvavel.im.R;

/**
 * View binding of activity_team_detail.xml, written as the generator would.
 */
public final class ActivityTeamDetailBinding implements ViewBinding {

    /**
     * Root of the inflated tree, returned by getRoot so the screen can pass it to setContentView.
     */
    private final View rootView;
    public final TextView ivLeftBack;
    public final TextView teamDetailsEditNameIv;
    public final TextView teamDetailsSetTopTv;
    /**
     * Held as a plain View, so without a cast only View methods such as click listeners or
     * visibility are available.
     */
    public final View peopleLayout;
    public final ImageView teamDetailsQrcodeIv;
    public final TextView teamDetailsInviteCodeCopyIv;
    public final TextView teamDetailsDownloadLinksCopyIv;
    public final TextView teamDetailsNameTv;
    public final TextView teamDetailsInviteCodeTv;
    public final TextView teamDetailsDownloadLinksTv;
    public final TextView teamDetailsTotalTv;
    public final TextView teamDetailsYesterdayTv;
    public final TextView teamDetailsTodayTv;
    public final TextView teamDetailsMonthTv;

    /**
     * findViewById returns null when the layout has no view with that id, and that null is stored
     * as is; a view whose type differs from its field throws ClassCastException here.
     */
    private ActivityTeamDetailBinding(View rootView) {
        this.rootView = rootView;
        ivLeftBack = rootView.findViewById(R.id.iv_left_back);
        teamDetailsEditNameIv = rootView.findViewById(R.id.team_details_edit_name_iv);
        teamDetailsSetTopTv = rootView.findViewById(R.id.team_details_set_top_tv);
        peopleLayout = rootView.findViewById(R.id.people_layout);
        teamDetailsQrcodeIv = rootView.findViewById(R.id.team_details_qrcode_iv);
        teamDetailsInviteCodeCopyIv = rootView.findViewById(R.id.team_details_invite_code_copy_iv);
        teamDetailsDownloadLinksCopyIv = rootView.findViewById(R.id.team_details_download_links_copy_iv);
        teamDetailsNameTv = rootView.findViewById(R.id.team_details_name_tv);
        teamDetailsInviteCodeTv = rootView.findViewById(R.id.team_details_invite_code_tv);
        teamDetailsDownloadLinksTv = rootView.findViewById(R.id.team_details_download_links_tv);
        teamDetailsTotalTv = rootView.findViewById(R.id.team_details_total_tv);
        teamDetailsYesterdayTv = rootView.findViewById(R.id.team_details_yesterday_tv);
        teamDetailsTodayTv = rootView.findViewById(R.id.team_details_today_tv);
        teamDetailsMonthTv = rootView.findViewById(R.id.team_details_month_tv);
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityTeamDetailBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent and attachToRoot false, the layout's own root view is returned; root
        // layout params that depend on a parent are not applied until the caller attaches it, as
        // setContentView does.
        return new ActivityTeamDetailBinding(inflater.inflate(R.layout.activity_team_detail, null, false));
    }
}
