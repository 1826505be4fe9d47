/*
 * Pairs an error code with the disk status entries it came with, converting the incoming array
 * into a List.
 */
package com.zenribex.dmcsdk.model;

import java.util.Arrays;
import java.util.List;

public class DMDiskStatusInfoResult {
    int errorCode;
    List<DMDiskStatusInfo> diskStatusInfoList;

    public DMDiskStatusInfoResult(int errorCode, DMDiskStatusInfo[] diskStatusInfoList) {
        this.errorCode = errorCode;
        // A null array leaves the list null. A non-null array is wrapped by Arrays.asList, which
        // is fixed-size and backed by the array, so add or remove throw
        // UnsupportedOperationException.
        if(diskStatusInfoList != null)
        {
            this.diskStatusInfoList = Arrays.asList(diskStatusInfoList);
        }

    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public List<DMDiskStatusInfo> getDiskStatusInfoList() {
        return diskStatusInfoList;
    }

    public void setDiskStatusInfoList(List<DMDiskStatusInfo> diskStatusInfoList) {
        this.diskStatusInfoList = diskStatusInfoList;
    }
}
