/*
 * Drives the team screens end to end under Robolectric against the local server that the
 * TestServer rule provides: the home list with its paging, the create screen, the detail screen
 * and the member list. Each test opens the home screen first and waits for real rows. Robolectric
 * does not launch screens started for a result, so the helpers read the captured intent and build
 * the next activity from it. Results are handed back with receiveResult, which is how the tests
 * check that an OK result makes the home list reload.
 */
package com.melvavel.im.team;

import static cn.melvavel.im.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.melvavel.base.http.model.TeamInfoModel;
import com.melvavel.base.utils.SpManager;
import com.melvavel.server.StandInServer;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;

import cn.melvavel.im.R;
import cn.melvavel.im.TestServer;
import cn.melvavel.im.databinding.ActivityTeamDetailBinding;
import cn.melvavel.im.databinding.ActivityTeamHomeBinding;

@RunWith(RobolectricTestRunner.class)
public class TeamScreensTest {

    /**
     * The rule supplies the server whose teams the tests read and change directly through
     * rule.server. The assertions below count on it starting with 12 teams, among them T1 and T2,
     * which the home screen shows ten to a page.
     */
    @Rule
    public TestServer rule = new TestServer();

    private TeamHomeActivity openHome() {
        TeamHomeActivity home = Robolectric.buildActivity(TeamHomeActivity.class).setup().get();
        // Waits for both the adapter count and laid-out child views, because the tests click views
        // from getChildAt and the data can arrive before the RecyclerView lays out its rows.
        waitFor(() -> rows(home) > 0 && home.mBinding.teamRv.getChildCount() > 0);
        return home;
    }

    private static int rows(TeamHomeActivity home) {
        return home.mBinding.teamRv.getAdapter().getItemCount();
    }

    private static TeamInfoModel row(TeamHomeActivity home, int position) {
        // Casts to TeamAdapter, so this helper breaks if the home list is given another adapter
        // type.
        return ((com.melvavel.im.team.adapter.TeamAdapter) home.mBinding.teamRv.getAdapter()).getItem(position);
    }

    private TeamDetailActivity openDetail(TeamHomeActivity home, int position) {
        home.mBinding.teamRv.getChildAt(position).performClick();
        // Clicking a row starts the detail screen for a result, and Robolectric only records that
        // intent, so it is fetched here and the detail activity is built from it.
        Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
        TeamDetailActivity detail = Robolectric.buildActivity(TeamDetailActivity.class, intent).setup().get();
        // The QR image is filled only once the detail data has loaded, so its drawable marks the
        // screen as ready.
        waitFor(() -> detail.mBinding.teamDetailsQrcodeIv.getDrawable() != null);
        return detail;
    }

