package com.zenribex.nas.model;

import com.zenribex.dmcsdk.model.DMFile;
import com.zenribex.dmcsdk.model.DMFileCategoryType;

/**
 * A picture or video of the phone's media store, with the id of its media bucket (its folder).
 */
public class PicFile extends DMFile {

    private long parentID;

    public PicFile(String name, String path, boolean isDir, long size, long modifyTime) {
        this(false, name, path, isDir, size, modifyTime);
    }

    public PicFile(boolean isVideo, String name, String path, boolean isDir, long size, long modifyTime) {
        super(name, path, isDir, size, modifyTime);
        mType = isVideo ? DMFileCategoryType.E_VIDEO_CATEGORY : DMFileCategoryType.E_PICTURE_CATEGORY;
    }

    public long getParentID() {
        return parentID;
    }

    public void setParentID(long parentID) {
        this.parentID = parentID;
    }
}
