package com.zenribex.nas.model;

/**
 * Answer of uploadImage: {"error_code":0,"error_msg":"","data":{"url":"..."}}, url being where the
 * uploaded picture is served.
 */
public class UserImageResponse extends BaseModel {

    private int error_code;
    private DataBean data;

    public int getError_code() {
        return error_code;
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
