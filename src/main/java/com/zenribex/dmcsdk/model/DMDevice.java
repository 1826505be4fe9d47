package com.zenribex.dmcsdk.model;

/**
 * A NAS device: from the LAN discovery of the native layer (with an ip) or from the cloud's bind
 * list (without one).
 */
public class DMDevice {
    private boolean online;
    private String name;
    private String uuid;
    private String ip;
    private String tutkUuid;

    public DMDevice(boolean online, String name, String uuid) {
        this.online = online;
        this.name = name;
        this.uuid = uuid;
    }

    /**
     * Built by the native layer for a device found on the LAN.
     */
    public DMDevice(boolean online, String name, String uuid, String ip, String tutkUuid) {
        this(online, name, uuid);
        this.ip = ip;
        this.tutkUuid = tutkUuid;
    }

    public boolean isOnline() {
        return online;
    }

    public String getName() {
        return name;
    }

    public String getUuid() {
        return uuid;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    /**
     * The TUTK P2P uid, or null while it is not known.
     */
    public String getTutkUuid() {
        return tutkUuid;
    }
}
