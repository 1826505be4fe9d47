package com.zenribex.dmcsdk.model;

/**
 * The device's TUTK P2P uid.
 */
public class DMTutkInfo {
    String uid;

    public DMTutkInfo(String uid) {
        this.uid = uid;
    }
}
