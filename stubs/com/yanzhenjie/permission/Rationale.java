/*
 * Stand-in for AndPermission (com.yanzhenjie:permission, whose POM needs a library no registry here
 * serves), with only the calls the app makes.
 */
package com.yanzhenjie.permission;

/**
 * Handed to a RationaleListener: resume() asks Android again, cancel() gives up.
 */
public interface Rationale {

    void resume();

    void cancel();
}
