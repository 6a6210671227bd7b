/*
 * Stand-in for Vitamio's Log (io.vov.vitamio, served by no registry here): hands on to Android's log.
 */
package io.vov.vitamio.utils;

public class Log {

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }
}
