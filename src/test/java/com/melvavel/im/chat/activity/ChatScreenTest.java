/*
 * Robolectric tests of ChatActivity with the TestServer rule. Each test delivers messages from the
 * other user through the IM SDK's MessageManager, opens the chat and drives it through its views,
 * menus and dialogs. It then checks the adapter, toasts, started intents and the state recorded by
 * the server or the IM manager. A chatId built from System.nanoTime gives each test its own
 * conversation. row must run before a holder is read, and menu and confirm act on the latest
 * dialog, so each must follow the action that opened it.
 */
package com.melvavel.im.chat.activity;

import static cn.melvavel.im.TestServer.reportedRows;
import static cn.melvavel.im.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.melvavel.im.chat.viewholder.BaseMessageHolder;
import com.melvavel.jimsdk.jetim.model.MessageModel;
import com.melvavel.jimsdk.jetim.model.content.chat.MsgRecallContent;
import com.melvavel.jimsdk.jetim.model.content.chat.MsgTextContent;
import com.melvavel.jimsdk.jetim.model.content.custom.MsgSystemContent;
import com.melvavel.base.utils.SpManager;
import com.melvavel.jimsdk.model.BootInfo;
import com.melvavel.im.chat.R;
import com.google.gson.Gson;
import android.content.Context;
import android.widget.TextView;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import com.melvavel.jimsdk.jetim.utils.OIMMsgBeanConverterUtils;
import com.owen.im.OIM;
import com.owen.im.internal.connect.db.model.MsgBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.melvavel.im.TestServer;

@RunWith(RobolectricTestRunner.class)
public class ChatScreenTest {

    @Rule
    public TestServer rule = new TestServer();

    /**
     * JUnit creates a new instance per test, so every test gets a new id.
     */
    private final String chatId = "bob" + System.nanoTime();
    private final OIM.MessageManager im = OIM.getInstance().getMessageManager();

    /**
     * Sets only chat id, type and content on the model, so the other fields come from
     * MessageModel's defaults. The bean is returned so a test can read fields such as sMsgId after
     * delivery.
     */
    private MsgBean fromBob(int type, Object content) {
        MessageModel model = new MessageModel();
        model.setChatId(chatId);
        model.setMessageType(type);
        // Content must be a MsgBaseContent, or this cast throws ClassCastException.
        model.setMessageTypeBaseModel((com.melvavel.jimsdk.jetim.model.content.chat.MsgBaseContent) content);
        MsgBean bean = OIMMsgBeanConverterUtils.toMsgBean(model);
        // Clears the clientSeq that toMsgBean generated before delivery.
        bean.clientSeq = null;
        im.receiveFromOther(bean);
        return bean;
    }

