package com.zenribex.commons_utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class AndroidConfig {

    /**
     * A stand-in for the IMEI that needs no context or permission: digits built from the build's
     * board, brand, device, … fields, so it stays the same for this device across installs.
     */
    public static String getIMEI() {
        String[] parts = {Build.BOARD, Build.BRAND, Build.CPU_ABI, Build.DEVICE, Build.DISPLAY, Build.HOST,
                Build.ID, Build.MANUFACTURER, Build.MODEL, Build.PRODUCT, Build.TAGS, Build.TYPE, Build.USER};
        StringBuilder sb = new StringBuilder("35");
        for (String part : parts) {
            sb.append(part == null ? 0 : part.length() % 10);
        }
        return sb.toString();
    }

    /**
     * versionName of the installed package, or "" when it cannot be read.
     */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name != null ? name : "";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
