/*
 * Stand-in for com.yanzhenjie:alertdialog (served by no registry here): Android's own
 * AlertDialog.Builder has every call the app chains.
 */
package com.yanzhenjie.alertdialog;

import android.content.Context;

public class AlertDialog {

    public static android.app.AlertDialog.Builder newBuilder(Context context) {
        return new android.app.AlertDialog.Builder(context);
    }
}
