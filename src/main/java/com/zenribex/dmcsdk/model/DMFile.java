/*
 * Models one file or folder entry, either local or on the USB disk according to mLocation, and
 * carries it across Android components by Parcel. Fields are public and can also be reached
 * through getters and setters. writeToParcel and the Parcel constructor must keep the same field
 * order. mType is not written, so a copy rebuilt from a Parcel derives its category again from
 * mPath on the first getType call. getParent and getParentName slice mPath to find folder names,
 * and getLastModified formats the timestamp for display.
 */
package com.zenribex.dmcsdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenribex.dmcsdk.util.DMFileTypeUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 文件或文件夹
 */
public class DMFile extends SelectableItem implements Parcelable {
    public static final  int                               LOCATION_LOCAL = 0;
    public static final  int                               LOCATION_UDISK = 1;
    /**
     * Defaults to LOCATION_LOCAL; DMFileRecord switches the files it receives to LOCATION_UDISK.
     */
    public               int                               mLocation      = 0;
    public               long                              mSize;
    public               long                              mLastModify;
    public               boolean                           isDir;
    public               String                            mName;
    public               String                            mPath;
    public               String                            mUri;
    public               long mBucketId;
    /**
     * Null until setType or getType fills it; getType then caches the value.
     */
    public               DMFileCategoryType               mType;
    public               DMFile()                          {}

    /**
     * The first argument is stored as mPath, not mName, so mName stays null here.
     */
    public DMFile(String name, long bucketId) {
        this.mPath = name;
        this.mBucketId= bucketId;
    }

    protected DMFile(String name,
                     String path,
                     String uri,
                     int isDir,
                     long size,
                     long modifyTime,
                    long bucketId) {
        mSize = size;
        mLastModify = modifyTime;
        // Any positive value counts as a folder; zero and negatives mean a file.
        this.isDir = isDir > 0;
        mName = name;
        mPath = path;
        mUri=uri;
        mBucketId= bucketId;
    }

    public DMFile(String name,
                  String path,
                  boolean isDir,
                  long size,
                  long modifyTime) {
        mSize = size;
        mLastModify = modifyTime;
        this.isDir = isDir;
        mName = name;
        mPath = path;
    }

    /**
     * Reads in exactly the order writeToParcel writes; moving or adding a field on one side only
     * shifts every later read.
     */
    protected            DMFile(Parcel in) {
        mSize = in.readLong();
        mLastModify = in.readLong();
        isDir = in.readByte() != 0;
        mName = in.readString();
        mPath = in.readString();
        mUri=in.readString();
        mLocation = in.readInt();
        mBucketId=in.readLong();
        selected = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mSize);
        dest.writeLong(mLastModify);
        dest.writeByte((byte) (isDir ? 1 : 0));
        dest.writeString(mName);
        dest.writeString(mPath);
        dest.writeString(mUri);
        dest.writeInt(mLocation);
        dest.writeLong(mBucketId);
        dest.writeByte((byte) (selected?1:0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<DMFile> CREATOR = new  Parcelable
            .Creator<DMFile>() {
        public DMFile createFromParcel(Parcel in) {
            return new DMFile(in);
        }

        public DMFile[] newArray(int size) {
            return new DMFile[size];
        }
    };

    public long getSize() {
        return mSize;
    }

    public void setSize(long size) {
        this.mSize = size;
    }

    public long getLastModify() {
        return mLastModify;
    }

    public void setLastModify(long lastModify) {
        this.mLastModify = lastModify;
    }

    public boolean isDir() {
        return isDir;
    }

    public void setDir(boolean isDir) {
        this.isDir = isDir;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getPath() {
        return mPath;
    }

    public void setPath(String path) {
        this.mPath = path;
    }

    public String getUri() {
        return mUri;
    }

    public void setUri(String uri) {
        this.mUri = uri;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public synchronized String getLastModified() {
        return getLastModified("yyyy-MM-dd HH:mm:ss");
    }

    public synchronized String getLastModified(String format) {
        // Zero or a negative time means unknown and shows as two dashes. Otherwise the value is
        // read as milliseconds since the epoch and formatted with a new formatter in the default
        // locale and time zone.
        if (mLastModify <= 0) {
            return "--";
        }

        return new SimpleDateFormat(format).format(new Date(mLastModify));
    }

    public void setType(int typeIndex) {
        // Maps an ordinal to a category; any index outside 0 to length-1, such as -1, falls back
        // to E_OTHER_CATEGORY.
        DMFileCategoryType[] typeArr = DMFileCategoryType.values();
        if (typeIndex >= 0 && typeIndex < typeArr.length) {
            mType = typeArr[typeIndex];
        } else {
            mType = DMFileCategoryType.E_OTHER_CATEGORY;
        }
    }

    public DMFileCategoryType getType() {
        if (mType == null) {
            mType = DMFileTypeUtil.getFileCategoryTypeByName(mPath);
        }
        return mType;
    }

    public String getParent () {
        // Keeps the trailing slash in the result and needs a non-null mPath. For /a/b/c.txt the
        // last slash is at 4, giving /a/b/. For /a/b/ the trailing slash is skipped, giving /a/. A
        // path with no slash gives /.
        String path = mPath;
        int idx = 0;
        if (mPath.endsWith("/")) {
            idx = path.substring(0, path.length() - 1).lastIndexOf("/");
        } else {
            idx = path.lastIndexOf("/");
        }

        if (idx == -1) {
            return "/";
        }
        return path.substring(0, idx + 1);
    }

    public String getParentName() {
        String parent = getParent ();
        // split drops trailing empty strings, so /a/b/ gives ["", a, b] and the name b, while /
        // gives an empty array and the empty name.
        String[] segments = parent.split("/");
        String parentName = "";
        if (segments != null && segments.length > 0) {
            parentName = segments[segments.length - 1];
        }

        return parentName;
    }
}
