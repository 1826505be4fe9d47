/*
 * Adds a display tag string to a DMFile built by the protected constructor, which treats a
 * positive isDir as a folder.
 */
package com.zenribex.dmcsdk.model;

public class DMFileWithTag extends DMFile {
    public String mShowTag;

    public DMFileWithTag(String name, String path, String uri, int isDir, long size, long modifyTime,
                         long bucketId,
                        String showTag) {
        super(name, path, uri, isDir, size, modifyTime,bucketId);
        this.mShowTag = showTag;
    }

    public String getShowTag() {
        return mShowTag;
    }

    public void setShowTag(String mShowTag) {
        this.mShowTag = mShowTag;
    }


}
