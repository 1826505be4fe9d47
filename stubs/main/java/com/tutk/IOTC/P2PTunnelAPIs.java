package com.tutk.IOTC;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the TUTK P2PTunnel SDK (com.tutk.IOTC.P2PTunnelAPIs, proprietary, needs its .so
 * files). Only the members P2PInitTask calls. A session can be opened to the one device whose
 * TUTK UID is the system property "nas.device.tutk" while the device stand-in is up (it publishes
 * its address as "nas.device.http", host:port). A port mapping listens on 127.0.0.1:localPort and
 * pipes each connection to the device's HTTP side when the remote port is 80; the device serves
 * nothing else, so connections to other mapped ports are closed.
 */
public class P2PTunnelAPIs {

    public interface IP2PTunnelCallback {
        void onTunnelStatusChanged(int nErrCode, int nSID);

        int onTunnelSessionInfoChanged(sP2PTunnelSessionInfo object);
    }

    private static final int ER_NOT_INITIALIZED = -12;
    private static final int ER_UNLICENSE = -10;
    private static final int ER_INVALID_SID = -14;
    private static final int ER_BIND_LOCAL_PORT = -30;

    private final IP2PTunnelCallback callback;
    private boolean initialized;
    private int nextSid;
    private int nextIndex;
    private final Map<Integer, String> sessions = new HashMap<>();
    private final Map<Integer, ServerSocket> mappings = new HashMap<>();
    private final Map<Integer, Integer> mappingSession = new HashMap<>();

    public P2PTunnelAPIs(IP2PTunnelCallback callback) {
        this.callback = callback;
    }

    public synchronized int P2PTunnelAgentInitialize(int maxSessions) {
        initialized = true;
        return 0;
    }

    /**
     * Returns a session id (>= 0), or a negative code when the UID is not the device's or the
     * device is not up; the code is also written to errFromDevice[0].
     */
    public synchronized int P2PTunnelAgent_Connect(String uid, byte[] authData, int authLen, int[] errFromDevice) {
        int ret;
        if (!initialized) {
            ret = ER_NOT_INITIALIZED;
        } else if (uid == null || !uid.equals(System.getProperty("nas.device.tutk"))
                || System.getProperty("nas.device.http") == null) {
            ret = ER_UNLICENSE;
        } else {
            ret = nextSid++;
            sessions.put(ret, System.getProperty("nas.device.http"));
        }
        if (errFromDevice != null && errFromDevice.length > 0) {
            errFromDevice[0] = ret < 0 ? ret : 0;
        }
        return ret;
    }

    public synchronized int P2PTunnel_SetBufSize(int sid, int size) {
        return sessions.containsKey(sid) ? 0 : ER_INVALID_SID;
    }

    /**
     * Returns the mapping index (>= 0), or a negative code.
     */
    public synchronized int P2PTunnelAgent_PortMapping(int sid, int localPort, int remotePort) {
        String device = sessions.get(sid);
        if (device == null) {
            return ER_INVALID_SID;
        }
        final String targetHost = device.substring(0, device.lastIndexOf(':'));
        final int targetPort = remotePort == 80 ? Integer.parseInt(device.substring(device.lastIndexOf(':') + 1)) : -1;
        final ServerSocket server;
        try {
            server = new ServerSocket(localPort, 50, InetAddress.getByName("127.0.0.1"));
        } catch (IOException e) {
            return ER_BIND_LOCAL_PORT;
        }
        Thread acceptor = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!server.isClosed()) {
                    Socket in = null;
                    try {
                        in = server.accept();
                        if (targetPort < 0) {
                            throw new IOException("nothing behind remote port");
                        }
                        Socket out = new Socket(targetHost, targetPort);
                        pipe(in, out);
                        pipe(out, in);
                    } catch (IOException e) {
                        // closed mapping, or nothing to reach on the device: drop this connection
                        close(in);
                    }
                }
            }
        }, "p2p-map-" + localPort);
        acceptor.setDaemon(true);
        acceptor.start();
        int index = nextIndex++;
        mappings.put(index, server);
        mappingSession.put(index, sid);
        return index;
    }

    public synchronized void P2PTunnelAgent_StopPortMapping(int index) {
        ServerSocket server = mappings.remove(index);
        mappingSession.remove(index);
        close(server);
    }

    public synchronized int P2PTunnelAgent_Abort(int sid) {
        if (sessions.remove(sid) == null) {
            return ER_INVALID_SID;
        }
        for (Integer index : new HashMap<>(mappingSession).keySet()) {
            if (mappingSession.get(index) == sid) {
                P2PTunnelAgent_StopPortMapping(index);
            }
        }
        callback.onTunnelStatusChanged(0, sid);
        return 0;
    }

    public synchronized int P2PTunnelAgentDeInitialize() {
        for (Integer sid : new HashMap<>(sessions).keySet()) {
            P2PTunnelAgent_Abort(sid);
        }
        initialized = false;
        return 0;
    }

    private static void pipe(final Socket from, final Socket to) {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buf = new byte[16 * 1024];
                try {
                    InputStream in = from.getInputStream();
                    OutputStream out = to.getOutputStream();
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                        out.flush();
                    }
                } catch (IOException e) {
                    // either side closed
                }
                close(from);
                close(to);
            }
        });
        t.setDaemon(true);
        t.start();
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }
}
