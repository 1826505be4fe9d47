package com.zenribex.nas.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeTool {

    /**
     * The day of a picture, as shown over its group: e.g. "2018-06-01".
     */
    public static String formatPicDate(long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(time));
    }
}
