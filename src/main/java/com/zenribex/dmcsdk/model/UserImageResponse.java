/*
 * Models the reply as error_code and error_msg plus a DataBean carrying the image URL. Unset
 * fields read as 0 or null, so getData needs a null check.
 */
package com.zenribex.dmcsdk.model;

/**
 * Answer of api/v1/uploadImage: the URL of the stored image.
 */
public class UserImageResponse {
    private int error_code;
    private String error_msg;
    private DataBean data;

    public int getError_code() {
        return error_code;
    }

    public String getError_msg() {
        return error_msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
