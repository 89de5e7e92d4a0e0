package com.lxj.xpopup.interfaces;

import com.lxj.xpopup.core.BasePopupView;

/**
 * Stand-in for XPopup's popup callback; h is called when the popup is dismissed.
 */
public class SimpleCallback {
    public void h(BasePopupView popupView) {
    }
}
