/*
 * Stand-in for AutoLayout's AutoLayoutActivity (com.zhy:autolayout, served by no registry here).
 * The layouts here use ordinary sizes, so there is nothing to scale: a plain Activity.
 */
package com.zhy.autolayout;

import android.app.Activity;

public class AutoLayoutActivity extends Activity {
}
