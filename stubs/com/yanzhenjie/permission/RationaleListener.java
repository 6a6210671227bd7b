/*
 * Stand-in for AndPermission (com.yanzhenjie:permission, whose POM needs a library no registry here
 * serves), with only the calls the app makes.
 */
package com.yanzhenjie.permission;

public interface RationaleListener {

    void showRequestPermissionRationale(int requestCode, Rationale rationale);
}
