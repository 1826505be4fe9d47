/*
 * Holds one log record of file activity from the device, with counts, the acting user and its
 * files, as built from raw values. The constructor turns int flags into booleans and marks every
 * supplied file as on the USB disk, with a category derived from its name. The rest is plain
 * getters and setters.
 */
package com.zenribex.dmcsdk.model;

import com.zenribex.dmcsdk.util.DMFileTypeUtil;

import java.util.ArrayList;
import java.util.List;

public class DMFileRecord {
    /**
     * Fields are package-private, so other classes in this package can read and write them
     * directly as well.
     */
    int logId;
    int bucketId;
    int aggregateId;
    boolean aggregation;
    boolean enableHide;
    long time;
    int cmd;
    int totalChild;
    int pictureCount;
    int videoCount;
    int userId;
    String nickName;
    List<DMFile> files;

    public DMFileRecord(int logId, int aggregateId, int bucketId, int aggregation, int enableHide,
                        long time, int cmd, int totalChild, int pictureCount, int videoCount,
                        int userId,String nickName, DMFile[] files) {
        this.logId = logId;
        this.aggregateId = aggregateId;
        this.bucketId = bucketId;
        // Only exactly 1 gives true; 0, 2 or -1 all give false.
        this.aggregation = aggregation == 1;
        this.enableHide = enableHide ==1;
        this.time = time;
        this.cmd = cmd;
        this.totalChild = totalChild;
        this.pictureCount = pictureCount;
        this.videoCount = videoCount;
        this.userId = userId;
        this.nickName = nickName;
        // A null or empty array leaves files null, so getFiles can return null rather than an
        // empty list.
        if (files != null) {
            if (files != null && files.length > 0) {
                this.files = new ArrayList<>();
                for (DMFile file : files) {
                    // The passed DMFile objects themselves are changed and stored, so callers
                    // holding the array see the new location and type.
                    file.mLocation = DMFile.LOCATION_UDISK;
                    // The type comes from mName here, while DMFile.getType derives it from mPath;
                    // setting it now means getType returns this value without recomputing.
                    file.mType= DMFileTypeUtil.getFileCategoryTypeByName(file.mName);
                    this.files.add(file);
                }
            }
        }
    }

    public int getLogId() {
        return logId;
    }

    public void setLogId(int logId) {
        this.logId = logId;
    }

    public int getAggregateId() {
        return aggregateId;
    }

    public void setAggregateId(int aggregateId) {
        this.aggregateId = aggregateId;
    }

    public boolean isAggregation() {
        return aggregation;
    }

    public void setAggregation(boolean aggregation) {
        this.aggregation = aggregation;
    }


    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getCmd() {
        return cmd;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }


    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public List<DMFile> getFiles() {
        return files;
    }

    public void setFiles(List<DMFile> files) {
        this.files = files;
    }

    public int getTotalChild() {
        return totalChild;
    }

    public void setTotalChild(int totalChild) {
        this.totalChild = totalChild;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }


    public int getPictureCount() {
        return pictureCount;
    }

    public void setPictureCount(int pictureCount) {
        this.pictureCount = pictureCount;
    }

    public int getVideoCount() {
        return videoCount;
    }

    public void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }

    public boolean isEnableHide() {
        return enableHide;
    }

    public void setEnableHide(boolean enableHide) {
        this.enableHide = enableHide;
    }

    public int getBucketId() {
        return bucketId;
    }

    public void setBucketId(int bucketId) {
        this.bucketId = bucketId;
    }

}
