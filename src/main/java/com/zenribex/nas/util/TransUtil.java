/*
 * Maps a numeric error code to a Chinese message for display, with a generic transfer-failure text
 * for any code not listed.
 */
package com.zenribex.nas.util;

public class TransUtil {
    public static String getErrorMessage(int code) {
        // Case order does not matter in a switch, so 10212 and 10213 still match after 10315. For
        // example, 10218 returns the "target file already exists" text, while an unlisted code
        // such as 20000 falls to the default.
        switch (code) {
            case 10000:
                return "请求失败";
            case 10001:
                return "命令无效";
            case 10002:
                return "json数据格式非法";
            case 10003:
                return "JSON参数错误";
            case 10006:
                return "文件路径过长";
            case 10100:
                return "无权限";
            case 10101:
                return "不被允许访问";
            case 10102:
                return "服务器繁忙";
            case 10103:
                return "请求服务器超时";
            case 10104:
                return "内存不够";
            case 10105:
                return "文件系统错误";
            case 10106:
                return "申请内存错误";
            case 10107:
                return "系统错误";
            case 10216:
                return "当前操作的盘符空间不足";
            case 10218:
                return "目标文件已存在";
            case 10219:
                return "登录失败，需要重新输入密码";
            case 10306:
                return "获取盘符信息失败";
            case 10315:
                return "当前文件被锁住";
            case 10212:
                return "数据库操作失败";
            case 10213:
                return "检查备份文件信息失败";
            case 12001:
                return "数据库创建文件夹或文件失败";
            case 12002:
                return "数据库重命名文件夹或文件失败";
            case 12003:
                return "数据库删除文件夹或文件失败";
            case 11000:
                return "未知错误";
            // 11000 has its own unknown-error text, separate from this fallback, which covers
            // every other unlisted code, including negative ones.
            default:
                return "传输失败";
        }
    }
}
