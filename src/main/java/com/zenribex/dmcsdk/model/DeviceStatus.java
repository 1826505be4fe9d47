/*
 * Maps numeric device status codes, which the comments group by the thousands digit: 0 is normal,
 * 1000s are firmware, 2000s are database and 3000s are disk. getValue gives the code of a
 * constant, and getStatusByValue turns a code back into a constant.
 */
package com.zenribex.dmcsdk.model;

import java.io.Serializable;

public enum DeviceStatus implements Serializable {
    //正常
    DEVICE_OK(0),
    //设备固件需要强制升级
    DEVICE_FW_NEED_FORCE_UPDATE(1000),
    //设备固件升级中
    DEVICE_FW_IS_UPDATING(1001),

    //设备数据库升级中
    DEVICE_DB_IS_UPDATING(2000),
    //设备数据库损坏
    DEVICE_DB_IS_DAMAGE(2001),

    //磁盘不存在
    DEVICE_DISK_IS_NULL(3000),
    //磁盘需要初始化
    DEVICE_DISK_NEED_INIT(3001),
    //正在初始化磁盘
    DEVICE_DISK_INITING(3002),
    //磁盘需要同步数据
    DEVICE_DISK_NEED_DATA_SYNC(3003),
    //磁盘正在同步数据
    DEVICE_DISK_DATA_SYNCING(3004),
    //磁盘可以扩容
    DEVICE_DISK_CAN_EXTEND(3005),
    //磁盘数据正在扩容
    DEVICE_DISK_EXTENDING(3006);

    /**
     * The code returned by getValue; it must match the case that getStatusByValue uses for the
     * same constant.
     */
    private int value;

    DeviceStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static DeviceStatus getStatusByValue(int value) {
        DeviceStatus ds = null;
        // The switch repeats each code by hand, so a new constant needs its own case here too. Any
        // code without a case, such as 1002 or -1, returns null, which callers must handle.
        switch (value) {
            case 0:
                ds = DEVICE_OK;
                break;
            case 1000:
                ds = DEVICE_FW_NEED_FORCE_UPDATE;
                break;
            case 1001:
                ds = DEVICE_FW_IS_UPDATING;
                break;
            case 2000:
                ds = DEVICE_DB_IS_UPDATING;
                break;
            case 2001:
                ds = DEVICE_DB_IS_DAMAGE;
                break;
            case 3000:
                ds = DEVICE_DISK_IS_NULL;
                break;
            case 3001:
                ds = DEVICE_DISK_NEED_INIT;
                break;
            case 3002:
                ds = DEVICE_DISK_INITING;
                break;
            case 3003:
                ds = DEVICE_DISK_NEED_DATA_SYNC;
                break;
            case 3004:
                ds = DEVICE_DISK_DATA_SYNCING;
                break;
            case 3005:
                ds = DEVICE_DISK_CAN_EXTEND;
                break;
            case 3006:
                ds = DEVICE_DISK_EXTENDING;
                break;
        }
        return ds;
    }
}
