/*
 * Stand-in for Vitamio (io.vov.vitamio, served by no registry here), a native media decoder. The
 * app plays through Android's own VideoView, so no decoder is ever set up.
 */
package io.vov.vitamio;

import android.content.Context;

public class Vitamio {

    public static boolean isInitialized(Context context) {
        return false;
    }
}
