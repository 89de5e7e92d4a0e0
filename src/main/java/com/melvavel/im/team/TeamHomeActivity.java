/*
 * Team home screen showing the user's invite counts for today, yesterday and the month, above a
 * paged list of teams with pull-to-refresh and load-more. initView creates the adapter and
 * requests the summary and the first page. onEvent wires the adapter and refresh listeners, so it
 * needs the adapter to exist already. The page field is shared between the refresh listener and
 * loadTeamList, which uses it to build the request and to decide whether to replace or append
 * records. Creating a team, or returning from a team's details with RESULT_OK, refreshes the list
 * automatically.
 */
package com.melvavel.im.team;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;

import cn.melvavel.im.R;
import cn.melvavel.im.databinding.ActivityTeamHomeBinding;

import com.melvavel.base.activity.BaseActivity;
import com.melvavel.base.http.api.TeamHomeInfoApi;
import com.melvavel.base.http.api.TeamListApi;
import com.melvavel.base.http.model.TeamInfoModel;
import com.melvavel.base.utils.ClipboardUtils;
import com.melvavel.base.utils.SpManager;
import com.melvavel.base.utils.ToastUtil;
import com.melvavel.im.team.adapter.TeamAdapter;
import com.melvavel.jimsdk.http.HttpEngine;
import com.melvavel.jimsdk.http.HttpListener;
import com.melvavel.jimsdk.http.SimpleHttpCallback;
import com.melvavel.jimsdk.http.core.HttpData;
import com.melvavel.jimsdk.http.model.LoginModel;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.luck.picture.lib.utils.UiModeUtil;
import com.lxj.xpopup.util.XPopupUtils;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

public class TeamHomeActivity extends BaseActivity<ActivityTeamHomeBinding> {

    /**
     * 当前页码
     */
    private int page = 1;

    /**
     * 每页数量
     */
    private int pageSize = 10;

    /**
     * 登录信息
     */
    private LoginModel loginModel;

    /**
     * 适配器
     */
    private TeamAdapter adapter;

    /**
     * Read once in initView and passed only to the adapter.
     */
    private boolean isRtl;

    public static void start(Context context) {
        context.startActivity(new Intent(context, TeamHomeActivity.class));
    }

    @Override
    public void onEvent() {
        click(mBinding.ivLeftBack, this::onBackClick);
        click(mBinding.fragmentTeamCreateTv, this::onCreateTeamClick);

        mBinding.refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page is raised before the request so loadTeamList asks for the next one;
                // onFail lowers it again.
                page++;
                loadTeamList();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting to 1 makes loadTeamList replace the adapter's records instead of
                // appending to them.
                page = 1;
                loadTeamList();
            }
        });

        // Both listeners use the adapter that initView creates.
        adapter.setOnItemClickListener(this::onItemClick);
        adapter.setOnItemChildClickListener(this::onInviteCopyClick);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!UiModeUtil.isDarkMode(this)) {
            mBinding.getRoot().setBackgroundResource(R.mipmap.bg_team);
            mBinding.teamHomeAllDataIv.setImageResource(R.mipmap.bg_team_all_data);
        } else {
            mBinding.getRoot().setBackgroundResource(R.mipmap.bg_team_dark);
            mBinding.teamHomeAllDataIv.setImageResource(R.mipmap.bg_team_all_data_dark);
        }
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onCreateTeamClick(View view) {
        // Shares resultLauncher with the details screen, so either screen returning RESULT_OK
        // refreshes the list.
        CreateTeamActivity.start(this, resultLauncher);
    }

    private final ActivityResultLauncher<Intent> resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            this::onCreateResult);

    private void onCreateResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            // autoRefresh goes through onRefresh, so page drops to 1 and the list reloads from the
            // start.
            mBinding.refreshLayout.autoRefresh();
        }
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The lambda's adapter parameter shadows the field, hence this.adapter; the position
        // indexes the adapter's data.
        TeamDetailActivity.start(this, this.adapter.getItem(position).getTeamId(), resultLauncher);
    }

    private void onInviteCopyClick(BaseQuickAdapter adapter, View view, int position) {
        // Clicks on any other child view are ignored here.
        if (view.getId() == R.id.item_team_invite_copy_iv) {
            TeamInfoModel item = this.adapter.getItem(position);
            String inviteCode = item.getInviteCode();
            // An item with a null or empty code copies nothing and shows no toast.
            if (TextUtils.isEmpty(inviteCode)) {
                return;
            }

            ClipboardUtils.copyText(this, inviteCode);
            ToastUtil.show(R.string.copy_success);
        }
    }

    @Override
    public void initView() {
        isRtl = XPopupUtils.isLayoutRtl(this);
        // Read once here; loadTeamHomeInfo sends its user id.
        loginModel = SpManager.getInstance().getLoginModel();
        adapter = new TeamAdapter(R.layout.item_team, isRtl);
        mBinding.teamRv.setAdapter(adapter);

        loadTeamHomeInfo();
        // The summary and the first page are requested together, but only the summary request
        // shows the loading dialog.
        loadTeamList();
    }

    private void loadTeamHomeInfo() {
        showLoadingDialog("");
        HttpEngine.request(this, new TeamHomeInfoApi().setUserUid(loginModel.getUserUID()), new SimpleHttpCallback<HttpData<TeamInfoModel>>(new HttpListener<>()) {
            @Override
            public void onSucceed(HttpData<TeamInfoModel> data) {
                hideDialog();
                // Without data the counts keep the values set by the layout.
                if (data.getData() != null) {
                    TeamInfoModel model = data.getData();
                    mBinding.teamTodayTv.setText(String.valueOf(model.getTodayInviteNum()));
                    mBinding.teamYestodayTv.setText(String.valueOf(model.getYesterdayInviteNum()));
                    mBinding.teamMonthTv.setText(String.valueOf(model.getMouthInviteCount()));
                }
            }

            @Override
            public void onFail(Exception e) {
                hideDialog();
                super.onFail(e);
            }
        });
    }

    private void loadTeamList() {
        HttpEngine.request(this, new TeamListApi().setPage(page).setPageSize(pageSize), new SimpleHttpCallback<HttpData<TeamListApi.TeamListResult>>(new HttpListener<>()) {
            @Override
            public void onSucceed(HttpData<TeamListApi.TeamListResult> data) {
                if (data.getData() != null) {
                    // Page 1, from initView or a refresh, replaces the list; every later page is
                    // appended.
                    if (page == 1) {
                        adapter.setList(data.getData().getRecords());
                    } else {
                        adapter.addData(data.getData().getRecords());
                    }
                    // finishRefresh is called on every successful reply, even after a load-more,
                    // so a running refresh always ends.
                    mBinding.refreshLayout.finishRefresh();
                    // Page 3 with size 10 and a total of 25 or exactly 30 gives 30 >= total, so this
                    // branch runs.
                    if (page * pageSize >= data.getData().getTotal()) {
                        mBinding.refreshLayout.finishLoadMoreWithNoMoreData();
                    } else {
                        mBinding.refreshLayout.finishLoadMore();
                    }
                }
            }

            @Override
            public void onFail(Exception e) {
                // The failed page is asked for again by the next load-more.
                if (page > 1) {
                    page--;
                }
                // Both finish calls pass false because the failure could have come from either a
                // refresh or a load-more.
                mBinding.refreshLayout.finishRefresh(false);
                mBinding.refreshLayout.finishLoadMore(false);
                super.onFail(e);
            }
        });
    }
}