    private static String clipboard() {
        ClipboardManager cm = (ClipboardManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // Returns null when nothing was ever copied, which lets a test prove that a click copied
        // nothing.
        return cm.hasPrimaryClip() ? cm.getPrimaryClip().getItemAt(0).getText().toString() : null;
    }

    private static boolean noMoreData(SmartRefreshLayout layout) throws Exception {
        // Reads the layout's private no-more-data flag by reflection. If the library renames the
        // field, getDeclaredField throws NoSuchFieldException and the test fails.
        Field field = SmartRefreshLayout.class.getDeclaredField("mFooterNoMoreData");
        field.setAccessible(true);
        return field.getBoolean(layout);
    }

    @Test
    public void homeShowsSummaryAndFirstPage() {
        TeamHomeActivity home = openHome();
        ActivityTeamHomeBinding b = home.mBinding;
        assertEquals("12", b.teamTodayTv.getText().toString());
        assertEquals("18", b.teamYestodayTv.getText().toString());
        assertEquals("156", b.teamMonthTv.getText().toString());
        // Ten rows is one page, while the server holds 12 teams.
        assertEquals(10, rows(home));
        assertEquals("Team 1", row(home, 0).getTeamName());
    }

    @Test
    public void loadMoreStopsOnceThePagesReachTheTotal() throws Exception {
        TeamHomeActivity home = openHome();
        SmartRefreshLayout layout = home.mBinding.refreshLayout;
        assertFalse(noMoreData(layout));
        // Asks for page 2. With 12 teams and 10 per page this adds the last 2 rows, and because 12
        // rows reach the total, the footer must switch to no more data.
        layout.autoLoadMore();
        waitFor(() -> rows(home) == 12);
        assertTrue(noMoreData(layout));

        // With a total of exactly 20, page 2 (2 x 10 = 20) loads the last teams.
        for (int i = 0; i < 8; i++) {
            // Brings the total to 20, so a full page 2 ends the list. This checks that the screen
            // compares loaded rows with the total instead of waiting for a short page.
            rule.server.addTeam("Extra " + i, "X" + i, 0, 0, 0, 0);
        }
        // A fresh home screen is opened so that paging starts again from page 1 with the new
        // total.
        TeamHomeActivity second = openHome();
        second.mBinding.refreshLayout.autoLoadMore();
        waitFor(() -> rows(second) == 20);
        assertTrue(noMoreData(second.mBinding.refreshLayout));
    }

    @Test
    public void aFailedLoadMoreEndsAndTheRetryAsksForTheSamePage() {
        TeamHomeActivity home = openHome();
        SmartRefreshLayout layout = home.mBinding.refreshLayout;
        SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences(SpManager.SP_NAME, Context.MODE_PRIVATE);
        // Points the app at port 1 on the local host, where nothing is expected to listen, so the
        // next page request fails.
        sp.edit().putString(SpManager.KEY_SERVER_ADDRESS, "http://localhost:1/").commit();
        layout.autoLoadMore();
        // The layout returning to None shows that the failed load-more was ended rather than left
        // spinning.
        waitFor(() -> layout.getState() == RefreshState.None);
        sp.edit().putString(SpManager.KEY_SERVER_ADDRESS, rule.server.getAddress()).commit();
        layout.autoLoadMore();
        // Reaching 12 proves the retry asked for page 2 again. Had the failure advanced the page
        // counter, the retry would ask for page 3 and the list would stay at 10 rows.
        waitFor(() -> rows(home) == 12);
    }

    @Test
    public void inviteCopyCopiesTheCodeAndSkipsAnEmptyOne() {
        StandInServer server = rule.server;
        // Moves the twelfth team, whose invite code the test treats as empty, to the front so that
        // it becomes row 0.
        server.teams.add(0, server.teams.remove(11));
        TeamHomeActivity home = openHome();
        home.mBinding.teamRv.getChildAt(0).findViewById(R.id.item_team_invite_copy_iv).performClick();
        // An empty code must leave the clipboard untouched and show no toast.
        assertNull(clipboard());
        assertNull(ShadowToast.getLatestToast());

        home.mBinding.teamRv.getChildAt(1).findViewById(R.id.item_team_invite_copy_iv).performClick();
        assertEquals("INV1001", clipboard());
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void createTeamReturnsOkAndTheListReloads() {
        TeamHomeActivity home = openHome();
        home.mBinding.fragmentTeamCreateTv.performClick();
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        // The create screen is started for a result and built from the captured intent.
        CreateTeamActivity create = Robolectric.buildActivity(CreateTeamActivity.class, started.intent).setup().get();

        create.findViewById(R.id.create_team_btn).performClick();
        assertEquals("Enter a team name", ShadowToast.getTextOfLatestToast());
        // Without a name the screen only shows a toast, and the server still holds its 12 teams.
        assertEquals(12, rule.server.teams.size());

        ((EditText) create.findViewById(R.id.create_team_name_edt)).setText("New team");
        create.findViewById(R.id.create_team_btn).performClick();
        // The activity finishes on its own once the server accepts the team, so the test waits for
        // that before reading the result code.
        waitFor(create::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());

        // Hands the OK result back to the home screen by hand. After the reload, the new team is
        // expected at row 0.
        shadowOf(home).receiveResult(started.intent, Activity.RESULT_OK, null);
        waitFor(() -> "New team".equals(row(home, 0).getTeamName()));
    }

    @Test
    public void detailShowsInfoQrAndMaskedLinkAndCopies() {
        TeamDetailActivity detail = openDetail(openHome(), 0);
        ActivityTeamDetailBinding b = detail.mBinding;
        assertEquals("Team 1", b.teamDetailsNameTv.getText().toString());
        assertEquals("10", b.teamDetailsTotalTv.getText().toString());
        assertEquals("INV1001", b.teamDetailsInviteCodeTv.getText().toString());
        assertNotNull(((BitmapDrawable) b.teamDetailsQrcodeIv.getDrawable()).getBitmap());
        String address = rule.server.getAddress();
        String link = address + "register?code=INV1001&server=" + address.substring(0, address.length() - 4) + "****&userName=Tester";
        assertEquals(link, b.teamDetailsDownloadLinksTv.getText().toString());

        b.teamDetailsInviteCodeCopyIv.performClick();
        assertEquals("INV1001", clipboard());
        b.teamDetailsDownloadLinksCopyIv.performClick();
        assertEquals(link, clipboard());
    }

    @Test
    public void qrLongPressMenuSavesTheImage() {
        TeamDetailActivity detail = openDetail(openHome(), 0);
        detail.mBinding.teamDetailsQrcodeIv.performLongClick();
        RecyclerView menu = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        // The long press opens a dialog whose list holds a single save entry, which is clicked
        // once it is laid out.
        waitFor(() -> menu.getChildCount() == 1);
        menu.getChildAt(0).performClick();
        assertEquals("QR code saved to pictures", ShadowToast.getTextOfLatestToast());
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        // Exactly one non-empty JPEG must land in the public Pictures folder.
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg") && saved[0].length() > 0);
    }

    @Test
    public void renameThroughThePopupUpdatesServerAndScreen() {
        TeamDetailActivity detail = openDetail(openHome(), 0);
        detail.mBinding.teamDetailsEditNameIv.performClick();
        EditText name = ShadowDialog.getLatestDialog().findViewById(R.id.change_team_name_edt);
        assertEquals("Team 1", name.getText().toString());
        name.setText("Renamed");
        ShadowDialog.getLatestDialog().findViewById(R.id.change_team_name_confirm_tv).performClick();
        waitFor(() -> "Renamed".equals(detail.mBinding.teamDetailsNameTv.getText().toString()));
        // The new name must reach both the screen and the server's record of T1, the team in row
        // 0.
        assertEquals("Renamed", rule.server.findTeam("T1").teamName);
    }

    @Test
    public void emptyRenameIsRefusedAndReturnsNoOk() {
        TeamDetailActivity detail = openDetail(openHome(), 0);
        detail.mBinding.teamDetailsEditNameIv.performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.change_team_name_edt)).setText("");
        ShadowDialog.getLatestDialog().findViewById(R.id.change_team_name_confirm_tv).performClick();
        // The refusal toast is polled with waitFor rather than read at once.
        waitFor(() -> "empty team name".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Team 1", detail.mBinding.teamDetailsNameTv.getText().toString());
        detail.finish();
        // Finishing right after a refused rename must report RESULT_CANCELED, since nothing
        // changed.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(detail).getResultCode());
    }

    @Test
    public void pinReturnsOkToTheHomeWhichReloads() {
        TeamHomeActivity home = openHome();
        TeamDetailActivity detail = openDetail(home, 1);
        // A second detail screen for the same team, finished without any action, shows that an
        // untouched detail returns RESULT_CANCELED.
        ActivityController<TeamDetailActivity> unchanged = Robolectric.buildActivity(TeamDetailActivity.class, detail.getIntent()).setup();
        unchanged.get().finish();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(unchanged.get()).getResultCode());

        detail.mBinding.teamDetailsSetTopTv.performClick();
        waitFor(() -> "Pinned to top".equals(ShadowToast.getTextOfLatestToast()));
        // Pinning moves T2, the team in row 1, to the front of the server's list.
        assertEquals("T2", rule.server.teams.get(0).teamId);
        detail.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());

        // receiveResult is given the same intent the home screen started, so the shadow can match
        // the result to that request.
        shadowOf(home).receiveResult(detail.getIntent(), Activity.RESULT_OK, null);
        waitFor(() -> "T2".equals(row(home, 0).getTeamId()));
    }

    @Test
    public void memberListShowsTheTeamsMembers() {
        TeamDetailActivity detail = openDetail(openHome(), 0);
        detail.mBinding.peopleLayout.performClick();
        Intent intent = shadowOf(detail).getNextStartedActivityForResult().intent;
        TeamMemberListActivity members = Robolectric.buildActivity(TeamMemberListActivity.class, intent).setup().get();
        // Takes the member screen's first content child as its ListView. Its adapter is set only
        // once the members load, hence the wait.
        android.widget.ListView list = (android.widget.ListView) ((android.view.ViewGroup) members.findViewById(android.R.id.content)).getChildAt(0);
        waitFor(() -> list.getAdapter() != null);
        assertEquals("Member 1A", list.getAdapter().getItem(0));
        // Team T1 is expected to have exactly two members.
        assertEquals(2, list.getAdapter().getCount());
    }
}
