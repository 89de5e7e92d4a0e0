/*
 * A confirm dialog built on XPopup's BasePopupView using the pop_confirm layout. The constructors
 * only store the title, the message and an optional confirm label. onCreate binds them to the
 * views once the layout exists and wires both buttons. setMessage keeps the field and the view in
 * step, so a message set before or after inflation is shown. On confirm, the dismiss is requested
 * before the listener runs.
 */
package com.melvavel.base.view.custom;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.BasePopupView;
import com.melvavel.base.R;

/**
 * A title, a message, cancel on the left and the primary confirm on the right. Confirm runs the
 * listener and dismisses; cancel only dismisses.
 */
public class CustomRightPrimaryPopup extends BasePopupView {

    public interface OnConfirmClickListener {
        void onConfirm();
    }

    private final String title;
    /**
     * Not final so that setMessage can replace it; onCreate reads it when the views are built.
     */
    private String message;
    private final String confirmText;
    private OnConfirmClickListener onConfirmClickListener;

    public CustomRightPrimaryPopup(@NonNull Context context, String title, String message) {
        this(context, title, message, null);
    }

    public CustomRightPrimaryPopup(@NonNull Context context, String title, String message, String confirmText) {
        super(context);
        this.title = title;
        this.message = message;
        this.confirmText = confirmText;
    }

    /** Replaces the message, also while showing. */
    public void setMessage(String message) {
        this.message = message;
        // Before the layout is inflated no child view is found; the stored field is then what
        // onCreate shows.
        TextView messageTv = findViewById(R.id.pop_confirm_message_tv);
        if (messageTv != null) {
            messageTv.setText(message);
        }
    }

    public void setOnConfirmClickListener(OnConfirmClickListener listener) {
        this.onConfirmClickListener = listener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_confirm;
    }

    @Override
    protected void onCreate() {
        ((TextView) findViewById(R.id.pop_confirm_title_tv)).setText(title);
        ((TextView) findViewById(R.id.pop_confirm_message_tv)).setText(message);
        TextView confirm = findViewById(R.id.pop_confirm_ok_tv);
        // A null or empty label keeps the confirm text that the layout defines.
        if (!TextUtils.isEmpty(confirmText)) {
            confirm.setText(confirmText);
        }
        findViewById(R.id.pop_confirm_cancel_tv).setOnClickListener(v -> dismiss());
        confirm.setOnClickListener(v -> {
            // Dismiss is requested before the callback, so the popup closes even if the listener
            // throws.
            dismiss();
            if (onConfirmClickListener != null) {
                onConfirmClickListener.onConfirm();
            }
        });
    }
}
