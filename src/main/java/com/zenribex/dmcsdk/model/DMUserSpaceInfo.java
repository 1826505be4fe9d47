package com.zenribex.dmcsdk.model;

public class DMUserSpaceInfo {
    /**
     * 用户id
     */
    int userId;
    /**
     * 用户类型
     */
    int userType;
    /**
     * 用户名
     */
    String userName;
    /**
     * 昵称
     */
    String nickName;
    /**
     * 手机号
     */
    String phoneNumber;
    /**
     * 已用空间
     */
    long usedSpace;
    /**
     * 限制空间
     */
    long limitSpace;
    /**
     * 是否是用户设置的空间限制
     */
    int spaceLimitSet;

    /**
     *
     * @param userId        用户id
     * @param userType      用户类型
     * @param userName      用户名
     * @param nickName      昵称
     * @param phoneNumber   手机号码
     * @param usedSpace     已用空间
     * @param limitSpace    限制空间
     * @param spaceLimitSet 是否是用户设置空间限制
     */
    public DMUserSpaceInfo(int userId, int userType, String userName, String nickName, String phoneNumber,
            long usedSpace, long limitSpace, int spaceLimitSet) {
        // Assignments run in order inside one try. A null userName or nickName stays null, and the
        // fields after it are still set.
        try {
            this.userId = userId;
            this.userType = userType;
            // getBytes() encodes with the platform default charset and the bytes are decoded as
            // UTF-8. The name comes through unchanged only when that default is UTF-8, as it is on
            // Android.
            this.userName = userName == null ? null : new String(userName.getBytes(),"utf-8");
            this.nickName = nickName == null ? null : new String(nickName.getBytes(),"utf-8");
            this.phoneNumber = phoneNumber;
            this.usedSpace = usedSpace;
            this.limitSpace = limitSpace;
            this.spaceLimitSet = spaceLimitSet;
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public long getUsedSpace() {
        return usedSpace;
    }

    public void setUsedSpace(long usedSpace) {
        this.usedSpace = usedSpace;
    }

    public long getLimitSpace() {
        return limitSpace;
    }

    public void setLimitSpace(long limitSpace) {
        this.limitSpace = limitSpace;
    }

    public int getSpaceLimitSet() {
        return spaceLimitSet;
    }

    public void setSpaceLimitSet(int spaceLimitSet) {
        this.spaceLimitSet = spaceLimitSet;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
