package me.yokeyword.fragmentation.kit;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.math.BigDecimal;
import java.util.Calendar;

/**
 * Small helpers grouped by subject: network, files, sizes and dates.
 */
public class Kits {

    public static class NetWork {
        /**
         * "wifi", "mobile" or another lower-case type name of the active network; "" when none is
         * connected.
         */
        public static String getNetworkTypeName(Context context) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return "";
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "wifi";
            }
            if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                return "mobile";
            }
            return info.getTypeName().toLowerCase();
        }
    }

    public static class File {
        private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

        /**
         * The part after the last '/', or the whole path when it has none.
         */
        public static String getFileName(String path) {
            if (path == null) {
                return "";
            }
            return path.substring(path.lastIndexOf('/') + 1);
        }

        /**
         * The part after the last '.' of the name, without the dot; "" when there is none.
         */
        public static String getFileExtension(String name) {
            if (name == null) {
                return "";
            }
            String fileName = getFileName(name);
            int dot = fileName.lastIndexOf('.');
            return dot < 0 ? "" : fileName.substring(dot + 1);
        }

        /**
         * Size in the largest unit that keeps the value at or above 1, with {@code scale}
         * decimals, e.g. 1536 with scale 1 gives "1.5KB".
         */
        public static String convertFileSize(long size, int scale) {
            double value = size < 0 ? 0 : size;
            int unit = 0;
            while (value >= 1024 && unit < UNITS.length - 1) {
                value /= 1024;
                unit++;
            }
            return new BigDecimal(value).setScale(unit == 0 ? 0 : scale, BigDecimal.ROUND_HALF_UP).toPlainString()
                    + UNITS[unit];
        }
    }

    public static class Dimens {
        public static int dpToPxInt(Context context, float dp) {
            return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
        }
    }

    public static class Date {
        /**
         * Whether both times (milliseconds) fall on the same calendar day in the default time zone.
         */
        public static boolean isSameDay(long time1, long time2) {
            Calendar c1 = Calendar.getInstance();
            c1.setTimeInMillis(time1);
            Calendar c2 = Calendar.getInstance();
            c2.setTimeInMillis(time2);
            return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                    && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
        }
    }
}
