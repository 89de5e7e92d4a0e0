package com.melvavel.im.chat.view;

import static cn.melvavel.im.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ColorUtils;
import com.melvavel.base.utils.SpManager;
import com.melvavel.im.chat.R;
import com.melvavel.im.chat.adapter.ChatListExtAdapter;
import com.melvavel.im.chat.bean.StickersBean;
import com.owen.im.internal.model.message.TextMsgContent;
import com.owen.im.internal.model.message.at.AtUser;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import cn.melvavel.im.TestServer;

@RunWith(RobolectricTestRunner.class)
public class ChatBottomBarTest {

    @Rule
    public TestServer rule = new TestServer();

    private final List<String> events = new ArrayList<>();
    private final List<Integer> menus = new ArrayList<>();
    private ChatBottomBar bar;

    @Before
    public void setUp() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        bar = openBar(activity);
    }

    private ChatBottomBar openBar(AppCompatActivity activity) {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        FrameLayout content = new FrameLayout(activity);
        RecyclerView messages = new RecyclerView(activity);
        messages.setLayoutManager(new LinearLayoutManager(activity));
        messages.setAdapter(new ChatListExtAdapter(new ArrayList<>(), "c1", false));
        content.addView(messages);
        root.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        ChatBottomBar chatBottomBar = new ChatBottomBar(activity, null);
        root.addView(chatBottomBar);
        activity.setContentView(root);
        chatBottomBar.setMsgRecyclerView(messages);
        chatBottomBar.setContentView(content);
        chatBottomBar.setOnChatBottomMenuClickListener(menus::add);
        chatBottomBar.setCallback(new ChatBottomBar.ChatBottomBarCallback() {
            @Override
            public void onStickerClick(StickersBean stickersBean) {
                events.add("sticker " + stickersBean.getName());
            }

            @Override
            public void onQuoteCleared() {
                events.add("quote cleared");
            }

            @Override
            public void onAudioRecorded(String audioPath) {
                events.add("audio " + new File(audioPath).exists());
            }

            @Override
            public void onEmojiSearchClick() {
                events.add("search");
            }

            @Override
            public void onMentionInput() {
                events.add("mention");
            }

            @Override
            public void onSendText(String content, ArrayList<HashMap<String, Object>> atMap) {
                StringBuilder mentions = new StringBuilder();
                for (HashMap<String, Object> at : atMap) {
                    mentions.append(" ").append(at.get("uid")).append("@").append(at.get("start"));
                }
                events.add("send " + content + mentions);
            }
        });
        ShadowLooper.idleMainLooper();
        return chatBottomBar;
    }

    @Test
    public void sendHandsTextAndSortedMentionsAndClearsTheInput() {
        bar.sendIv.performClick();
        assertTrue(events.isEmpty());

        bar.inputEdt.setText("hi ");
        bar.inputEdt.setSelection(3);
        bar.insertMention("u2", "Bob");
        Spanned text = bar.inputEdt.getText();
        ForegroundColorSpan[] colour = text.getSpans(3, 8, ForegroundColorSpan.class);
        assertEquals(ColorUtils.getColor(R.color.colorPrimary), colour[0].getForegroundColor());
        bar.inputEdt.getText().insert(0, "@Ann ");
        bar.inputEdt.setMentionMap(Collections.singletonMap("@Ann ", "u1"));
        bar.inputEdt.append("there");
        bar.sendIv.performClick();
        assertEquals("send @Ann hi @Bob there u1@0 u2@8", events.get(0));
        assertEquals("", bar.inputEdt.getText().toString());
    }

    @Test
    public void typingAtReachesOnMentionInputAndDeleteRemovesAMentionWhole() {
        bar.inputEdt.setText("@");
        assertEquals("mention", events.get(0));
        bar.inputEdt.setText("");
        bar.insertMention("u2", "Bob");
        bar.emojiListener.onDeleteClick();
        assertEquals("", bar.inputEdt.getText().toString());
    }

    @Test
    public void aSavedDraftComesBackWithItsMentions() {
        bar.insertMsgContent(new TextMsgContent("hi \u000bu2\u000b@how are you", Arrays.asList(new AtUser("u2", "Bob"))));
        assertEquals("hi @Bob how are you", bar.inputEdt.getText().toString());
        assertEquals("u2", bar.getAtInfo().get(0).get("uid"));
        assertEquals(3, bar.getAtInfo().get(0).get("start"));
    }

    @Test
    public void emojiTapInsertsAtTheCursorUpTo512Characters() {
        bar.inputEdt.setText("ab");
        bar.inputEdt.setSelection(1);
        bar.quickEmojiRv.getChildAt(0).performClick();
        assertEquals("a\uD83D\uDE02b", bar.inputEdt.getText().toString());

        char[] full = new char[511];
        Arrays.fill(full, 'x');
        bar.inputEdt.setText(new String(full));
        bar.quickEmojiRv.getChildAt(0).performClick();
        assertEquals(511, bar.inputEdt.getText().length());
    }

    @Test
    public void quoteShowsAndClears() {
        bar.showQuote("Ann", "hello");
        assertEquals(View.VISIBLE, bar.quoteLayout.getVisibility());
        assertEquals(":hello", bar.quoteContentTv.getText().toString());
        bar.quoteDeleteIv.performClick();
        assertEquals(View.GONE, bar.quoteLayout.getVisibility());
        assertEquals("quote cleared", events.get(0));
    }

    @Test
    public void menusReportTheirIdsAndHideBySetting() {
        View[] icons = {bar.imageMenuIv, bar.videoMenuIv, bar.voiceMenuIv, bar.fileMenuIv, bar.collectMenuIv, bar.geoMenuIv, bar.translateMenuIv};
        for (View icon : icons) {
            icon.performClick();
        }
        assertEquals(Arrays.asList(1000, 1001, 1002, 1003, 1004, 1005, 1006), menus);
        bar.setMenuVisible(1006, false);
        assertEquals(View.GONE, bar.translateMenuIv.getVisibility());
        assertEquals(View.VISIBLE, bar.geoMenuIv.getVisibility());

        RuntimeEnvironment.getApplication().getSharedPreferences(SpManager.SP_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean(SpManager.KEY_FILE_MENU, false).commit();
        bar.updateMenuVisibility();
        assertEquals(View.GONE, bar.fileMenuIv.getVisibility());
        assertEquals(View.VISIBLE, bar.imageMenuIv.getVisibility());
    }

    @Test
    public void emojiPanelOpensWithTheDefaultPackageAndAStickerTapIsReported() {
        bar.emojiIv.performClick();
        waitFor(() -> bar.emojiPackages.size() == 5 && bar.emojiViewPager.getChildCount() > 0);
        assertEquals("emoji", bar.emojiPackages.get(0).id);
        assertEquals(View.VISIBLE, bar.emojiPanel.getVisibility());
        bar.emojiViewPager.setCurrentItem(2, false);
        waitFor(() -> {
            RecyclerView pages = (RecyclerView) bar.emojiViewPager.getChildAt(0);
            RecyclerView.ViewHolder page = pages.findViewHolderForAdapterPosition(2);
            return page != null && ((RecyclerView) page.itemView.findViewById(R.id.emoji_grid_rv)).getChildCount() > 0;
        });
        RecyclerView pages = (RecyclerView) bar.emojiViewPager.getChildAt(0);
        RecyclerView grid = pages.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.emoji_grid_rv);
        grid.getChildAt(0).performClick();
        assertEquals("sticker Cat wave", events.get(0));
    }

    @Test
    public void aLastingRecordingIsHandedOnAndAShortOneShowsTheToast() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        bar.sendAudioIv.performClick();
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, bar.audioPanel.getVisibility());

        press(MotionEvent.ACTION_DOWN);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals("• 00:02", bar.voiceLengthTv.getText().toString());
        press(MotionEvent.ACTION_UP);
        assertEquals("audio true", events.get(0));

        press(MotionEvent.ACTION_DOWN);
        press(MotionEvent.ACTION_UP);
        assertEquals("Recording too short", ShadowToast.getTextOfLatestToast());
        assertEquals(1, events.size());
    }

    private void press(int action) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 10, 10, 0);
        bar.recorderButton.dispatchTouchEvent(event);
        event.recycle();
    }
}
