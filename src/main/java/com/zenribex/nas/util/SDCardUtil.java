package com.zenribex.nas.util;

import android.os.Environment;

import java.io.File;

public class SDCardUtil {

    public static boolean isSDCardExist() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * The primary external storage root, ending in a separator, e.g. "/storage/emulated/0/".
     */
    public static String getPrimarySDCard() {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath();
        return path.endsWith(File.separator) ? path : path + File.separator;
    }
}
