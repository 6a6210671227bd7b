/*
 * Stand-in for AndPermission (com.yanzhenjie:permission, whose POM needs a library no registry here
 * serves), with only the calls the app makes.
 */
package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A permission request, built by with() and sent by start() through Android's own permission calls.
 */
public class AndPermission {
    private final Activity activity;
    private int requestCode;
    private String[] permissions = new String[0];
    private PermissionListener callback;
    private RationaleListener rationaleListener;

    private AndPermission(Activity activity) {
        this.activity = activity;
    }

    public static AndPermission with(Activity activity) {
        return new AndPermission(activity);
    }

    public AndPermission requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public AndPermission permission(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public AndPermission callback(PermissionListener callback) {
        this.callback = callback;
        return this;
    }

    public AndPermission rationale(RationaleListener rationaleListener) {
        this.rationaleListener = rationaleListener;
        return this;
    }

    /**
     * Reports success when all are granted; hands a due rationale to its listener first;
     * otherwise asks Android.
     */
    public void start() {
        final List<String> denied = new ArrayList<>();
        boolean rationaleDue = false;
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
                rationaleDue |= activity.shouldShowRequestPermissionRationale(permission);
            }
        }
        if (denied.isEmpty()) {
            if (callback != null) {
                callback.onSucceed(requestCode, Arrays.asList(permissions));
            }
        } else if (rationaleDue && rationaleListener != null) {
            rationaleListener.showRequestPermissionRationale(requestCode, new Rationale() {
                @Override
                public void resume() {
                    activity.requestPermissions(permissions, requestCode);
                }

                @Override
                public void cancel() {
                    if (callback != null) {
                        callback.onFailed(requestCode, denied);
                    }
                }
            });
        } else {
            activity.requestPermissions(permissions, requestCode);
        }
    }

    /**
     * True when a denied permission would get no rationale any more, so asking again is useless.
     */
    public static boolean hasAlwaysDeniedPermission(Activity activity, List<String> deniedPermissions) {
        for (String permission : deniedPermissions) {
            if (!activity.shouldShowRequestPermissionRationale(permission)) {
                return true;
            }
        }
        return false;
    }

    public static SettingService defineSettingDialog(Activity activity, int requestCode) {
        return new SettingService(activity, requestCode);
    }
}
