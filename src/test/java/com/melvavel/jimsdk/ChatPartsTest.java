/*
 * Checks pieces of the messaging layer below the screens: the converter between MessageModel and
 * the message bean, attachment upload, per-chat translation settings with translation before
 * sending, and the chat-list diff callback. Each test builds messages through MessageModelBuilder
 * and passes them through sent. The upload and translation tests wait on a PreprocessingCallback
 * that stores either the returned JSON or "failed".
 */
package com.melvavel.jimsdk;

import static cn.melvavel.im.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melvavel.base.message.MessageTranslateManage;
import com.melvavel.base.translate.TranslateEntity;
import com.melvavel.base.translate.TranslateManager;
import com.melvavel.im.chat.utils.ChatListDiffCallBack;
import com.melvavel.jimsdk.db.DbManager;
import com.melvavel.jimsdk.jetim.builder.MessageModelBuilder;
import com.melvavel.jimsdk.jetim.model.MessageModel;
import com.melvavel.jimsdk.jetim.model.content.chat.MsgFileContent;
import com.melvavel.jimsdk.jetim.model.content.chat.MsgGameStickersContent;
import com.melvavel.jimsdk.jetim.model.content.chat.MsgTextContent;
import com.melvavel.jimsdk.jetim.utils.OIMMsgBeanConverterUtils;
import com.melvavel.base.message.AttachUploadManager;
import com.owen.im.internal.listener.PreprocessingCallback;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import cn.melvavel.im.TestServer;

@RunWith(RobolectricTestRunner.class)
public class ChatPartsTest {

    @Rule
    public TestServer rule = new TestServer();

    private static MessageModel sent(MessageModel m) {
        m.setChatId("c1");
        // Gives each message chat c1 and a client sequence made unique by System.nanoTime. The
        // temp-table lookup and the diff callback both identify a message by that sequence.
        m.setClientSeq("q" + System.nanoTime());
        return m;
    }

    @Test
    public void converterKeepsTheContentOfEachType() {
        MessageModel game = sent(MessageModelBuilder.getInstance().buildGameStickers(1, "", ""));
        MessageModel back = OIMMsgBeanConverterUtils.toMessageModel(OIMMsgBeanConverterUtils.toMsgBean(game));
        MsgGameStickersContent content = (MsgGameStickersContent) back.getMessageTypeBaseModel();
        // The built game sticker is expected to carry state -1 and a result from 1 to 6, and both
        // must survive the round trip.
        assertEquals("-1", content.getState());
        assertTrue(Integer.parseInt(content.getResult()) >= 1 && Integer.parseInt(content.getResult()) <= 6);
        assertTrue(back.isMeSend());
        // The whole model, not only its content, must compare equal after conversion to a bean and
        // back.
        assertEquals(game, back);

        MessageModel file = sent(MessageModelBuilder.getInstance().buildFile("a.txt", "/tmp/a.txt"));
        assertEquals("a.txt", ((MsgFileContent) OIMMsgBeanConverterUtils.toMessageModel(OIMMsgBeanConverterUtils.toMsgBean(file)).getMessageTypeBaseModel()).getName());
    }

    @Test
    public void uploadSendsTheFileUrlAndKeepsATempRowWhileItRuns() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "note.txt");
        // Writes the five bytes of hello so that the server's copy can be compared byte for byte.
        Files.write(file.toPath(), "hello".getBytes());
        MessageModel msg = sent(MessageModelBuilder.getInstance().buildFile(file.getName(), file.getPath()));
        AtomicReference<String> content = new AtomicReference<>();
        AttachUploadManager.getInstance().uploadAttach(msg, new PreprocessingCallback() {
            @Override
            public void onSuccess(String json) {
                content.set(json);
            }

            @Override
            public void onFail(Throwable cause) {
                content.set("failed");
            }
        });
        // Checked right after uploadAttach returns and before any wait, so the message_temp row
        // must be written at once, while the upload still runs.
        assertTrue(DbManager.getInstance().getReadableDatabase().rawQuery("SELECT 1 FROM message_temp WHERE chat_id = ? AND client_seq = ?",
                new String[]{"c1", msg.getClientSeq()}).moveToFirst());
        waitFor(() -> content.get() != null);
        String url = ((MsgFileContent) msg.getMessageTypeBaseModel()).getMediaUrl();
        assertTrue(content.get().contains(url));
        assertEquals(1, msg.getUploadFileStatus());
        // The server keeps each upload under the last path segment of its media URL, so the stored
        // bytes are looked up by that name.
        assertEquals("hello", new String(rule.server.uploads.get(url.substring(url.lastIndexOf('/') + 1))));
    }

    @Test
    public void translationSettingsAreKeptPerChatAndSideAndUsedBeforeSending() {
        TranslateManager manager = TranslateManager.getInstance();
        assertNull(manager.getSendTranslateEntity("u1", "c1"));
        TranslateEntity send = manager.updateSendTranslateOpen("u1", "c1", true);
        send.setTranslateLanguageCode("en");
        // The entity from updateSendTranslateOpen is given a language code and then saved, so the
        // saved send setting carries en.
        manager.saveSendTranslateEntity("u1", "c1", send);
        // Settings are kept per side and per chat: saving the send side of c1 creates neither its
        // receive side nor anything for c2.
        assertNull(manager.getReceiveTranslateEntity("u1", "c1"));
        assertNull(manager.getSendTranslateEntity("u1", "c2"));

        MessageModel text = sent(MessageModelBuilder.getInstance().buildText("hi", null));
        AtomicReference<String> content = new AtomicReference<>();
        PreprocessingCallback callback = new PreprocessingCallback() {
            @Override
            public void onSuccess(String json) {
                content.set(json);
            }

            @Override
            public void onFail(Throwable cause) {
                content.set("failed");
            }
        };
        MessageTranslateManage.getInstance().translateBeforeSend("u1", text, manager.getSendTranslateEntity("u1", "c1"), callback);
        waitFor(() -> content.get() != null);
        // The translation is stored in the text content as [en] hi, and translate status 2 is what
        // the test expects once it is done.
        assertEquals("[en] hi", ((MsgTextContent) text.getMessageTypeBaseModel()).getSendTranslateText());
        assertEquals(2, text.getTranslateStatus());

        manager.clearTranslate("u1", "c1");
        // clearTranslate drops the send setting for that user and chat.
        assertNull(manager.getSendTranslateEntity("u1", "c1"));
    }

    @Test
    public void diffMatchesRowsByClientSeqAndSeesStatusChanges() {
        MessageModel a = sent(MessageModelBuilder.getInstance().buildText("a", null));
        // b is a separate object made by a round trip through the bean, so the diff must match
        // rows by value, here by client sequence, not by identity.
        MessageModel b = OIMMsgBeanConverterUtils.toMessageModel(OIMMsgBeanConverterUtils.toMsgBean(a));
        ChatListDiffCallBack diff = new ChatListDiffCallBack(Arrays.asList(a), Arrays.asList(b));
        assertTrue(diff.areItemsTheSame(0, 0));
        assertTrue(diff.areContentsTheSame(0, 0));
        // Changing only the send status must make the contents differ, so that a row whose status
        // changed is redrawn.
        b.setMsgStatus(2);
        assertFalse(diff.areContentsTheSame(0, 0));
    }
}
