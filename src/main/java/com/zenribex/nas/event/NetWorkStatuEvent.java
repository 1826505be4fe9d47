/*
 * Event carrying one network status value on the bus, with fixed tag 0.
 */
package com.zenribex.nas.event;

import me.yokeyword.fragmentation.event.IBus;

public class NetWorkStatuEvent implements IBus.IEvent {
    public enum Statu{
        DISCONNECTED,//连接断开
        CONNECTING,//正在连接
        CONNECTED,//已连接
        TYPE_WIFI,//连接WIFI
        TYPE_MOBILE//连接移动网络
    }
    /**
     * The default is always replaced, because the only constructor assigns the field.
     */
    public Statu statu = Statu.DISCONNECTED;
    public NetWorkStatuEvent(Statu statu) {
        this.statu = statu;
    }

    @Override
    public int getTag() {
        return 0;
    }
}
