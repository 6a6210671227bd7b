/*
 * Stand-in for AndPermission (com.yanzhenjie:permission, whose POM needs a library no registry here
 * serves), with only the calls the app makes.
 */
package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Opens the app's page in Android's settings, where a permission denied for good can be granted.
 */
public class SettingService {
    private final Activity activity;
    private final int requestCode;

    SettingService(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    public void execute() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Nothing is left to withdraw: execute() has already handed over to the settings screen.
     */
    public void cancel() {
    }
}
