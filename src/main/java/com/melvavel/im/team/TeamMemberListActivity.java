/*
 * Shows a team's members as plain text rows. The team id arrives in the intent extra that start
 * puts there, and a member-list request is posted for it. On success the returned strings fill a
 * list view that is built in code.
 */
package com.melvavel.im.team;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;

import com.melvavel.base.http.api.TeamMemberListApi;
import com.melvavel.jimsdk.http.HttpEngine;
import com.melvavel.jimsdk.http.HttpListener;
import com.melvavel.jimsdk.http.SimpleHttpCallback;
import com.melvavel.jimsdk.http.core.HttpData;

import java.util.List;

/**
 * The members of one team, from the server.
 */
public class TeamMemberListActivity extends AppCompatActivity {

    public static void start(Context context, String teamId, ActivityResultLauncher<Intent> launcher) {
        Intent intent = new Intent(context, TeamMemberListActivity.class);
        // This "teamId" key must match the key read back in onCreate.
        intent.putExtra("teamId", teamId);
        launcher.launch(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(this);
        setContentView(listView);
        String teamId = getIntent().getStringExtra("teamId");
        // The anonymous subclass carries HttpData<List<String>>, so the engine parses the data as
        // a list of strings. The answer is dropped if the activity is destroyed first.
        HttpEngine.request(this, new TeamMemberListApi().setTeamId(teamId), new SimpleHttpCallback<HttpData<List<String>>>(new HttpListener<>()) {
            @Override
            public void onSucceed(HttpData<List<String>> result) {
                // A successful answer with no data leaves the list empty instead of failing. A
                // failed request also leaves it empty, after the callback's toast.
                if (result.getData() != null) {
                    listView.setAdapter(new ArrayAdapter<>(TeamMemberListActivity.this, android.R.layout.simple_list_item_1, result.getData()));
                }
            }
        });
    }
}
