/*
 * Shows one team's details, fetched by the team id the caller passed in, and lets the user rename
 * or pin the team, open its member list, copy its invite code and download link, and save its QR
 * code. loadTeamInfo fills the text views and then hands the model to generateQrCode.
 * generateQrCode builds the invite link and QR bitmap on a worker thread, and showQrCode puts both
 * on screen. A successful rename or pin sets the shared changed flag, and finish turns it into
 * RESULT_OK so the launching screen knows to reload.
 */
package com.melvavel.im.team;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;

import cn.melvavel.im.R;
import cn.melvavel.im.databinding.ActivityTeamDetailBinding;
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.melvavel.base.activity.BaseActivity;
import com.melvavel.base.http.api.TeamInfoApi;
import com.melvavel.base.http.api.TeamUpdateApi;
import com.melvavel.base.http.model.TeamInfoModel;
import com.melvavel.base.utils.ClipboardUtils;
import com.melvavel.base.utils.DimenUtils;
import com.melvavel.base.utils.SpManager;
import com.melvavel.base.utils.ToastUtil;
import com.melvavel.im.pop.ChangeTeamNamePopup;
import com.melvavel.jimsdk.http.HttpEngine;
import com.melvavel.jimsdk.http.HttpListener;
import com.melvavel.jimsdk.http.SimpleHttpCallback;
import com.melvavel.jimsdk.http.core.HttpData;
import com.melvavel.jimsdk.http.model.LoginModel;
import com.melvavel.jimsdk.manager.ThreadManager;
import com.melvavel.jimsdk.permissions.PermissionsUtils;
import com.melvavel.mediapick.ImageSaveUtil;
import com.luck.picture.lib.utils.UiModeUtil;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.lxj.xpopup.util.XPopupUtils;

import java.util.List;

/**
 * 团队详情页
 */
public class TeamDetailActivity extends BaseActivity<ActivityTeamDetailBinding> {

    private String teamId;
    private boolean isRtl;
    /**
     * Set only after a successful pin or rename and never reset, so one success is enough for
     * finish to report RESULT_OK.
     */
    boolean changed = false;

    @Override
    public void finish() {
        // When the flag is false no result is set, so the caller gets the default canceled code
        // and does not refresh.
        if (changed) {
            setResult(Activity.RESULT_OK, new Intent());
        }
        super.finish();
    }

    /**
     * The launcher belongs to the caller, so the result set in finish reaches the caller's own
     * callback; the "teamId" key must match the one initView reads.
     */
    public static void start(Context context, String teamID, ActivityResultLauncher<Intent> launcher) {
        Intent intent = new Intent(context, TeamDetailActivity.class);
        intent.putExtra("teamId", teamID);
        launcher.launch(intent);
    }

    @Override
    public void onEvent() {
        click(mBinding.ivLeftBack, this::onBackClick);
        click(mBinding.teamDetailsEditNameIv, this::onEditNameClick);
        click(mBinding.teamDetailsSetTopTv, this::onSetTopClick);

        click(mBinding.peopleLayout, this::onPeopleClick);
        mBinding.teamDetailsQrcodeIv.setOnLongClickListener(this::onQrLongClick);
        click(mBinding.teamDetailsInviteCodeCopyIv, this::copyInviteCode);
        click(mBinding.teamDetailsDownloadLinksCopyIv, this::copyDownloadLink);

    }

    private void onBackClick(View view) {
        finish();
    }

    private void onEditNameClick(View view) {
        // The name currently on screen becomes the dialog's starting text.
        showEditNameDialog(teamId, mBinding.teamDetailsNameTv.getText().toString());
    }

    private void copyInviteCode(View view) {
        // Copies whatever the view shows, with no emptiness check, unlike the download link below.
        String inviteCode = mBinding.teamDetailsInviteCodeTv.getText().toString();
        ClipboardUtils.copyText(this, inviteCode);
        ToastUtil.show(R.string.copy_success);
    }

    private void copyDownloadLink(View view) {
        // The full link is read from the tag that showQrCode sets, so until the QR code has been
        // built the tag is null, the string is empty and nothing is copied.
        Object tag = mBinding.teamDetailsDownloadLinksTv.getTag();
        String downloadLink = tag == null ? "" : tag.toString();
        if (!TextUtils.isEmpty(downloadLink)) {
            ClipboardUtils.copyText(this, downloadLink);
            ToastUtil.show(R.string.copy_success);
        }
    }

