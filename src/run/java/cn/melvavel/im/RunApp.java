/*
 * Drives the app's real activities under Robolectric with native graphics. It always starts at
 * TeamHomeActivity, then, by the screen system property, stays there, opens the first team's
 * detail, or opens a chat with Bob. It prints every visible text and renders the window to a PNG
 * under target. The TestServer rule prepares the server and the signed-in user before run begins,
 * and waitFor pumps the main looper until each screen has its data.
 */
package cn.melvavel.im;

import static cn.melvavel.im.TestServer.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvavel.im.chat.activity.ChatActivity;
import com.melvavel.im.team.TeamDetailActivity;
import com.melvavel.jimsdk.jetim.model.MessageModel;
import com.melvavel.jimsdk.jetim.model.content.chat.MsgTextContent;
import com.melvavel.jimsdk.jetim.utils.OIMMsgBeanConverterUtils;
import com.owen.im.OIM;
import com.owen.im.internal.connect.db.model.MsgBean;
import com.melvavel.im.team.TeamHomeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Runs the app under Robolectric against the stand-in server (README): opens the screen named by
 * -Dscreen, prints the texts it shows and writes target/screen-NAME.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class RunApp {

    @Rule
    public TestServer server = new TestServer();

    @Test
    public void run() throws Exception {
        // Defaults to team, so a run without -Dscreen captures the launcher screen.
        String screen = System.getProperty("screen", "team");
        // The launcher screen, as the app starts.
        TeamHomeActivity home = Robolectric.buildActivity(TeamHomeActivity.class).setup().get();
        // The team list must have rows before anything else: team captures it as it is, and
        // team-detail clicks its first row.
        waitFor(() -> home.mBinding.teamRv.getChildCount() > 0);
        Activity shown = home;
        if (screen.equals("team-detail")) {
            home.mBinding.teamRv.getChildAt(0).performClick();
            // Robolectric records an activity start instead of performing it, so the recorded
            // intent is taken and the detail activity is built from it by hand.
            Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
            TeamDetailActivity detail = Robolectric.buildActivity(TeamDetailActivity.class, intent).setup().get();
            // The detail screen counts as ready once its QR code ImageView has a drawable.
            waitFor(() -> detail.mBinding.teamDetailsQrcodeIv.getDrawable() != null);
            shown = detail;
        } else if (screen.equals("chat")) {
            shown = openChat();
        } else if (!screen.equals("team")) {
            // An unknown name fails before anything is printed or written.
            throw new IllegalArgumentException("unknown screen " + screen + "; use team, team-detail or chat");
        }
        View root = shown.getWindow().getDecorView();
        System.out.println("== " + screen + ": " + shown.getClass().getSimpleName());
        printTexts(root);
        // The bitmap takes the decor view's size. The qualifiers give a 360 by 720 dp screen,
        // which is 720 by 1440 pixels at xhdpi's factor of 2.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // White is painted first so areas the views leave transparent come out white in the PNG.
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        // The path is relative, so target must exist under the working directory, or
        // FileOutputStream throws.
        File png = new File("target/screen-" + screen + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== picture: " + png.getAbsolutePath());
    }

    /** The other user sends a few messages through the IM stand-in; the chat opens and sends one. */
    private static Activity openChat() {
        // Each text is wrapped in a MessageModel for chat u2, converted to a MsgBean, and
        // delivered as a message received from the other user.
        for (String text : new String[]{"Hi, are you there?", "See https://example.com", "The team meets at 10"}) {
            MessageModel model = new MessageModel();
            model.setChatId("u2");
            model.setMessageTypeBaseModel(new MsgTextContent(text));
            MsgBean bean = OIMMsgBeanConverterUtils.toMsgBean(model);
            // Clears the clientSeq that toMsgBean generated before the bean is delivered.
            bean.clientSeq = null;
            OIM.getInstance().getMessageManager().receiveFromOther(bean);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("chatId", "u2").putExtra("chatName", "Bob").putExtra("chatAvatar", "");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        // All three received messages must be rows before typing, so the sent one becomes row
        // index 3.
        waitFor(() -> chat.chatAdapter.getItemCount() == 3);
        chat.mBinding.chatBottomBar.inputEdt.setText("Yes, see you there");
        chat.mBinding.chatBottomBar.sendIv.performClick();
        // The chat is returned once that fourth row's status has reached 2.
        waitFor(() -> chat.chatAdapter.getItemCount() == 4 && chat.chatAdapter.getMessage(3).getMsgStatus() == 2);
        return chat;
    }

    /**
     * Walks the tree depth first. A view that is not VISIBLE is skipped together with all its
     * children. Every non-empty TextView is printed, including subclasses such as Button and
     * EditText.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
