package com.zenribex.dmcsdk.model;

import java.util.List;

/**
 * A blocking query for the pictures taken inside an area. Results arrive through the listener in
 * batches.
 */
public class DMGpsTask extends Request {

    public interface GpsListener {
        void onGetGpsFile(List<DMFileWithGps> files);
    }

    private double latitude1;
    private double longtitude1;
    private double latitude2;
    private double longtitude2;
    private GpsListener listener;

    /**
     * The area is the box between the two corners (latitude1, longtitude1) and (latitude2,
     * longtitude2).
     */
    public DMGpsTask(double latitude1, double longtitude1, double latitude2, double longtitude2, GpsListener listener) {
        this.latitude1 = latitude1;
        this.longtitude1 = longtitude1;
        this.latitude2 = latitude2;
        this.longtitude2 = longtitude2;
        this.listener = listener;
    }

    public double getLatitude1() {
        return latitude1;
    }

    public double getLongtitude1() {
        return longtitude1;
    }

    public double getLatitude2() {
        return latitude2;
    }

    public double getLongtitude2() {
        return longtitude2;
    }

    public GpsListener getListener() {
        return listener;
    }
}