    private boolean onQrLongClick(View view) {
        showQrMenu();
        return true;
    }

    /**
     * 显示二维码菜单
     */
    private void showQrMenu() {
        // The menu holds a single entry, so position 0 is the only choice that saves.
        String[] qrDialogItems = {getString(R.string.group_qr_download)};
        new XPopup.Builder(TeamDetailActivity.this)
                .isCoverSoftInput(true)
                .asBottomList("", qrDialogItems, null, -1, new OnSelectListener() {
                    @Override
                    public void onSelect(int position, String text) {
                        if (position == 0) {
                            saveQrImage();
                        }
                    }
                }, R.layout.pop_bottom_list, R.layout.pop_bottom_list_item).show();
    }

    /**
     * 保存二维码
     */
    private void saveQrImage() {
        PermissionsUtils.requestStoragePermission(new PermissionsUtils.PermissionsCallback() {
            @Override
            public void onGranted(@NonNull List<String> permissions) {
                super.onGranted(permissions);
                // The bitmap is taken from what the QR image view currently draws; a null bitmap
                // ends the save with no message.
                Bitmap bitmap = ImageSaveUtil.getBitmapFromView(mBinding.teamDetailsQrcodeIv);
                if (bitmap == null) {
                    return;
                }
                // The success toast appears only when saveBitmap returns a non-null result;
                // otherwise the user sees nothing.
                if (ImageSaveUtil.saveBitmap(TeamDetailActivity.this, bitmap, Bitmap.CompressFormat.JPEG, 100, true) != null) {
                    ToastUtil.show(R.string.group_qr_save_success);
                }
            }
        });
    }

    private void onPeopleClick(View view) {
        // The member list is opened with this screen's own launcher, so a RESULT_OK from it
        // reloads the details through onResultReceived.
        TeamMemberListActivity.start(this, teamId, resultLauncher);
    }

