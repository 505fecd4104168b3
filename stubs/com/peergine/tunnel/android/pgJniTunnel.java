// Stand-in for the Peergine P2P tunnel (com.peergine.tunnel.android.pgJniTunnel), a native
// library that cannot be had here. It only keeps the state the app's VNCInstance asks for:
// started or not, and which local ends are added. It forwards nothing; a panel (or its
// stand-in) is expected to listen on the local address itself.
package com.peergine.tunnel.android;

import java.util.HashSet;
import java.util.Set;

public final class pgJniTunnel {
    private static boolean started;
    private static final Set<String> connections = new HashSet<>();

    private pgJniTunnel() {
    }

    /** Starts the engine; 0 on success. */
    public static synchronized int Start() {
        started = true;
        return 0;
    }

    public static synchronized void Stop() {
        started = false;
        connections.clear();
    }

    /** 0 while started, 1 otherwise. */
    public static synchronized int Status() {
        return started ? 0 : 1;
    }

    /** Adds a local end for a peer; 0 on success, 1 while the engine is stopped. */
    public static synchronized int ConnectAdd(String peer, String listenAddress, String clientAddress) {
        if (!started || peer == null) {
            return 1;
        }
        connections.add(listenAddress);
        return 0;
    }

    public static synchronized void ConnectDelete(String listenAddress) {
        connections.remove(listenAddress);
    }
}
