package com.melvavel.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.melvavel.base.http.api.GroupActiveConfigurationApi;
import com.melvavel.jimsdk.http.model.LoginModel;

/**
 * App settings kept in SharedPreferences; sign-in writes the login model and the server address.
 */
public class SpManager {

    public static final String SP_NAME = "sp_manager";
    /** JSON of {@link LoginModel}. */
    public static final String KEY_LOGIN_MODEL = "login_model";
    /** Base URL of the app's server, ending in "/". */
    public static final String KEY_SERVER_ADDRESS = "server_address";
    /** "false" hides the time labels in chats. */
    public static final String KEY_CLOSE_TIME_LINE = "close_time_line";
    /** JSON of {@link GroupActiveConfigurationApi.Result}. */
    public static final String KEY_GROUP_ACTIVE_CONFIG = "group_active_config";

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

    public String getCloseTimeLine() {
        return sp().getString(KEY_CLOSE_TIME_LINE, "");
    }

    public GroupActiveConfigurationApi.Result getGroupActiveConfiguration() {
        return new Gson().fromJson(sp().getString(KEY_GROUP_ACTIVE_CONFIG, null), GroupActiveConfigurationApi.Result.class);
    }
}
