/*
 * Shows a dialog with an edit box that starts out holding the current team name. Cancel only
 * closes it. Confirm closes it and, if a listener was set through the chained setter, passes the
 * trimmed text to that listener.
 */
package com.melvavel.im.pop;

import android.content.Context;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.BasePopupView;

import cn.melvavel.im.R;

/**
 * Edits a team's name; confirm hands the new name to the listener.
 */
public class ChangeTeamNamePopup extends BasePopupView {

    public interface OnConfirmListener {
        void onConfirm(String newName);
    }

    private final String teamName;
    private OnConfirmListener onConfirmListener;

    public ChangeTeamNamePopup(@NonNull Context context, String teamName) {
        super(context);
        this.teamName = teamName;
    }

    /**
     * Returns this popup so the call can be chained after construction. A later call replaces the
     * earlier listener, and with no listener set, confirm only closes the dialog.
     */
    public ChangeTeamNamePopup setOnConfirmListener(OnConfirmListener listener) {
        this.onConfirmListener = listener;
        return this;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_change_team_name;
    }

    @Override
    protected void onCreate() {
        EditText nameEdt = findViewById(R.id.change_team_name_edt);
        nameEdt.setText(teamName);
        findViewById(R.id.change_team_name_cancel_tv).setOnClickListener(v -> dismiss());
        findViewById(R.id.change_team_name_confirm_tv).setOnClickListener(v -> {
            // The popup is dismissed before the listener runs. The name is trimmed but can still
            // be empty, so any empty-name check is left to the listener.
            dismiss();
            if (onConfirmListener != null) {
                onConfirmListener.onConfirm(nameEdt.getText().toString().trim());
            }
        });
    }
}
