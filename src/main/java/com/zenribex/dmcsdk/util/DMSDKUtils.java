package com.zenribex.dmcsdk.util;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Broadcast addresses of this device's networks, for the SDK's LAN discovery.
 */
public class DMSDKUtils {
    private static final String LIMITED_BROADCAST = "255.255.255.255";

    /**
     * Filled by getEthernetBroadcastAddressAndGate.
     */
    public static String mEthBroadcast;

    /**
     * The broadcast address of the Wi-Fi network, from its DHCP lease; the limited broadcast
     * address when there is no lease.
     */
    public static String getWifiBroadcastAddress(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcp = wifi == null ? null : wifi.getDhcpInfo();
        if (dhcp == null) {
            return LIMITED_BROADCAST;
        }
        int broadcast = (dhcp.ipAddress & dhcp.netmask) | ~dhcp.netmask;
        // DhcpInfo holds the first octet in the lowest byte.
        return (broadcast & 0xff) + "." + ((broadcast >> 8) & 0xff) + "."
                + ((broadcast >> 16) & 0xff) + "." + ((broadcast >>> 24) & 0xff);
    }

    /**
     * The broadcast address of the first network interface that is up and has one (Wi-Fi
     * preferred); the limited broadcast address when none has.
     */
    public static String getBroadcastAddress(Context context) {
        String wlan = getInterfaceBroadcast("wlan");
        return wlan != null ? wlan : orLimited(getInterfaceBroadcast(""));
    }

    /**
     * Finds the Ethernet interface's broadcast address, stores it in mEthBroadcast and returns
     * it; the limited broadcast address when there is no Ethernet interface.
     */
    public static String getEthernetBroadcastAddressAndGate() {
        mEthBroadcast = orLimited(getInterfaceBroadcast("eth"));
        return mEthBroadcast;
    }

    private static String orLimited(String address) {
        return address != null ? address : LIMITED_BROADCAST;
    }

    /**
     * The IPv4 broadcast address of the first up, non-loopback interface whose name starts with
     * the prefix, or null.
     */
    private static String getInterfaceBroadcast(String namePrefix) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!nif.isUp() || nif.isLoopback() || !nif.getName().startsWith(namePrefix)) {
                    continue;
                }
                for (InterfaceAddress address : nif.getInterfaceAddresses()) {
                    InetAddress broadcast = address.getBroadcast();
                    if (address.getAddress() instanceof Inet4Address && broadcast != null) {
                        return broadcast.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
