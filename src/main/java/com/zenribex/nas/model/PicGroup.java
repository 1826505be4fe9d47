package com.zenribex.nas.model;

import com.zenribex.dmcsdk.model.DMFile;

import java.util.List;

/**
 * One row of the picture wall: up to four pictures of one day. unitGroupId is the day's index,
 * unitId the row's index within that day and date the day's header text.
 */
public class PicGroup implements Comparable<PicGroup> {

    public List<DMFile> list;
    public int unitGroupId;
    public int unitId;
    public String date;

    /**
     * Days in order, then rows in order within a day.
     */
    @Override
    public int compareTo(PicGroup o) {
        if (unitGroupId != o.unitGroupId) {
            return unitGroupId < o.unitGroupId ? -1 : 1;
        }
        return unitId < o.unitId ? -1 : (unitId == o.unitId ? 0 : 1);
    }
}
