/*
 * Robolectric tests for the smaller chat adapters: the chat link list, group admin list, emoji
 * grid and sticker mall pager. show() puts each RecyclerView adapter into the activity, settles
 * the looper and lays it out at a fixed size, so the tests can read child views by position. The
 * tests check bound text, colours and icon visibility, and that ChatLinkVO equality follows its
 * link id or fixed type. They also cover the confirm dialog that guards admin removal,
 * out-of-range emoji lookups, and the type argument and list rows of each mall page. TestServer is
 * applied as a rule and supplies waitFor for the pager test.
 */
package com.melvavel.im.chat.adapter;

import static cn.melvavel.im.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.ColorUtils;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melvavel.im.chat.R;
import com.melvavel.im.chat.api.ChatLinkGetListApi;
import com.melvavel.im.chat.bean.EmojiBean;
import com.owen.im.internal.connect.db.model.GroupMember;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.melvavel.im.TestServer;

@RunWith(RobolectricTestRunner.class)
public class OtherChatAdaptersTest {

    @Rule
    public TestServer rule = new TestServer();

    private AppCompatActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /**
     * The content view is set before the looper idles, and the fixed 720x1500 measure and layout
     * creates the children that getChildAt reads.
     */
    private RecyclerView show(RecyclerView.Adapter<?> adapter) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        ShadowLooper.idleMainLooper();
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1500, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1500);
        return list;
    }

    @Test
    public void linkRowsShowFixedEntriesAndLinkNames() {
        ChatLinkGetListApi.ChatLinkDTO link = new ChatLinkGetListApi.ChatLinkDTO("L1", "Docs", "", "https://docs", "Docs");
        // Two fixed entries (types 1 and 2) come before one link row.
        ChatLinkRvAdapter adapter = new ChatLinkRvAdapter(new ArrayList<>(Arrays.asList(
                new ChatLinkRvAdapter.ChatLinkVO(1), new ChatLinkRvAdapter.ChatLinkVO(2), new ChatLinkRvAdapter.ChatLinkVO(link))));
        RecyclerView list = show(adapter);
        TextView history = list.getChildAt(0).findViewById(R.id.tv_name);
        TextView notice = list.getChildAt(1).findViewById(R.id.tv_name);
        assertEquals("Chat history", history.getText().toString());
        assertEquals(ColorUtils.getColor(R.color.colorPrimary), history.getCurrentTextColor());
        assertEquals("Group notice", notice.getText().toString());
        assertEquals(ColorUtils.getColor(R.color.color_FF9327), notice.getCurrentTextColor());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.iv).getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.iv).getVisibility());
        assertEquals("Docs", ((TextView) list.getChildAt(2).findViewById(R.id.tv_name)).getText().toString());
        // Rebinding the holder of a fixed row to the link row must make the icon visible again,
        // not keep the GONE from its first bind.
        BaseViewHolder recycled = (BaseViewHolder) list.getChildViewHolder(list.getChildAt(0));
        adapter.bindViewHolder(recycled, 2);
        assertEquals(View.VISIBLE, recycled.getView(R.id.iv).getVisibility());

        ChatLinkGetListApi.ChatLinkDTO sameId = new ChatLinkGetListApi.ChatLinkDTO("L1", "Other", "", "", "");
        // Link rows compare by link id alone, so a different name and URL with id "L1" still count
        // as equal.
        assertEquals(new ChatLinkRvAdapter.ChatLinkVO(link), new ChatLinkRvAdapter.ChatLinkVO(sameId));
        assertEquals(new ChatLinkRvAdapter.ChatLinkVO(1), new ChatLinkRvAdapter.ChatLinkVO(1));
        assertNotEquals(new ChatLinkRvAdapter.ChatLinkVO(1), new ChatLinkRvAdapter.ChatLinkVO(2));
        assertNotEquals(new ChatLinkRvAdapter.ChatLinkVO(link), new ChatLinkRvAdapter.ChatLinkVO(
                new ChatLinkGetListApi.ChatLinkDTO("L2", "Docs", "", "", "")));
    }

    @Test
    public void removingAManagerAsksFirst() {
        List<String> removed = new ArrayList<>();
        AdminAdapter adapter = new AdminAdapter(activity, R.layout.item_group_admin, removed::add);
        adapter.setList(new ArrayList<>(Arrays.asList(new GroupMember("u7", "", "Ann"), new GroupMember("u8", "", "Bob"))));
        RecyclerView list = show(adapter);
        assertEquals("Ann", ((TextView) list.getChildAt(0).findViewById(R.id.item_contact_name)).getText().toString());

        // Tapping cancel only opens a confirm dialog that names the member; declining keeps both
        // rows and never calls the removal callback.
        list.getChildAt(0).findViewById(R.id.item_contact_cancel).performClick();
        assertEquals("Remove Ann as a manager?", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.pop_confirm_message_tv)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.pop_confirm_cancel_tv).performClick();
        assertEquals(2, adapter.getData().size());
        assertTrue(removed.isEmpty());

        list.getChildAt(0).findViewById(R.id.item_contact_cancel).performClick();
        // Confirming removes the row, passes the member's id "u7" to the callback and closes the
        // dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.pop_confirm_ok_tv).performClick();
        assertEquals(1, adapter.getData().size());
        assertEquals(Arrays.asList("u7"), removed);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void emojiCellsAndTitlesBind() {
        EmojiBean title = new EmojiBean(0, EmojiBean.TYPE_TITLE, -1);
        title.title = "Recent";
        EmojiAdapter adapter = new EmojiAdapter(new ArrayList<>(Arrays.asList(title, new EmojiBean(R.drawable.default_avatar, EmojiBean.TYPE_EMOJI, 0))));
        RecyclerView list = show(adapter);
        assertEquals("Recent", ((TextView) list.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        assertEquals(R.drawable.default_avatar, org.robolectric.Shadows.shadowOf(
                ((ImageView) list.getChildAt(1).findViewById(R.id.emoji_iv)).getDrawable()).getCreatedFromResId());
        // Positions past the end and below zero both give null rather than throwing.
        assertNull(adapter.getItem(2));
        assertNull(adapter.getItem(-1));
    }

    @Test
    public void mallPagesTakeTheirTypeAndShowTheServersPackages() {
        AcStickersMallPageAdapter adapter = new AcStickersMallPageAdapter(activity.getSupportFragmentManager(), Arrays.asList("Stickers", "Emoji", "More"), null);
        // The first page gets type 0 and both later pages type 1.
        assertEquals(0, adapter.getItem(0).requireArguments().getInt("type"));
        assertEquals(1, adapter.getItem(1).requireArguments().getInt("type"));
        assertEquals(1, adapter.getItem(2).requireArguments().getInt("type"));
        assertEquals("More", adapter.getPageTitle(2));

        ViewPager pager = new ViewPager(activity);
        // Fragment-backed pages are added to a container by its id, so the pager needs one.
        pager.setId(View.generateViewId());
        activity.setContentView(pager);
        pager.setAdapter(adapter);
        // Rows arrive asynchronously, so the test waits until the first page's list holds three
        // entries before it reads the first one.
        waitFor(() -> pager.getChildCount() > 0 && ((ListView) pager.getChildAt(0)).getCount() == 3);
        assertEquals("Cats", ((ListView) pager.getChildAt(0)).getItemAtPosition(0));
    }
}
