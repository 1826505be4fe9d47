/*
 * Holds getUserInfo's error code and the account's nickname and picture address; callers read the
 * last two through getData().
 */
package com.zenribex.nas.model;

/**
 * Answer of getUserInfo: {"error_code":0,"error_msg":"","data":{"nickName":"...","userImage":"..."}}.
 */
public class UserInfoResponse extends BaseModel {

    private int error_code;
    private UserInfoBean data;

    public int getErrorCode() {
        return error_code;
    }

    public UserInfoBean getData() {
        return data;
    }

    /**
     * Mirrors the JSON data object; it has no setters, so the rest of the app can only read its
     * two strings.
     */
    public static class UserInfoBean {
        private String nickName;
        private String userImage;

        public String getNickName() {
            return nickName;
        }

        public String getUserImage() {
            return userImage;
        }
    }
}
