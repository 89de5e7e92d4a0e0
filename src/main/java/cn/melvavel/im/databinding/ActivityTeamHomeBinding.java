/*
 * Binds the team home layout: the refresh wrapper, the RecyclerView of teams and the today,
 * yesterday and month count fields. inflate creates the tree and the constructor resolves every
 * field once by id.
 */
package cn.melvavel.im.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import cn.melvavel.im.R;

/**
 * View binding of activity_team_home.xml, written as the generator would.
 */
public final class ActivityTeamHomeBinding implements ViewBinding {

    private final View rootView;
    public final TextView ivLeftBack;
    public final TextView fragmentTeamCreateTv;
    /**
     * The layout's view must be a SmartRefreshLayout, or this assignment throws ClassCastException
     * when the binding is built.
     */
    public final SmartRefreshLayout refreshLayout;
    public final ImageView teamHomeAllDataIv;
    public final RecyclerView teamRv;
    public final TextView teamTodayTv;
    public final TextView teamYestodayTv;
    public final TextView teamMonthTv;

    private ActivityTeamHomeBinding(View rootView) {
        this.rootView = rootView;
        ivLeftBack = rootView.findViewById(R.id.iv_left_back);
        fragmentTeamCreateTv = rootView.findViewById(R.id.fragment_team_create_tv);
        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        teamHomeAllDataIv = rootView.findViewById(R.id.team_home_all_data_iv);
        teamRv = rootView.findViewById(R.id.team_rv);
        teamTodayTv = rootView.findViewById(R.id.team_today_tv);
        teamYestodayTv = rootView.findViewById(R.id.team_yestoday_tv);
        teamMonthTv = rootView.findViewById(R.id.team_month_tv);
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityTeamHomeBinding inflate(@NonNull LayoutInflater inflater) {
        // Same parentless inflation as the other bindings; BaseActivity calls this method
        // reflectively, by its exact name and single LayoutInflater parameter.
        return new ActivityTeamHomeBinding(inflater.inflate(R.layout.activity_team_home, null, false));
    }
}
