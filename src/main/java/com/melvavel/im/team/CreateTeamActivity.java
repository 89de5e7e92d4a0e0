/*
 * Reads a team name, rejects an empty one with a toast and posts a create request carrying the
 * signed-in user's uid. On a successful answer it sets RESULT_OK and closes, so the launcher that
 * started it receives the result. On failure the screen stays open and the callback shows the
 * error as a toast.
 */
package com.melvavel.im.team;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;

import com.melvavel.base.http.api.TeamCreateApi;
import com.melvavel.base.utils.SpManager;
import com.melvavel.base.utils.ToastUtil;
import com.melvavel.jimsdk.http.HttpEngine;
import com.melvavel.jimsdk.http.HttpListener;
import com.melvavel.jimsdk.http.SimpleHttpCallback;
import com.melvavel.jimsdk.http.core.HttpData;

import cn.melvavel.im.R;

/**
 * Creates a team from a name; RESULT_OK tells the caller to reload its list.
 */
public class CreateTeamActivity extends AppCompatActivity {

    /**
     * The activity has to be started through the launcher, or no caller receives the RESULT_OK set
     * on success.
     */
    public static void start(Context context, ActivityResultLauncher<Intent> launcher) {
        launcher.launch(new Intent(context, CreateTeamActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_team);
        EditText nameEdt = findViewById(R.id.create_team_name_edt);
        findViewById(R.id.create_team_btn).setOnClickListener(v -> createTeam(nameEdt.getText().toString().trim()));
    }

    private void createTeam(String teamName) {
        // The name was trimmed by the click handler, so whitespace-only input also counts as empty
        // here.
        if (TextUtils.isEmpty(teamName)) {
            ToastUtil.show(R.string.create_team_name_empty);
            return;
        }
        String userUid = SpManager.getInstance().getLoginModel().getUserUID();
        // The braces make an anonymous subclass, and HttpEngine needs it: it reads
        // HttpData<String> from that type argument to parse the answer. The request is tied to
        // this activity, so the answer is dropped if the activity is destroyed while the request
        // is running.
        HttpEngine.request(this, new TeamCreateApi().setUserUid(userUid).setTeamName(teamName), new SimpleHttpCallback<HttpData<String>>(new HttpListener<>()) {
            @Override
            public void onSucceed(HttpData<String> result) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
    }
}
