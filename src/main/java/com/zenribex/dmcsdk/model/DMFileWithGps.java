package com.zenribex.dmcsdk.model;

/**
 * A device file with the place it was taken at.
 */
public class DMFileWithGps extends DMFile {
    public double mLatitude;
    public double mLongitude;

    public DMFileWithGps(String name, String path, String uri, int isDir, long size, long modifyTime,
                         long bucketId, double latitude, double longitude) {
        super(name, path, uri, isDir, size, modifyTime, bucketId);
        this.mLatitude = latitude;
        this.mLongitude = longitude;
    }
}
