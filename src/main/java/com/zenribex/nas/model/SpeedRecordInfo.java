/*
 * A timestamp paired with a byte count for speed records.
 */
package com.zenribex.nas.model;

/**
 * @describe 记录速度信息
 */

public class SpeedRecordInfo {
    public long curTime = 0;
    public long transBytes = 0;

    public SpeedRecordInfo(long curTime, long transBytes){
        this.curTime = curTime;
        this.transBytes = transBytes;
    }
}
