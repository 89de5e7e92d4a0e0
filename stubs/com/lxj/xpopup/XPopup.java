package com.lxj.xpopup;

import android.content.Context;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.impl.BottomListPopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;

/**
 * Stand-in for the XPopup library (not served by a registry): the builder members this app
 * calls, under the names it calls them. Popups show in a Dialog.
 */
public class XPopup {

    public static class Builder {

        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /** hasNavigationBar: a Dialog here never covers the navigation bar, so nothing to keep. */
        public Builder m(boolean hasNavigationBar) {
            return this;
        }

        /** A bottom-list display flag whose role the app does not show; kept for the call. */
        public Builder p(boolean flag) {
            return this;
        }

        public BasePopupView asCustom(BasePopupView popupView) {
            return popupView;
        }

        public BasePopupView asBottomList(CharSequence title, String[] data, int[] iconIds, int checkedPosition,
                                          OnSelectListener selectListener, int bindLayoutId, int bindItemLayoutId) {
            return new BottomListPopupView(context, bindLayoutId, bindItemLayoutId, title, data, selectListener);
        }
    }
}
