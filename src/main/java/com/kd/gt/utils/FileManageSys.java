package com.kd.gt.utils;

import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The app's folders on external storage. Needs no Context, so field initialisers can use it.
 */
public class FileManageSys {
    /**
     * Names photos and recordings by the time they were taken, down to the second.
     */
    public static SimpleDateFormat y_sformat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);

    private static String folder(String name) {
        return Environment.getExternalStorageDirectory().getPath() + File.separator + "GT" + File.separator
                + name + File.separator;
    }

    public static String get_snapshot_path() {
        return folder("Snapshot");
    }

    public static String get_record_path() {
        return folder("Record");
    }
}
