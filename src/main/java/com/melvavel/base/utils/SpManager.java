package com.melvavel.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.melvavel.base.http.api.GroupActiveConfigurationApi;
import com.melvavel.base.http.api.UserInfoApi;
import com.melvavel.jimsdk.http.model.LoginModel;
import com.melvavel.jimsdk.model.BootInfo;

/**
 * App settings kept in SharedPreferences; sign-in writes the login model and the server address.
 */
public class SpManager {

    public static final String SP_NAME = "sp_manager";
    /** JSON of {@link LoginModel}. */
    public static final String KEY_LOGIN_MODEL = "login_model";
    /** Base URL of the app's server, ending in "/". */
    public static final String KEY_SERVER_ADDRESS = "server_address";
    /** JSON of {@link UserInfoApi.UserInfo}. */
    public static final String KEY_USER_INFO = "user_info";
    /** false hides the chat's file menu; absent shows it. */
    public static final String KEY_FILE_MENU = "file_menu_enabled";
    /** false hides the chat's image menu; absent shows it. */
    public static final String KEY_IMAGE_MENU = "image_menu_enabled";
    /** "false" hides the time labels in chats. */
    public static final String KEY_CLOSE_TIME_LINE = "close_time_line";
    /** JSON of {@link GroupActiveConfigurationApi.Result}. */
    public static final String KEY_GROUP_ACTIVE_CONFIG = "group_active_config";

    /** JSON of {@link BootInfo}. */
    public static final String KEY_BOOT_INFO = "boot_info";
    /** Largest picked media in MB, as text. */
    public static final String KEY_MAX_UPLOAD_SIZE = "max_upload_size";
    public static final String KEY_DELETE_ALLOWED = "delete_allowed";
    public static final String KEY_ADMIN = "admin";

    /** The global translation switch; settings change it and post "updateTranslateSwitch". */
    public static boolean translateSwitch = true;

    private static final SpManager INSTANCE = new SpManager();

    public static SpManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences sp() {
        return Utils.getApp().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public LoginModel getLoginModel() {
        return new Gson().fromJson(sp().getString(KEY_LOGIN_MODEL, null), LoginModel.class);
    }

    public String getServerAddress() {
        return sp().getString(KEY_SERVER_ADDRESS, "");
    }

    public UserInfoApi.UserInfo getUserInfo() {
        return new Gson().fromJson(sp().getString(KEY_USER_INFO, null), UserInfoApi.UserInfo.class);
    }

    public boolean isFileMenuEnabled() {
        return sp().getBoolean(KEY_FILE_MENU, true);
    }

    public boolean isImageMenuEnabled() {
        return sp().getBoolean(KEY_IMAGE_MENU, true);
    }

    public BootInfo getBootInfo() {
        return new Gson().fromJson(sp().getString(KEY_BOOT_INFO, null), BootInfo.class);
    }

    public String getMaxUploadSize() {
        return sp().getString(KEY_MAX_UPLOAD_SIZE, "");
    }

    /** What network detection checks: the server address. */
    public String getDetectionConfig() {
        return getServerAddress();
    }

    public boolean isDeleteAllowed() {
        return sp().getBoolean(KEY_DELETE_ALLOWED, false);
    }

    public boolean isAdmin() {
        return sp().getBoolean(KEY_ADMIN, false);
    }

    public String getCloseTimeLine() {
        return sp().getString(KEY_CLOSE_TIME_LINE, "");
    }

    public GroupActiveConfigurationApi.Result getGroupActiveConfiguration() {
        return new Gson().fromJson(sp().getString(KEY_GROUP_ACTIVE_CONFIG, null), GroupActiveConfigurationApi.Result.class);
    }
}