    // 返回成功结果时刷新团队信息
    private final ActivityResultLauncher<Intent> resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                // The launcher is registered in a field initializer so it exists before the
                // activity starts, as the AndroidX result API requires.
                @Override
                public void onActivityResult(ActivityResult result) {
                    onResultReceived(result);
                }
            });

    private void onResultReceived(ActivityResult result) {
        // Any other result code leaves the shown details as they are.
        if (result.getResultCode() == Activity.RESULT_OK) {
            loadTeamInfo();
        }
    }

    private void onSetTopClick(View view) {
        setTeamTop();
    }

    @Override
    public void initView() {
        teamId = getIntent().getStringExtra("teamId");
        // The layout direction is used only to pick the mirrored background for the pin button.
        isRtl = XPopupUtils.isLayoutRtl(this);
        if (isRtl) {
            mBinding.teamDetailsSetTopTv.setBackgroundResource(R.drawable.bg_team_details_top_rtl);
        } else {
            mBinding.teamDetailsSetTopTv.setBackgroundResource(R.drawable.bg_team_details_top);
        }
        loadTeamInfo();
    }

    private void setTeamTop() {
        showLoadingDialog("");
        // Sends only the team id and the top value "1"; success does not reload the page, it only
        // sets the changed flag and shows a toast.
        HttpEngine.request(this, new TeamUpdateApi().setTeamId(teamId).setTop("1"), new SimpleHttpCallback<HttpData<String>>(new HttpListener<>()) {
            @Override
            public void onSucceed(HttpData<String> data) {
                // Each callback hides the loading dialog first, on success and on failure alike,
                // so the dialog does not stay up after a reply.
                hideDialog();
                changed = true;
                ToastUtil.show(R.string.team_set_top_success);
            }

            @Override
            public void onFail(Exception e) {
                hideDialog();
                super.onFail(e);
            }
        });
    }

    private void loadTeamInfo() {
        showLoadingDialog("");
        HttpEngine.request(this, new TeamInfoApi().setTeamId(teamId), new SimpleHttpCallback<HttpData<TeamInfoModel>>(new HttpListener<>()) {
            @Override
            public void onSucceed(HttpData<TeamInfoModel> data) {
                hideDialog();
                // A reply without data leaves every view and the QR code untouched.
                if (data.getData() != null) {
                    TeamInfoModel model = data.getData();
                    mBinding.teamDetailsNameTv.setText(model.getTeamName());
                    mBinding.teamDetailsTotalTv.setText(String.valueOf(model.getTotalInviteNum()));
                    mBinding.teamDetailsYesterdayTv.setText(String.valueOf(model.getYesterdayInviteNum()));
                    mBinding.teamDetailsTodayTv.setText(String.valueOf(model.getTodayInviteNum()));
                    mBinding.teamDetailsMonthTv.setText(String.valueOf(model.getMouthInviteCount()));
                    mBinding.teamDetailsInviteCodeTv.setText(model.getInviteCode());

                    // QR generation starts only after the text views are filled, and it reads the
                    // invite code and register page from this same model.
                    generateQrCode(data.getData());
                }
            }

            @Override
            public void onFail(Exception e) {
                hideDialog();
                super.onFail(e);
            }
        });
    }

    /**
     * 生成二维码
     */
    private void generateQrCode(TeamInfoModel data) {
        // Both stored values are read on the main thread before the worker starts; the lambda
        // captures them.
        String serverAddress = SpManager.getInstance().getServerAddress();
        // The last four characters of the saved address are replaced by four asterisks, so
        // "example.org:8080" becomes "example.org:****".
        String host = serverAddress.substring(0, serverAddress.length() - 4) + "****";
        LoginModel loginModel = SpManager.getInstance().getLoginModel();
        // 生成二维码图片可能较慢，因此放在新线程中
        ThreadManager.getInstance().execute(() -> {
            // 生成二维码
            int qrCodeSize = DimenUtils.dp2px(200);
            // A null or empty register page becomes "", so the link then starts directly with
            // "?code=".
            String regiestHtml = TextUtils.isEmpty(data.getRegisterHtml()) ? "" : data.getRegisterHtml();
            // Builds "<page>?code=<invite>&server=<masked host>&userName=<encoded nickname>"; a
            // null value is written as "null" by String.format.
            String downloadUrl = String.format("%s?code=%s&server=%s&userName=%s", regiestHtml, data.getInviteCode(), host, Uri.encode(loginModel.getNickname()));
            // Encoding runs synchronously on the worker thread, with a 200 dp side converted to
            // pixels.
            Bitmap bitmap = QRCodeEncoder.syncEncodeQRCode(downloadUrl, qrCodeSize);

            // Views may only be changed on the main thread, so the URL and bitmap are handed back
            // through runOnUiThread.
            runOnUiThread(() -> showQrCode(downloadUrl, bitmap));
        });
    }

    /**
     * 显示二维码
     */
    private void showQrCode(String downloadUrl, Bitmap bitmap) {
        // The tag keeps the same URL as the text so that copyDownloadLink can read it without
        // depending on how the text view displays it.
        mBinding.teamDetailsDownloadLinksTv.setTag(downloadUrl);
        mBinding.teamDetailsDownloadLinksTv.setText(downloadUrl);
        mBinding.teamDetailsQrcodeIv.setImageBitmap(bitmap);
    }

    private void showEditNameDialog(String teamId, String teamName) {
        // The popup's confirm listener receives the new name and passes it, together with the team
        // id, to renameTeam.
        new XPopup.Builder(this)
                .hasNavigationBar(false)
                .asCustom(new ChangeTeamNamePopup(this, teamName).setOnConfirmListener(newName -> renameTeam(teamId, newName)))
                .show();
    }

    /**
     * 重命名
     */
    private void renameTeam(String teamId, String teamName) {
        updateTeamName(teamId, teamName);
    }

    private void updateTeamName(String teamId, String teamName) {
        showLoadingDialog("");
        HttpEngine.request(this, new TeamUpdateApi().setTeamId(teamId).setTeamName(teamName), new SimpleHttpCallback<HttpData<String>>(new HttpListener<>()) {
            @Override
            public void onFail(Exception e) {
                hideDialog();
                super.onFail(e);
            }

            @Override
            public void onSucceed(HttpData<String> data) {
                hideDialog();
                ToastUtil.showTip(R.string.business_code_10000);
                changed = true;
                // Reloading after a rename refreshes the name view and rebuilds the QR code from
                // the returned model.
                loadTeamInfo();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume so the background follows a dark mode change made while the screen
        // was paused.
        if (!UiModeUtil.isDarkMode(this)) {
            mBinding.getRoot().setBackgroundResource(R.mipmap.bg_team);
        } else {
            mBinding.getRoot().setBackgroundResource(R.mipmap.bg_team_dark);
        }
    }
}
