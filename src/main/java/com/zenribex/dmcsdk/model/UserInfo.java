package com.zenribex.dmcsdk.model;

/**
 * The account's nickname, id and avatar URL.
 */
public class UserInfo {
    private String nickName;
    private String userId;
    private String userImage;

    public UserInfo(String nickName, String userId, String userImage) {
        this.nickName = nickName;
        this.userId = userId;
        this.userImage = userImage;
    }
}
