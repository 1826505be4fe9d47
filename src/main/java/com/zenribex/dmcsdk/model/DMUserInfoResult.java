package com.zenribex.dmcsdk.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Error code plus the users of the device, each as the bucket of its space.
 */
public class DMUserInfoResult {
    int errorCode;
    List<DMBucketInfo> users;

    public DMUserInfoResult(int errorCode, DMBucketInfo[] users) {
        this.errorCode = errorCode;
        this.users = users == null ? new ArrayList<DMBucketInfo>() : new ArrayList<>(Arrays.asList(users));
    }
}
