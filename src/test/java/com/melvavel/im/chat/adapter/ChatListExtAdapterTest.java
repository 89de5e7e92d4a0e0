/*
 * Robolectric tests for ChatListExtAdapter that drive it through a real RecyclerView in a set-up
 * activity and read back the bound BaseMessageHolder rows. Each test builds MessageModel rows with
 * msg(), adds them to the adapter, then uses row() to settle the layout before it inspects views,
 * selection state or the captured callbacks. The clicks and counts lists record what the adapter
 * reports through its message-action and multi-select-count listeners, and the tests assert on
 * their latest entries. Covered behaviour includes text and file summaries, quote row types,
 * upsert, read receipts, the 100-message selection cap, select-all filtering and link taps.
 */
package com.melvavel.im.chat.adapter;

import static cn.melvavel.im.TestServer.reportedRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvavel.im.chat.viewholder.BaseMessageHolder;
import com.melvavel.jimsdk.jetim.model.MessageModel;
import com.melvavel.jimsdk.jetim.model.content.chat.MsgBaseContent;
import com.melvavel.jimsdk.jetim.model.content.chat.MsgFileContent;
import com.melvavel.jimsdk.jetim.model.content.chat.MsgTextContent;
import com.melvavel.jimsdk.jetim.utils.ViewTypeConvert;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChatListExtAdapterTest {

    /**
     * Each onMsgClick is stored as "position,msgType,menuAction,linkUrl" so a whole callback can
     * be compared as one string.
     */
    private final List<String> clicks = new ArrayList<>();
    /**
     * Gets every count the adapter reports on multi-select changes, in order; tests read the last
     * entry.
     */
    private final List<Integer> counts = new ArrayList<>();
    private ChatListExtAdapter adapter;
    private RecyclerView list;

    /**
     * The server id is "s" plus the client seq, so a quote ID of "s1" points at the message built
     * with seq "1".
     */
    static MessageModel msg(String seq, int type, MsgBaseContent content, boolean mine) {
        MessageModel m = new MessageModel();
        m.setClientSeq(seq);
        m.setsMsgId("s" + seq);
        m.setMessageType(type);
        m.setMessageTypeBaseModel(content);
        m.isMeSend = mine;
        m.setMsgStatus(2);
        return m;
    }

    @Before
    public void setUp() {
        adapter = new ChatListExtAdapter(new ArrayList<>(), "c1", false);
        // A no-op unread counter, so that adding rows has a listener to call.
        adapter.setUnReadCounter(m -> { });
        adapter.setOnMultiSelectCountChangeListener(counts::add);
        adapter.setMsgActionCallback(new BaseMessageHolder.OnMsgActionCallback() {
            @Override
            public void onResendClick(MessageModel msg) {
            }

            @Override
            public void onMsgClick(int position, int msgType, int menuAction, boolean isOpen, String linkUrl) {
                clicks.add(position + "," + msgType + "," + menuAction + "," + linkUrl);
            }
        });
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
    }

    /**
     * Idling the main looper first applies queued adapter changes; the fixed 720x2000 measure and
     * layout then creates holders for visible positions, since findViewHolderForAdapterPosition
     * gives null for rows not laid out.
     */
    private BaseMessageHolder row(int position) {
        ShadowLooper.idleMainLooper();
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 2000);
        return (BaseMessageHolder) list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void rowsBindTextAndSummaryAndAQuoteGetsItsOwnRowType() {
        adapter.addMessage(msg("1", 0, new MsgTextContent("hello"), false));
        adapter.addMessage(msg("2", 5, new MsgFileContent("a.txt", 3, "/tmp/a.txt"), true));
        MessageModel quoting = msg("3", 0, new MsgTextContent("re: hello"), true);
        quoting.setQuoteID("s1");
        adapter.addMessage(quoting);
        assertEquals("hello", row(0).getContentText());
        assertEquals("[File] a.txt", row(1).getContentText());
        // The quoting message has type 0, yet its view type must decode to 500, a separate row
        // type for quotes.
        assertEquals(500, ViewTypeConvert.getMessageType(adapter.getItemViewType(2)));
        assertEquals(View.VISIBLE, row(2).quoteTv.getVisibility());
        assertEquals("re: hello", row(2).getContentText());
    }

    @Test
    public void upsertAppendsNewAndReplacesKnown() {
        // Captured before any insert; after two appends its first slot is expected to read 2.
        int[] rows = reportedRows(adapter);
        assertTrue(adapter.upsertMessage(msg("1", 0, new MsgTextContent("a"), true)));
        // Upserting the same client seq again returns false and replaces the row's content, so row
        // 0 shows "b" and the count stays at two after the second add.
        assertFalse(adapter.upsertMessage(msg("1", 0, new MsgTextContent("b"), true)));
        adapter.addMessage(msg("2", 0, new MsgTextContent("c"), true));
        assertEquals(2, adapter.getItemCount());
        assertEquals(2, rows[0]);
        assertEquals("b", row(0).getContentText());
    }

    @Test
    public void updateSendStatusMarksOneToOneAndGroupRows() {
        MessageModel single = msg("1", 0, new MsgTextContent("a"), true);
        MessageModel group = msg("2", 0, new MsgTextContent("b"), true);
        group.setChatType(1);
        adapter.addMessage(single);
        adapter.addMessage(group);
        // For the one-to-one row the passed counts 5 and 9 are not kept: the asserts expect 1 of 1
        // and read. Only the group row (chat type 1) keeps 3 and 7.
        adapter.updateSendStatus("1", 5, 9);
        adapter.updateSendStatus("2", 3, 7);
        assertEquals(1, single.getSendReadCount());
        assertEquals(1, single.getSendTotalCount());
        assertTrue(single.isRead());
        assertEquals(3, group.getSendReadCount());
        assertEquals(7, group.getSendTotalCount());
        assertEquals("3 of 7 read", row(1).statusTv.getText().toString());
    }

    @Test
    public void selectionStopsAtOneHundredWithTheToast() {
        for (int i = 0; i < 101; i++) {
            adapter.addMessage(msg("m" + i, 0, new MsgTextContent("t" + i), true));
        }
        for (int i = 0; i < 100; i++) {
            assertTrue(adapter.onItemSelectChanged(true, i));
        }
        // The 101st selection is refused with a toast, and the selected list stays at 100.
        assertFalse(adapter.onItemSelectChanged(true, 100));
        assertEquals("Up to 100 messages can be selected", ShadowToast.getTextOfLatestToast());
        assertEquals(100, adapter.getSelectedMessages().size());
    }

    @Test
    public void selectAllFromSkipsTheListedTypesAndEnterCountsOne() {
        // Eight rows of mixed types; enterMultiSelect(3) selects the type-21 row, giving a count
        // of 1, and selectAllFrom(0) ends at 3, so most of these types are not selected.
        int[] types = {0, 8, 9, 21, 100, 18, 1, 5};
        for (int i = 0; i < types.length; i++) {
            adapter.addMessage(msg("m" + i, types[i], new MsgTextContent("t"), true));
        }
        adapter.enterMultiSelect(3);
        assertEquals(Integer.valueOf(1), counts.get(counts.size() - 1));
        adapter.selectAllFrom(0);
        assertEquals(Integer.valueOf(3), counts.get(counts.size() - 1));
        assertEquals(3, adapter.getSelectedMessages().size());
    }

    @Test
    public void checkBoxStaysUncheckedWhenTheSelectionIsRefused() {
        for (int i = 0; i < 101; i++) {
            adapter.addMessage(msg("m" + i, 0, new MsgTextContent("t" + i), true));
        }
        // Entering at row 0 selects it, and rows 1 to 99 bring the total to the 100 cap, so a tap
        // on row 100 must be refused.
        adapter.enterMultiSelect(0);
        for (int i = 1; i < 100; i++) {
            adapter.onItemSelectChanged(true, i);
        }
        // Rebinds every row so the holder for row 100 reflects the current selection state before
        // it is scrolled into view.
        adapter.notifyDataSetChanged();
        list.scrollToPosition(100);
        BaseMessageHolder last = row(100);
        last.checkBox.performClick();
        assertFalse(last.checkBox.isChecked());
    }

    @Test
    public void urlTapReachesTheCallbackExceptInMultiSelect() {
        adapter.addMessage(msg("1", 0, new MsgTextContent("see https://example.com now"), false));
        Spanned text = (Spanned) row(0).contentTv.getText();
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(1, spans.length);
        spans[0].onClick(row(0).contentTv);
        // Expected position 0, message type -1, menu action 6 and the URL matched inside the text.
        assertEquals("0,-1,6,https://example.com", clicks.get(0));

        // In multi-select the same span no longer reaches the callback, so the list keeps its one
        // entry.
        adapter.enterMultiSelect(0);
        spans[0].onClick(row(0).contentTv);
        assertEquals(1, clicks.size());
        // Only one message exists, so index 1 gives null rather than an exception.
        assertNull(adapter.getMessage(1));
    }
}