    /**
     * Delivers the texts "hello 0", "hello 1" and so on, oldest first, then opens the chat on
     * them.
     */
    private ChatActivity open(int messages) {
        for (int i = 0; i < messages; i++) {
            fromBob(0, new MsgTextContent("hello " + i));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("chatId", chatId).putExtra("chatName", "Bob").putExtra("chatAvatar", "");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        // The wait caps at 20 because the first page holds 20 rows, as the pull-down test asserts;
        // with 0 messages it passes at once.
        waitFor(() -> chat.chatAdapter.getItemCount() >= Math.min(messages, 20));
        return chat;
    }

    private static BaseMessageHolder row(ChatActivity chat, int position) {
        RecyclerView list = chat.mBinding.rvMsgData;
        // Measuring and laying out at 720 by 4000 pixels binds the rows.
        // findViewHolderForAdapterPosition returns null for a row that has not been laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        return (BaseMessageHolder) list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void openShowsTheFirstPageAndTheConnectedTip() {
        ChatActivity chat = open(3);
        // Row 0 is the oldest delivered message.
        assertEquals("hello 0", row(chat, 0).getContentText());
        assertEquals("Messages are end-to-end encrypted", chat.mBinding.tvTips.getText().toString());
    }

    @Test
    public void sendTextRejectsBlankAndSendsTheRest() {
        ChatActivity chat = open(1);
        // Whitespace-only input is refused with a toast and adds no row, so the count is still 1
        // before the real send.
        chat.mBinding.chatBottomBar.inputEdt.setText("   ");
        chat.mBinding.chatBottomBar.sendIv.performClick();
        assertEquals("Cannot send an empty message", ShadowToast.getTextOfLatestToast());
        chat.mBinding.chatBottomBar.inputEdt.setText("hi Bob");
        chat.mBinding.chatBottomBar.sendIv.performClick();
        // The sent message becomes row 1; status 2 is what these tests wait for after each send.
        waitFor(() -> chat.chatAdapter.getItemCount() == 2 && chat.chatAdapter.getMessage(1).getMsgStatus() == 2);
        assertTrue(chat.chatAdapter.getMessage(1).isMeSend());
        assertEquals("hi Bob", row(chat, 1).getContentText());
    }

    private void send(ChatActivity chat, String text) {
        chat.mBinding.chatBottomBar.inputEdt.setText(text);
        chat.mBinding.chatBottomBar.sendIv.performClick();
    }

    /** Long-presses a row and taps a menu action; false when the menu does not offer it. */
    private boolean menu(ChatActivity chat, int position, int action) {
        row(chat, position).contentTv.performLongClick();
        // findViewWithTag compares with equals, so the int action, boxed to an Integer, matches a
        // tag of the same value.
        View item = ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag(action);
        if (item != null) {
            item.performClick();
        }
        // Dismissed whether or not the item was found, so the next long-press starts with no menu
        // open.
        ShadowDialog.getLatestDialog().dismiss();
        return item != null;
    }

    private static void confirm() {
        // Presses OK on the most recent dialog, so it must follow directly the action that showed
        // the confirm.
        ShadowDialog.getLatestDialog().findViewById(R.id.pop_confirm_ok_tv).performClick();
    }

    @Test
    public void openRestoresTheDraftClearsUnreadAndFlushesReadIds() {
        // One mention entry with start 3, end 8, uid u9 and name Ann is saved with the draft and
        // must come back through getAtInfo.
        HashMap<String, Object> at = new HashMap<>();
        at.put("start", 3);
        at.put("end", 8);
        at.put("uid", "u9");
        at.put("name", "Ann");
        OIM.getInstance().getConversationManager().saveDraft(chatId, "hi @Ann there", new ArrayList<>(Arrays.asList(at)));
        ChatActivity chat = open(2);
        assertEquals("hi @Ann there", chat.mBinding.chatBottomBar.inputEdt.getText().toString());
        assertEquals("u9", chat.mBinding.chatBottomBar.getAtInfo().get(0).get("uid"));
        // Opening the chat resets the conversation's unread count to 0.
        assertEquals(0, OIM.getInstance().getConversationManager().getConversation(chatId).unreadCount);

        // Lays out the list so row 1 is bound before its read receipt is awaited.
        row(chat, 1);
        String sMsgId = chat.chatAdapter.getMessage(1).getsMsgId();
        // With status 0 the tip reads "Connecting…" and the read id stays queued in
        // pendingReadIds. Status 1 must then empty the queue.
        OIM.getInstance().getConnectManager().setStatus(0);
        waitFor(() -> im.readReceipts.contains(sMsgId));
        assertEquals("Connecting…", chat.mBinding.tvTips.getText().toString());
        assertTrue(chat.pendingReadIds.contains(sMsgId));
        OIM.getInstance().getConnectManager().setStatus(1);
        waitFor(() -> chat.pendingReadIds.isEmpty());
    }

    @Test
    public void pullDownPrependsOlderMessagesWithoutDuplicates() {
        ChatActivity chat = open(25);
        // The observer starts after the first page, so the tally begins at 20 and then follows
        // only notifications.
        int[] rows = reportedRows(chat.chatAdapter);
        assertEquals(20, chat.chatAdapter.getItemCount());
        assertEquals("hello 5", chat.chatAdapter.getMessage(0).getMessageTypeBaseModel().getSummary());
        // The first pull adds the 5 older messages, making 20 + 5 = 25. The second finds nothing
        // older and must add nothing.
        chat.onRefreshMessages(chat.mBinding.srlMsg);
        waitFor(() -> chat.chatAdapter.getItemCount() == 25);
        chat.onRefreshMessages(chat.mBinding.srlMsg);
        waitFor(() -> true);
        assertEquals(25, chat.chatAdapter.getItemCount());
        assertEquals("hello 0", chat.chatAdapter.getMessage(0).getMessageTypeBaseModel().getSummary());
        // A new intent without a jump position must keep 25 rows. The tally at 25 shows that every
        // reported insertion was matched.
        chat.onNewIntent(new Intent().putExtra("isComeInWithPosition", false));
        waitFor(() -> true);
        assertEquals(25, chat.chatAdapter.getItemCount());
        assertEquals(25, rows[0]);
    }

    @Test
    public void aQuotedTextCarriesTheServerIdAndTranslationGoesThroughPreprocessing() {
        ChatActivity chat = open(1);
        // The menu action tagged 293 must be offered for the received row, and using it shows the
        // quote bar.
        assertTrue(menu(chat, 0, 293));
        assertEquals(View.VISIBLE, chat.mBinding.chatBottomBar.quoteLayout.getVisibility());
        send(chat, "yes");
        waitFor(() -> chat.chatAdapter.getItemCount() == 2 && chat.chatAdapter.getMessage(1).getMsgStatus() == 2);
        // The reply's quote id is the quoted message's server id, and the quote bar hides once it
        // is sent.
        assertEquals(chat.chatAdapter.getMessage(0).getsMsgId(), chat.chatAdapter.getMessage(1).getQuoteID());
        assertEquals(View.GONE, chat.mBinding.chatBottomBar.quoteLayout.getVisibility());

        // Turns on send translation to fr for this user and chat. refreshTranslateState makes the
        // next text carry "[fr] bonjour", the text prefixed with the language code.
        com.melvavel.base.translate.TranslateEntity entity = com.melvavel.base.translate.TranslateManager.getInstance()
                .updateSendTranslateOpen(TestServer.USER_UID, chatId, true);
        entity.setTranslateLanguageCode("fr");
        com.melvavel.base.translate.TranslateManager.getInstance().saveSendTranslateEntity(TestServer.USER_UID, chatId, entity);
        chat.refreshTranslateState();
        send(chat, "bonjour");
        waitFor(() -> chat.chatAdapter.getItemCount() == 3 && chat.chatAdapter.getMessage(2).getMsgStatus() == 2);
        assertEquals("[fr] bonjour", ((MsgTextContent) chat.chatAdapter.getMessage(2).getMessageTypeBaseModel()).getSendTranslateText());
    }

    @Test
    public void receivedMessagesAppendRecallsAndDeletesRemoveAndScheduleDeleteDropsOlder() {
        ChatActivity chat = open(2);
        int[] rows = reportedRows(chat.chatAdapter);
        // A message arriving while the chat is open is appended, and the tally confirms an
        // insertion of one was notified.
        MsgBean third = fromBob(0, new MsgTextContent("third"));
        waitFor(() -> chat.chatAdapter.getItemCount() == 3);
        assertEquals(3, rows[0]);
        // A type 8 message naming that server id removes its row, and the tally drops back to 2.
        fromBob(8, new MsgRecallContent(third.sMsgId, false));
        waitFor(() -> chat.chatAdapter.getItemCount() == 2);
        assertEquals(2, rows[0]);
        String first = chat.chatAdapter.getMessage(0).getsMsgId();
        // A bare bean of type 9 with the first row's server id removes that row.
        MsgBean delete = new MsgBean();
        delete.chatId = chatId;
        delete.msgType = 9;
        delete.sMsgId = first;
        im.receiveFromOther(delete);
        waitFor(() -> chat.chatAdapter.getItemCount() == 1);

        // A type 100 notice with displayType 2321 and days "1" is timed 172,800,000 ms (2 days)
        // ahead of now. The remaining row is older than it and is expected to be dropped.
        MessageModel notice = new MessageModel();
        notice.setChatId(chatId);
        notice.setMessageType(100);
        notice.setDisplayType(2321);
        notice.setMessageTypeBaseModel(new MsgSystemContent("auto-delete", "1"));
        MsgBean bean = OIMMsgBeanConverterUtils.toMsgBean(notice);
        bean.clientSeq = null;
        bean.msgTime = System.currentTimeMillis() + 2 * 24 * 3600 * 1000L;
        im.receiveFromOther(bean);
        waitFor(() -> chat.chatAdapter.getItemCount() == 0);
    }

    @Test
    public void reopeningAfterARecallAndADeleteShowsTheLiveRows() {
        ChatActivity chat = open(3);
        // Of "hello 0" to "hello 2", the newest is recalled without a notice and the oldest is
        // deleted, leaving "hello 1".
        fromBob(8, new MsgRecallContent(chat.chatAdapter.getMessage(2).getsMsgId(), false));
        MsgBean delete = new MsgBean();
        delete.chatId = chatId;
        delete.msgType = 9;
        delete.sMsgId = chat.chatAdapter.getMessage(0).getsMsgId();
        im.receiveFromOther(delete);
        waitFor(() -> chat.chatAdapter.getItemCount() == 1);
        // open(0) delivers nothing new, so the second activity must rebuild from stored messages
        // and show only "hello 1".
        ChatActivity reopened = open(0);
        waitFor(() -> reopened.chatAdapter.getItemCount() > 0);
        assertEquals(1, reopened.chatAdapter.getItemCount());
        assertEquals("hello 1", row(reopened, 0).getContentText());
    }

    @Test
    public void deleteAsksAndPassesTheRemoteChoiceAndWithdrawFollowsTheRecallWindow() {
        ChatActivity chat = open(0);
        send(chat, "one");
        send(chat, "two");
        waitFor(() -> chat.chatAdapter.getItemCount() == 2 && chat.chatAdapter.getMessage(1).getMsgStatus() == 2);
        // Without boot info in preferences, the action tagged 292 is not offered. Saving a
        // ConfigInfo with a 60000 ms recall window makes it appear for the same row.
        assertFalse(menu(chat, 0, 292));
        RuntimeEnvironment.getApplication().getSharedPreferences(SpManager.SP_NAME, Context.MODE_PRIVATE).edit()
                .putString(SpManager.KEY_BOOT_INFO, new Gson().toJson(new BootInfo(new BootInfo.ConfigInfo(1, 60000)))).commit();
        assertTrue(menu(chat, 0, 292));
        confirm();
        // The count stays 2 while row 1 becomes a type 8 message.
        waitFor(() -> chat.chatAdapter.getItemCount() == 2 && chat.chatAdapter.getMessage(1).getMessageType() == 8);

        // The clientSeq is read before the row goes away, so it can be checked against
        // im.deletedRemotely.
        String clientSeq = chat.chatAdapter.getMessage(0).getClientSeq();
        // Action 291 opens a confirm. The check box at child index 2 of the title's parent is
        // ticked before OK, and the row's clientSeq must then appear in im.deletedRemotely.
        assertTrue(menu(chat, 0, 291));
        ((android.widget.CheckBox) ((android.view.ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.pop_confirm_title_tv).getParent()).getChildAt(2)).setChecked(true);
        confirm();
        waitFor(() -> chat.chatAdapter.getItemCount() == 1);
        assertTrue(im.deletedRemotely.contains(clientSeq));
    }

    @Test
    public void copyCollectAndForwardFromTheMenu() {
        ChatActivity chat = open(1);
        // Tag 289 toasts "Copied". Tag 294 toasts "Collected", which arrives asynchronously. Tag
        // 290 starts the forward screen with action 274 and the row's clientSeq as msgFp.
        assertTrue(menu(chat, 0, 289));
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());
        assertTrue(menu(chat, 0, 294));
        waitFor(() -> "Collected".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(menu(chat, 0, 290));
        Intent forward = shadowOf(chat).getNextStartedActivity();
        assertEquals(274, forward.getIntExtra("action", 0));
        assertEquals(chat.chatAdapter.getMessage(0).getClientSeq(), forward.getStringExtra("msgFp"));
    }

    @Test
    public void multiSelectMergeForwardsAndBackLeavesIt() {
        ChatActivity chat = open(2);
        // Tag 295 enters multi-select with the long-pressed row chosen, so the merge button shows
        // a count of 1.
        assertTrue(menu(chat, 0, 295));
        assertEquals(View.VISIBLE, chat.mBinding.bottomMultiLl.getVisibility());
        assertEquals("Forward as one (1)", chat.mBinding.mergeForwardTv.getText().toString());
        chat.mBinding.mergeForwardTv.performClick();
        // Merge forwarding first shows a confirm with this title. OK then starts an activity for
        // result with isMergeMsg set to true.
        assertEquals("Some messages cannot be forwarded", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.pop_confirm_title_tv)).getText().toString());
        confirm();
        assertTrue(shadowOf(chat).getNextStartedActivityForResult().intent.getBooleanExtra("isMergeMsg", false));
        // Back only leaves multi-select; the activity keeps running.
        chat.getOnBackPressedDispatcher().onBackPressed();
        assertFalse(chat.chatAdapter.isMultiSelect());
        assertFalse(chat.isFinishing());
    }

    @Test
    public void linksLoadWithoutTheGroupNoticeAndDeleteAfterConfirm() {
        // The server holds one link for this user and chat before opening, and linkList must reach
        // 2 entries. Deleting index 1 after confirm leaves 1 entry and an empty server list under
        // the key "u1/chatId".
        rule.server.addLink(TestServer.USER_UID, chatId, "Docs", "https://docs");
        ChatActivity chat = open(0);
        waitFor(() -> chat.linkList.size() == 2);
        chat.showLinkDeleteConfirm(chat.linkList.get(1));
        confirm();
        waitFor(() -> chat.linkList.size() == 1);
        assertTrue(rule.server.links.get(TestServer.USER_UID + "/" + chatId).isEmpty());
    }

    @Test
    public void scheduleMenuSetsTheDaysOnTheServer() {
        ChatActivity chat = open(0);
        // The schedule dialog's list fills asynchronously with 3 options. Picking the second one
        // stores 7 days on the server and sets scheduleEnabled.
        chat.mBinding.ivChatSchedule.performClick();
        RecyclerView items = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        waitFor(() -> items.getChildCount() == 3);
        items.getChildAt(1).performClick();
        waitFor(() -> chat.scheduleEnabled);
        assertEquals(Integer.valueOf(7), rule.server.scheduleDays.get(TestServer.USER_UID + "/" + chatId));
    }

    @Test
    public void stickersAndImagesNeedTheirRules() {
        ChatActivity chat = open(0);
        com.melvavel.im.chat.bean.StickersBean sticker = new com.melvavel.im.chat.bean.StickersBean();
        sticker.setId("s1");
        sticker.setName("Cat wave");
        // A sticker goes out as type 12, while bottom-menu id 1000 is refused with a toast.
        chat.sendStickers(sticker);
        waitFor(() -> chat.chatAdapter.getItemCount() == 1 && chat.chatAdapter.getMessage(0).getMsgStatus() == 2);
        assertEquals(12, chat.chatAdapter.getMessage(0).getMessageType());
        chat.onBottomMenuClick(1000);
        waitFor(() -> "You are not allowed to send this".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void voiceTapPlaysAndStopsAndAReceivedOneIsMarkedReadOnCompletion() throws Exception {
        // ShadowMediaPlayer needs media info registered for the data source before playback.
        // MediaInfo(1000, 0) is a 1000 ms clip with no preparation delay, so the 2-second idle
        // below plays it to the end.
        java.io.File file = java.io.File.createTempFile("voice", ".m4a");
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(file.getPath()),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
        fromBob(4, new com.melvavel.jimsdk.jetim.model.content.chat.MsgVoiceContent(file.getPath()));
        ChatActivity chat = open(0);
        waitFor(() -> chat.chatAdapter.getItemCount() == 1);
        com.melvavel.jimsdk.jetim.model.content.chat.MsgVoiceContent voice =
                (com.melvavel.jimsdk.jetim.model.content.chat.MsgVoiceContent) chat.chatAdapter.getMessage(0).getMessageTypeBaseModel();
        // Taps toggle playback: the first starts, the second stops, and the third starts again and
        // plays to completion. Completion marks the message read in both the adapter and the IM
        // store.
        row(chat, 0).contentTv.performClick();
        assertTrue(voice.isPlaying());
        row(chat, 0).contentTv.performClick();
        assertFalse(voice.isPlaying());
        row(chat, 0).contentTv.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertFalse(voice.isPlaying());
        assertTrue(chat.chatAdapter.getMessage(0).isRead());
        assertTrue(im.getMessage(chatId, chat.chatAdapter.getMessage(0).getClientSeq()).read);
    }

    @Test
    public void recordedVoiceAndPickedFilesAreUploadedAndSent() throws Exception {
        ChatActivity chat = open(0);
        java.io.File voice = java.io.File.createTempFile("voice", ".m4a");
        // Calls the bottom bar's recording callback directly with a temporary file, and the result
        // is sent as type 4.
        chat.mBinding.chatBottomBar.callback.onAudioRecorded(voice.getPath());
        waitFor(() -> chat.chatAdapter.getItemCount() == 1 && chat.chatAdapter.getMessage(0).getMsgStatus() == 2);
        assertEquals(4, chat.chatAdapter.getMessage(0).getMessageType());

        ArrayList<String> paths = new ArrayList<>(Arrays.asList(java.io.File.createTempFile("aaa", ".txt").getPath(), java.io.File.createTempFile("bbb", ".txt").getPath()));
        // A picked-files result with two paths adds two rows. The last one is type 5, and after
        // upload its media URL starts with the server's address.
        chat.onFilesPicked(new androidx.activity.result.ActivityResult(android.app.Activity.RESULT_OK, new Intent().putStringArrayListExtra("pathList", paths)));
        waitFor(() -> chat.chatAdapter.getItemCount() == 3 && chat.chatAdapter.getMessage(2).getMsgStatus() == 2);
        assertEquals(5, chat.chatAdapter.getMessage(2).getMessageType());
        assertTrue(chat.chatAdapter.getMessage(2).getMessageTypeBaseModel().getMediaUrl().startsWith(rule.server.getAddress()));
    }

    @Test
    public void aFailedUploadOffersResendAndReupload() {
        ChatActivity chat = open(0);
        // A path that does not exist fails the upload and leaves status 3. The fail view then
        // offers "Resend message", while tapping the content offers "Upload failed".
        chat.onFilesPicked(new androidx.activity.result.ActivityResult(android.app.Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("pathList", new ArrayList<>(Arrays.asList("/no/such/file.txt")))));
        waitFor(() -> chat.chatAdapter.getItemCount() == 1 && chat.chatAdapter.getMessage(0).getMsgStatus() == 3);
        row(chat, 0).failView.performClick();
        assertEquals("Resend message", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.pop_confirm_title_tv)).getText().toString());
        row(chat, 0).contentTv.performClick();
        assertEquals("Upload failed", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.pop_confirm_title_tv)).getText().toString());
    }

    @Test
    public void gameStickersAndCollectedStickers() {
        ChatActivity chat = open(0);
        com.melvavel.im.chat.view.ChatBottomBar bar = chat.mBinding.chatBottomBar;
        // The emoji panel loads 5 packages. ViewPager2's child 0 is its internal RecyclerView, so
        // page 3's grid is reached through its view holder, and its first item sends type 21.
        bar.emojiIv.performClick();
        waitFor(() -> bar.emojiPackages.size() == 5 && bar.emojiViewPager.getChildCount() > 0);
        bar.emojiViewPager.setCurrentItem(3, false);
        RecyclerView pages = (RecyclerView) bar.emojiViewPager.getChildAt(0);
        waitFor(() -> pages.findViewHolderForAdapterPosition(3) != null
                && ((RecyclerView) pages.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.emoji_grid_rv)).getChildCount() > 0);
        ((RecyclerView) pages.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.emoji_grid_rv)).getChildAt(0).performClick();
        waitFor(() -> chat.chatAdapter.getItemCount() == 1 && chat.chatAdapter.getMessage(0).getMsgStatus() == 2);
        assertEquals(21, chat.chatAdapter.getMessage(0).getMessageType());
        com.melvavel.im.chat.bean.StickersBean cat = new com.melvavel.im.chat.bean.StickersBean();
        cat.setPackageId("cats");
        cat.setUrl("u");
        // Collecting a sticker records its url on the server under the user id and toasts "Added".
        chat.collectStickers(cat);
        waitFor(() -> "Added".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("u", rule.server.collectedStickers.get(TestServer.USER_UID).get(0).url);
    }

    @Test
    public void translateSwitchAndSendConfigDriveTheTranslateMenu() {
        // Built without the name and avatar extras the other tests pass.
        org.robolectric.android.controller.ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("chatId", chatId)).setup();
        ChatActivity chat = controller.get();
        // translateSwitch is static, so it is false only while the bus value is posted and is
        // restored straight after. The menu must hide in response to that event.
        SpManager.translateSwitch = false;
        com.melvavel.base.utils.LiveDataBus.get().with("updateTranslateSwitch").setValue(1);
        SpManager.translateSwitch = true;
        assertEquals(View.GONE, chat.mBinding.chatBottomBar.translateMenuIv.getVisibility());
        com.melvavel.base.translate.TranslateManager.getInstance().updateSendTranslateOpen(TestServer.USER_UID, chatId, true);
        // After pause and resume, with send translation turned on, the menu icon must be the green
        // translator drawable.
        controller.pause().resume();
        assertEquals(R.drawable.icon_chat_translator_green, shadowOf(chat.mBinding.chatBottomBar.translateMenuIv.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void headerButtonsOpenTheirScreensAndBackFinishes() {
        ChatActivity chat = open(0);
        // Network detection starts its activity, and bottom-menu id 1004 starts the collect list
        // carrying this chatId. The back arrow finishes the chat.
        chat.mBinding.btNetworkDetection.performClick();
        assertEquals(com.melvavel.base.activity.NetworkDetectionActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
        chat.onBottomMenuClick(1004);
        Intent collect = shadowOf(chat).getNextStartedActivity();
        assertEquals("com.melvavel.im.mine.activity.CollectListActivity", collect.getComponent().getClassName());
        assertEquals(chatId, collect.getStringExtra("chatId"));
        chat.mBinding.headerLeftBackIv.performClick();
        assertTrue(chat.isFinishing());
    }

    @Test
    public void aRecallNoticeShowsOnlyWhenAskedAndTranslationReplacesItsRow() {
        ChatActivity chat = open(2);
        // A recall passed true for the newer row leaves a type 8 row in its place, so the count
        // stays 2.
        fromBob(8, new MsgRecallContent(chat.chatAdapter.getMessage(1).getsMsgId(), true));
        waitFor(() -> chat.chatAdapter.getItemCount() == 2 && chat.chatAdapter.getMessage(1).getMessageType() == 8);

        com.melvavel.base.translate.TranslateEntity receive = new com.melvavel.base.translate.TranslateEntity();
        receive.setTranslateLanguageCode("de");
        receive.setTranslateLanguageName("German");
        // Receive translation is set to German. Tag 297 shows "[de] hello 0" inside row 0 without
        // adding a row; after 305 and then 304 the text is hidden, and 297 shows it again.
        com.melvavel.base.translate.TranslateManager.getInstance().saveReceiveTranslateEntity(TestServer.USER_UID, chatId, receive);
        assertTrue(menu(chat, 0, 297));
        waitFor(() -> "[de] hello 0".equals(row(chat, 0).getTranslateText()));
        assertEquals(2, chat.chatAdapter.getItemCount());
        assertTrue(menu(chat, 0, 305));
        assertTrue(menu(chat, 0, 304));
        assertEquals(View.GONE, row(chat, 0).translateTv.getVisibility());
        assertTrue(menu(chat, 0, 297));
        assertEquals(View.VISIBLE, row(chat, 0).translateTv.getVisibility());
    }

    @Test
    public void urlAndMergedForwardTapsOpenTheirScreensAndLinksAreAddedAndOpened() {
        ChatActivity chat = open(0);
        fromBob(0, new MsgTextContent("see https://example.com"));
        fromBob(18, new com.melvavel.jimsdk.jetim.model.content.chat.MsgForwardContent("t", Arrays.asList("a")));
        waitFor(() -> chat.chatAdapter.getItemCount() == 2);
        // The URL in the text becomes a ClickableSpan, and clicking it starts a screen with that
        // URL as its url extra.
        android.text.Spanned text = (android.text.Spanned) row(chat, 0).contentTv.getText();
        text.getSpans(0, text.length(), android.text.style.ClickableSpan.class)[0].onClick(row(chat, 0).contentTv);
        assertEquals("https://example.com", shadowOf(chat).getNextStartedActivity().getStringExtra("url"));
        // Tapping the forwarded message's row opens ForwardDetailActivity.
        row(chat, 1).contentTv.performClick();
        assertEquals(ForwardDetailActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());

        chat.mBinding.btLinkAdd.performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // Saving with empty fields toasts "Enter the link" and adds nothing.
        dialog.findViewById(R.id.link_save_tv).performClick();
        assertEquals("Enter the link", ShadowToast.getTextOfLatestToast());
        ((TextView) dialog.findViewById(R.id.link_name_edt)).setText("Docs");
        ((TextView) dialog.findViewById(R.id.link_url_edt)).setText("https://docs");
        // With a name and URL filled in, the link is saved and the list reaches 2 entries;
        // clicking index 1 opens its URL.
        dialog.findViewById(R.id.link_save_tv).performClick();
        waitFor(() -> chat.linkList.size() == 2);
        chat.onLinkItemClick(chat.linkAdapter, null, 1);
        assertEquals("https://docs", shadowOf(chat).getNextStartedActivity().getStringExtra("url"));
    }
}
