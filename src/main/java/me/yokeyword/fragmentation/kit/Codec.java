package me.yokeyword.fragmentation.kit;

import android.util.Base64;

/**
 * Codecs for values the app stores encoded (phone numbers and passwords in preferences).
 */
public class Codec {

    public static class BASE64 {
        public static byte[] decode(String data) {
            return Base64.decode(data, Base64.DEFAULT);
        }
    }
}
