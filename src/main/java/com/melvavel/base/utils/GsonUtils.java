/*
 * Hands out one shared default Gson instance, so callers don't build their own.
 */
package com.melvavel.base.utils;

import com.google.gson.Gson;

public class GsonUtils {

    private static final Gson GSON = new Gson();

    public static Gson getGson() {
        return GSON;
    }
}
