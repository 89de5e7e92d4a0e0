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

import com.melvavel.im.team.TeamDetailActivity;
import com.melvavel.im.team.TeamHomeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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
        String screen = System.getProperty("screen", "team");
        // The launcher screen, as the app starts.
        TeamHomeActivity home = Robolectric.buildActivity(TeamHomeActivity.class).setup().get();
        waitFor(() -> home.mBinding.teamRv.getChildCount() > 0);
        Activity shown = home;
        if (screen.equals("team-detail")) {
            home.mBinding.teamRv.getChildAt(0).performClick();
            Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
            TeamDetailActivity detail = Robolectric.buildActivity(TeamDetailActivity.class, intent).setup().get();
            waitFor(() -> detail.mBinding.teamDetailsQrcodeIv.getDrawable() != null);
            shown = detail;
        } else if (!screen.equals("team")) {
            throw new IllegalArgumentException("unknown screen " + screen + "; use team or team-detail");
        }
        View root = shown.getWindow().getDecorView();
        System.out.println("== " + screen + ": " + shown.getClass().getSimpleName());
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        File png = new File("target/screen-" + screen + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== picture: " + png.getAbsolutePath());
    }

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
