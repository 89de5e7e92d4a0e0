/*
 * Builds outgoing message models for each kind of content. Each public method wraps its input in
 * the matching content object and hands it to build with a numeric type. build marks the model as
 * sent by this user and stamps it with the server time. The types used here are 0 for text, 1
 * image, 2 video, 4 voice, 5 file, 12 sticker and 21 game sticker.
 */
package com.melvavel.jimsdk.jetim.builder;

import com.melvavel.im.chat.utils.GameEmojiUtil;
import com.melvavel.jimsdk.jetim.model.MessageModel;
import com.melvavel.jimsdk.jetim.model.content.chat.MsgBaseContent;
import com.melvavel.jimsdk.jetim.model.content.chat.MsgFileContent;
import com.melvavel.jimsdk.jetim.model.content.chat.MsgGameStickersContent;
import com.melvavel.jimsdk.jetim.model.content.chat.MsgStickersContent;
import com.melvavel.jimsdk.jetim.model.content.chat.MsgTextContent;
import com.melvavel.jimsdk.jetim.model.content.chat.MsgVoiceContent;
import com.owen.im.internal.tool.TimeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * New outgoing messages; the chat fills in chat id, clientSeq and status before sending.
 */
public class MessageModelBuilder {

    private static final MessageModelBuilder INSTANCE = new MessageModelBuilder();

    public static MessageModelBuilder getInstance() {
        return INSTANCE;
    }

    private MessageModel build(int type, MsgBaseContent content) {
        MessageModel model = new MessageModel();
        model.isMeSend = true;
        model.setMessageType(type);
        model.setMessageTypeBaseModel(content);
        // The time is taken from server time when the model is built, not when it is later sent.
        model.setMsgTime(TimeUtils.getServerTime());
        return model;
    }

    /** @param atList mentions as ChatBottomBar reports them ("uid" of each) */
    public MessageModel buildText(String text, ArrayList<HashMap<String, Object>> atList) {
        MsgTextContent content = new MsgTextContent(text);
        // A null or empty list leaves atUserIds null. Each entry's "uid" is passed through
        // String.valueOf, so a missing key becomes the text "null". For example, [{uid: 42}] gives
        // ["42"].
        if (atList != null && !atList.isEmpty()) {
            List<String> uids = new ArrayList<>();
            for (HashMap<String, Object> at : atList) {
                uids.add(String.valueOf(at.get("uid")));
            }
            content.setAtUserIds(uids);
        }
        return build(0, content);
    }

    public MessageModel buildImage(File image, File thumb) {
        // The name, size and path come from the image file. The size is File.length, which is 0
        // for a file that does not exist.
        return build(1, new MsgFileContent(image.getName(), image.length(), image.getPath()));
    }

    public MessageModel buildVideo(File video, File thumb) {
        MsgFileContent content = new MsgFileContent(video.getName(), video.length(), video.getPath());
        // thumb must not be null here, because its path is read.
        content.setThumbPath(thumb.getPath());
        return build(2, content);
    }

    public MessageModel buildVoice(String path) {
        return build(4, new MsgVoiceContent(path));
    }

    public MessageModel buildFile(String name, String path) {
        // The size is read from the file on disk at build time.
        return build(5, new MsgFileContent(name, new File(path).length(), path));
    }

    public MessageModel buildStickers(String packageId, String stickerId, String name, String thumbUrl, String url, String format, int width, int height, long size) {
        // The content constructor takes url before thumbUrl, the reverse of this method's
        // parameters, so the arguments are reordered to fit it.
        return build(12, new MsgStickersContent(packageId, stickerId, name, url, thumbUrl, format, width, height, size));
    }

    /**
     * An empty result is thrown now (dice 1 to 6, or finger 1 to 3); an empty state starts the
     * animation ("-1").
     */
    public MessageModel buildGameStickers(int gameType, String result, String state) {
        if (result == null || result.isEmpty()) {
            // Any gameType other than 1 falls to the finger branch. For example, gameType 2 with a
            // null result picks a finger value.
            result = String.valueOf(gameType == 1 ? GameEmojiUtil.randomDice() : GameEmojiUtil.randomFinger());
        }
        // A non-empty state such as "1" is kept as given.
        return build(21, new MsgGameStickersContent(gameType, result, state == null || state.isEmpty() ? "-1" : state));
    }
}
