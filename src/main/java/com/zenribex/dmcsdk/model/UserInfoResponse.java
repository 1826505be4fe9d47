/*
 * Models the reply as an error code and message plus a DataBean with nickname, user id and avatar
 * URL, the three values UserInfo's constructor takes. Getter names follow the field names as they
 * stand, and unset fields read as 0 or null.
 */
package com.zenribex.dmcsdk.model;

/**
 * Answer of api/v1/getUserInfo.
 */
public class UserInfoResponse {
    private int errorCode;
    private String error_msg;
    private DataBean data;

    public int getErrorCode() {
        return errorCode;
    }

    public String getError_msg() {
        return error_msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String nickName;
        private String userId;
        private String userImage;

        public String getNickName() {
            return nickName;
        }

        public String getUserId() {
            return userId;
        }

        public String getUserImage() {
            return userImage;
        }
    }
}
