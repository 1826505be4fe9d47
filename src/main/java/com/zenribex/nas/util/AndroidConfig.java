package com.zenribex.nas.util;

import android.content.Context;
import android.provider.Settings;

public class AndroidConfig {

    /**
     * The id this box gives itself when logging in to a device. A TV box has no IMEI, so the
     * ANDROID_ID stands for it.
     */
    public static String getIMEI(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id != null ? id : "0000000000000000";
    }
}
