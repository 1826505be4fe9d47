/*
 * Holds an album summary: entry count, size, date, name, path, a hidden flag and a list of files
 * to show. The fields are public and also have getters and setters. The private constructor takes
 * a raw form, with an int flag and a DMFile array, and converts it.
 */
package com.zenribex.dmcsdk.model;

import com.zenribex.dmcsdk.util.DMFileTypeUtil;

import java.util.ArrayList;
import java.util.List;

public class DMAlbumInfo {

    public int   mCount;
    public long  mSize;
    public long  mDate;
    public String mName;
    public String mPath;
    public boolean mHidden;
    public List<DMFile> mShowFiles;

    public DMAlbumInfo() {
    }

    /**
     * Stores the given list reference as is, without copying it.
     */
    public DMAlbumInfo(int count, boolean hidden, long size, long date, String name, String path,  List<DMFile> mShowFiles) {
        this.mCount = count;
        this.mHidden = hidden;
        this.mSize = size;
        this.mDate = date;
        this.mName = name;
        this.mPath = path;
        this.mShowFiles = mShowFiles;
    }

    /**
     * Any hidden value above 0 means hidden, so 2 gives true while 0 or -1 give false. A null or
     * empty array leaves mShowFiles null, not an empty list.
     */
    private DMAlbumInfo(int count, int hidden, long size, long date, String name, String path,  DMFile[] showFiles) {
        this.mCount = count;
        this.mSize = size;
        this.mDate = date;
        this.mName = name;
        this.mPath = path;
        this.mHidden = hidden > 0;
        if (showFiles != null && showFiles.length > 0)
        {
            mShowFiles = new ArrayList<>();
            for(DMFile file: showFiles)
            {
                // Changes each given DMFile in place. Its location is overwritten with
                // LOCATION_UDISK and its type is recomputed from its name before it is added.
                file.mLocation = DMFile.LOCATION_UDISK;
                file.mType = DMFileTypeUtil.getFileCategoryTypeByName(file.mName);
                mShowFiles.add(file);
            }
        }
    }



    public int getCount() {
        return mCount;
    }

    public void setCount(int count) {
        this.mCount = count;
    }

    public long getSize() {
        return mSize;
    }

    public void setSize(long size) {
        this.mSize = size;
    }

    public long getDate() {
        return mDate;
    }

    public void setDate(long date) {
        this.mDate = date;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public boolean isHidden() {
        return mHidden;
    }

    public void setHidden(boolean hidden) {
        this.mHidden = hidden;
    }

    public String getPath() {
        return mPath;
    }

    public void setPath(String path) {
        this.mPath = path;
    }


    public List<DMFile> getShowFiles() {
        return mShowFiles;
    }

    public void setShowFiles(List<DMFile> mShowFiles) {
        this.mShowFiles = mShowFiles;
    }
}
