/*
 * Stand-in for AndPermission (com.yanzhenjie:permission, whose POM needs a library no registry here
 * serves), with only the calls the app makes.
 */
package com.yanzhenjie.permission;

import java.util.List;

public interface PermissionListener {

    void onSucceed(int requestCode, List<String> grantPermissions);

    void onFailed(int requestCode, List<String> deniedPermissions);
}
