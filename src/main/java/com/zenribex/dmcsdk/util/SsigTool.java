package com.zenribex.dmcsdk.util;

import android.util.Base64;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Builds the short request signature from HMAC-SHA1, keyed by licence, over the verb, content
 * type, date and address.
 */
public class SsigTool {

    private static String licence = "YOUR_LICENCE_KEY";

    /**
     * @Desc 生成签名, 以UTF-8为加密.
     * @return 签名, 获取签名异常时返回null
     * @param httpVerb
     *            get/post字符串字母必须为大写
     * @param content_md5
     *            未参与签名, 该行固定为空内容 ""
     * @param contentType
     *            get/post空内容 ""
     * @param date
     *            格式：EEE, dd MMM yyyy HH:mm:ss 'GMT' ,需要GMT时区
     * @param address
     *            请求的地址
     */
    public static String getSsig(String httpVerb, String content_md5, String contentType, String date, String address) {

        StringBuilder sb = new StringBuilder();
        // Fields are joined by "\n" in a fixed order. The server side must build the same string,
        // so the order and separators must stay as they are.
        sb.append(httpVerb).append("\n");
        // The content_md5 slot is always empty, so that argument never changes the signature.
        sb.append("").append("\n");
        sb.append(contentType).append("\n");
        sb.append(date).append("\n");
        sb.append(address);

        String data = sb.toString();
        System.out.println("stringToSign-->" + data);

        String ssig = null;

        try {
            // HMAC-SHA1 gives 20 bytes, which Base64.DEFAULT turns into 28 characters plus a
            // newline. substring(5, 15) keeps ten characters.
            ssig = Base64.encodeToString(HmacSHA1Encrypt(data, licence), Base64.DEFAULT);
            //截取5 到15
            ssig = ssig.substring(5, 15);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returns null when signing throws.
        return ssig;
    }


    // 定义加密方式
    private static final String MAC_NAME = "HmacSHA1";
    // 定义编码格式
    private static final String ENCODING = "UTF-8";

    private static byte[] HmacSHA1Encrypt(String encryptText, String encryptKey) throws Exception {
        // 根据给定的字节数组构造一个密钥,第二参数指定一个密钥算法的名称
        byte[] data = encryptKey.getBytes(ENCODING);
        SecretKey secretKey = new SecretKeySpec(data, MAC_NAME);
        // 生成一个指定 Mac 算法 的 Mac 对象
        Mac mac = Mac.getInstance(MAC_NAME);
        // 用给定密钥初始化 Mac 对象
        mac.init(secretKey);

        byte[] text = encryptText.getBytes(ENCODING);
        // 完成 Mac 操作
        return mac.doFinal(text);
    }
}
