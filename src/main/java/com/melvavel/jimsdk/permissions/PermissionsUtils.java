/*
 * Asks for runtime permissions through blankj's PermissionUtils and reports the outcome to a
 * PermissionsCallback.
 */
package com.melvavel.jimsdk.permissions;

import android.os.Build;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.List;

/**
 * Runtime permission requests.
 */
public class PermissionsUtils {

    /**
     * Both methods have empty bodies, so a caller overrides only the outcome it handles.
     */
    public static class PermissionsCallback {

        public void onGranted(@NonNull List<String> permissionsGranted) {
        }

        public void onDenied() {
        }
    }

    /**
     * Saving into the shared pictures collection needs no permission from Android 10 on.
     */
    public static void requestStoragePermission(PermissionsCallback callback) {
        // On Android 10 (Q) and later nothing is requested. onGranted runs at once, on the calling
        // thread, with an empty list, so callers must not judge success by the list's contents.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            callback.onGranted(Collections.emptyList());
        } else {
            request(callback, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    public static void requestAudioPermission(PermissionsCallback callback) {
        request(callback, android.Manifest.permission.RECORD_AUDIO);
    }

    /**
     * The varargs go to a single request, and the result arrives later through the FullCallback.
     */
    private static void request(PermissionsCallback callback, String... permissions) {
        com.blankj.utilcode.util.PermissionUtils.permission(permissions)
                .callback(new com.blankj.utilcode.util.PermissionUtils.FullCallback() {
                    @Override
                    public void onGranted(@NonNull List<String> granted) {
                        callback.onGranted(granted);
                    }

                    @Override
                    public void onDenied(@NonNull List<String> deniedForever, @NonNull List<String> denied) {
                        // Both denial lists, the permanently denied and the denied this time, are
                        // dropped, so the callback cannot tell the two cases apart.
                        callback.onDenied();
                    }
                }).request();
    }
}
