package com.lxj.xpopup.core;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

/**
 * Stand-in for XPopup's popup base: inflates getImplLayoutId() once, then shows itself in a Dialog,
 * below its anchor when it has one. The builder's options are kept in popupInfo.
 */
public class BasePopupView extends FrameLayout {

    private Dialog dialog;
    public PopupInfo popupInfo = new PopupInfo();
    private boolean created;

    public BasePopupView(@NonNull Context context) {
        super(context);
    }

    protected int getImplLayoutId() {
        return 0;
    }

    /** Called once, after the layout is inflated and before the first show. */
    protected void onCreate() {
    }

    public BasePopupView show() {
        if (!created) {
            created = true;
            if (getImplLayoutId() != 0) {
                View.inflate(getContext(), getImplLayoutId(), this);
            }
            onCreate();
        }
        if (dialog == null) {
            dialog = new Dialog(getContext());
            dialog.setContentView(this);
            dialog.setCancelable(popupInfo.dismissOnBackPressed);
            dialog.setCanceledOnTouchOutside(popupInfo.dismissOnTouchOutside);
            dialog.setOnDismissListener(d -> {
                if (popupInfo.callback != null) {
                    popupInfo.callback.onDismiss(this);
                }
            });
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.y = popupInfo.offsetY;
            if (popupInfo.atView != null) {
                int[] at = new int[2];
                popupInfo.atView.getLocationOnScreen(at);
                // Always placed below the anchor here; XPopup's attached popups go above it when
                // there is no room below.
                params.gravity = Gravity.TOP | Gravity.START;
                params.x = at[0];
                params.y += at[1] + popupInfo.atView.getHeight();
            }
            dialog.getWindow().setAttributes(params);
        }
        // Shown with no animation, unlike XPopup, which animates each popup in and out.
        dialog.show();
        return this;
    }

    public void dismiss() {
        if (isShow()) {
            dialog.dismiss();
        }
    }

    public boolean isShow() {
        return dialog != null && dialog.isShowing();
    }
}
