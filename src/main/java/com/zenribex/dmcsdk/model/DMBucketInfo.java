package com.zenribex.dmcsdk.model;

/**
 * One storage space of the logged-in device: the user's private space or the public one. The
 * user id is what DMFile takes as its bucket id.
 */
public class DMBucketInfo {
    long userId;
    boolean isPublic;

    public DMBucketInfo(long userId, boolean isPublic) {
        this.userId = userId;
        this.isPublic = isPublic;
    }

    public long getUserId() {
        return userId;
    }

    public boolean isPublic() {
        return isPublic;
    }
}
