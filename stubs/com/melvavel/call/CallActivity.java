package com.melvavel.call;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvavel.im.R;

/**
 * Stand-in for the voice and video call service, which can't be had here: a screen that says
 * which call it is and with whom, and a hang-up button that ends it.
 */
public class CallActivity extends Activity {

    public static void start(Context context, String name, boolean isVideo) {
        context.startActivity(new Intent(context, CallActivity.class).putExtra("name", name).putExtra("isVideo", isVideo));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        TextView title = new TextView(this);
        title.setText(getString(getIntent().getBooleanExtra("isVideo", false) ? R.string.call_video : R.string.call_voice,
                getIntent().getStringExtra("name")));
        root.addView(title);
        Button hangUp = new Button(this);
        hangUp.setText(R.string.call_hang_up);
        hangUp.setOnClickListener(v -> finish());
        root.addView(hangUp);
        setContentView(root);
    }
}
