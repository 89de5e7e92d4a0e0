package com.lxj.xpopup.core;

import android.view.View;

import com.lxj.xpopup.interfaces.SimpleCallback;

/**
 * Stand-in for XPopup's popup options, as the builder sets them on the popup.
 */
public class PopupInfo {
    public View atView;
    public SimpleCallback callback;
    public int offsetY;
    public int borderRadius;
    public boolean dismissOnBackPressed = true;
    public boolean dismissOnTouchOutside = true;
    /**
     * No stub here reads this or any field below; XPopup applies them.
     */
    public boolean hasShadowBg = true;
    public boolean hasNavigationBar = true;
    public boolean isDarkTheme;
    public boolean isLightNavigationBar;
    public boolean isDestroyOnDismiss;
    public boolean enableDrag = true;
    public boolean autoDismiss = true;
    public boolean autoOpenSoftInput;
    public boolean isTouchThrough;
    public boolean isRequestFocus = true;
    public boolean coverSoftInput;
}
