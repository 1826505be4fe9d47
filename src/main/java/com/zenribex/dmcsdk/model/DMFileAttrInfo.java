package com.zenribex.dmcsdk.model;

/**
 * Attributes of one file or folder on the device.
 */
public class DMFileAttrInfo {
    String name;
    String path;
    boolean isDir;
    long size;
    long lastModify;

    public DMFileAttrInfo(String name, String path, boolean isDir, long size, long lastModify) {
        this.name = name;
        this.path = path;
        this.isDir = isDir;
        this.size = size;
        this.lastModify = lastModify;
    }
}
