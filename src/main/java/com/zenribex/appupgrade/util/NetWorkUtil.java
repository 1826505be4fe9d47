package com.zenribex.appupgrade.util;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Collections;
import java.util.List;

/**
 * Reachability check run before the upgrade check. The system property
 * "appupgrade.reachability.host" replaces the hosts asked for with that one host (e.g. this
 * machine's 127.0.0.1 for runs and tests).
 */
public class NetWorkUtil {
    public static final String HOST_PROPERTY = "appupgrade.reachability.host";
    private static final int TIMEOUT_SECONDS = 2;

    /**
     * True as soon as one host answers a ping. Blocks: call it off the main thread.
     */
    public boolean manyPing(List<String> hosts) {
        String override = System.getProperty(HOST_PROPERTY);
        if (override != null && !override.isEmpty()) {
            hosts = Collections.singletonList(override);
        }
        for (String host : hosts) {
            if (ping(host)) {
                return true;
            }
        }
        return false;
    }

    /**
     * One ICMP echo through the system's ping; where there is no ping program,
     * InetAddress.isReachable.
     */
    private boolean ping(String host) {
        try {
            Process process = Runtime.getRuntime().exec(new String[]{"ping", "-c", "1", "-w", String.valueOf(TIMEOUT_SECONDS), host});
            return process.waitFor() == 0;
        } catch (IOException e) {
            try {
                return InetAddress.getByName(host).isReachable(TIMEOUT_SECONDS * 1000);
            } catch (IOException e1) {
                return false;
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }
}
