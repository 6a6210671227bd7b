package com.kd.gt.utils;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;
import java.util.Arrays;

/**
 * Hands files to Android's media scanner so that other apps see them.
 */
public class MediaScanner {
    private final Context context;

    public MediaScanner(Context context) {
        this.context = context;
    }

    /**
     * Scans the file, or every file in it when it is a folder. A null mimeType lets the scanner
     * tell the type from the name.
     */
    public void scanFile(File file, String mimeType) {
        File[] files = file.isDirectory() ? file.listFiles() : new File[]{file};
        if (files == null || files.length == 0) {
            return;
        }
        String[] paths = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            paths[i] = files[i].getAbsolutePath();
        }
        String[] mimeTypes = null;
        if (mimeType != null) {
            mimeTypes = new String[files.length];
            Arrays.fill(mimeTypes, mimeType);
        }
        MediaScannerConnection.scanFile(context, paths, mimeTypes, null);
    }
}
