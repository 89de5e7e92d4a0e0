package com.lxj.xpopup;

import android.content.Context;
import android.view.View;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.PopupInfo;
import com.lxj.xpopup.impl.BottomListPopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.lxj.xpopup.interfaces.SimpleCallback;

/**
 * Stand-in for the XPopup library (not served by a registry): the builder members this app
 * calls, under the names it calls them (the short ones are the library's shortened builder
 * members; each says which option it sets). Popups show in a Dialog.
 */
public class XPopup {

    public static class Builder {

        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        private final PopupInfo info = new PopupInfo();

        /** hasNavigationBar */
        public Builder m(boolean value) {
            info.hasNavigationBar = value;
            return this;
        }

        /** isCoverSoftInput */
        public Builder p(boolean value) {
            info.coverSoftInput = value;
            return this;
        }

        /** atView: shows the popup below this view */
        public Builder f(View view) {
            info.atView = view;
            return this;
        }

        /** setPopupCallback */
        public Builder A(SimpleCallback callback) {
            info.callback = callback;
            return this;
        }

        /** offsetY */
        public Builder x(int offsetY) {
            info.offsetY = offsetY;
            return this;
        }

        /** borderRadius */
        public Builder i(int radius) {
            info.borderRadius = radius;
            return this;
        }

        /** isDarkTheme */
        public Builder q(boolean value) {
            info.isDarkTheme = value;
            return this;
        }

        /** isLightNavigationBar */
        public Builder t(boolean value) {
            info.isLightNavigationBar = value;
            return this;
        }

        /** isDestroyOnDismiss */
        public Builder r(boolean value) {
            info.isDestroyOnDismiss = value;
            return this;
        }

        /** hasShadowBg */
        public Builder n(boolean value) {
            info.hasShadowBg = value;
            return this;
        }

        /** dismissOnBackPressed */
        public Builder j(boolean value) {
            info.dismissOnBackPressed = value;
            return this;
        }

        /** dismissOnTouchOutside */
        public Builder k(boolean value) {
            info.dismissOnTouchOutside = value;
            return this;
        }

        /** enableDrag */
        public Builder l(boolean value) {
            info.enableDrag = value;
            return this;
        }

        /** autoDismiss */
        public Builder g(boolean value) {
            info.autoDismiss = value;
            return this;
        }

        /** autoOpenSoftInput */
        public Builder h(boolean value) {
            info.autoOpenSoftInput = value;
            return this;
        }

        /** isTouchThrough */
        public Builder u(boolean value) {
            info.isTouchThrough = value;
            return this;
        }

        /** isRequestFocus */
        public Builder v(boolean value) {
            info.isRequestFocus = value;
            return this;
        }

        /** asCustom */
        public BasePopupView e(BasePopupView popupView) {
            return asCustom(popupView);
        }

        /** asBottomList */
        public BasePopupView d(CharSequence title, String[] data, int[] iconIds, int checkedPosition,
                               OnSelectListener selectListener, int bindLayoutId, int bindItemLayoutId) {
            return asBottomList(title, data, iconIds, checkedPosition, selectListener, bindLayoutId, bindItemLayoutId);
        }

        public BasePopupView asCustom(BasePopupView popupView) {
            popupView.popupInfo = info;
            return popupView;
        }

        public BasePopupView asBottomList(CharSequence title, String[] data, int[] iconIds, int checkedPosition,
                                          OnSelectListener selectListener, int bindLayoutId, int bindItemLayoutId) {
            return asCustom(new BottomListPopupView(context, bindLayoutId, bindItemLayoutId, title, data, selectListener));
        }
    }
}
