package me.yokeyword.fragmentation.log;

import android.util.Log;

/**
 * Logcat shortcuts; messages without a tag go under "XLog".
 */
public class XLog {
    private static final String TAG = "XLog";

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
