package com.lxj.xpopup.interfaces;

import com.lxj.xpopup.core.BasePopupView;

/**
 * Stand-in for XPopup's popup callback: onDismiss is called when the popup is dismissed.
 */
public class SimpleCallback {
    public void onDismiss(BasePopupView popupView) {
    }
}
