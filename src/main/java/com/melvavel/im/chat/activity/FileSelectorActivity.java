/*
 * Lists the regular files that sit directly in the app's private files directory, each with a
 * check box. The send action collects the checked paths in list order and returns them with
 * RESULT_OK.
 */
package com.melvavel.im.chat.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.widget.ListView;

import com.melvavel.base.activity.ListScreenActivity;
import com.melvavel.im.chat.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Picks files from the app's files folder; the picked paths go back as "pathList".
 */
public class FileSelectorActivity extends ListScreenActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleTv.setText(R.string.file_selector_title);
        ArrayList<String> names = new ArrayList<>();
        ArrayList<String> paths = new ArrayList<>();
        File[] files = getFilesDir().listFiles();
        // listFiles returns null on an I/O error or when the path is not a directory; the empty
        // array makes the loop run zero times instead.
        for (File file : files == null ? new File[0] : files) {
            // Subdirectories are skipped, not entered; names and paths are filled together so
            // their indexes stay in line with list positions.
            if (file.isFile()) {
                names.add(file.getName());
                paths.add(file.getPath());
            }
        }
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        showItems(names, android.R.layout.simple_list_item_multiple_choice);
        setAction(R.string.send, () -> {
            ArrayList<String> picked = new ArrayList<>();
            SparseBooleanArray checked = listView.getCheckedItemPositions();
            for (int i = 0; i < paths.size(); i++) {
                // Checked positions are list positions, which match indexes into paths because
                // both lists were built in the same loop.
                if (checked.get(i)) {
                    picked.add(paths.get(i));
                }
            }
            // With nothing checked the list is empty, but the result is still RESULT_OK.
            setResult(Activity.RESULT_OK, new Intent().putStringArrayListExtra("pathList", picked));
            finish();
        });
    }
}
