package com.ralmerio.avnc.util

import android.content.Context
import com.peergine.tunnel.android.pgJniTunnel

/**
 * The P2P tunnel (Peergine) of the viewer: one engine per process, started on first use. A
 * connection adds a local TCP end (e.g. 127.0.0.1:7600) that reaches the device with the given
 * serial number.
 */
class VNCInstance private constructor(val context: Context, var callback: VncCallback) {

    /** 0 while the engine runs; anything else means it is stopped. */
    fun getVNCStatus(): Int = pgJniTunnel.Status()

    /** (Re)starts the engine; 0 on success. */
    fun startP2P(): Int = pgJniTunnel.Start()

    /** Adds the local end [localAddr] for the device [deviceSn]; 0 on success. */
    fun ConnectAdd(deviceSn: String?, localAddr: String, clientAddr: String): Int =
        pgJniTunnel.ConnectAdd(deviceSn, localAddr, clientAddr)

    fun ConnectDelete(addr: String) = pgJniTunnel.ConnectDelete(addr)

    companion object {
        private var instance: VNCInstance? = null

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context, callback: VncCallback): VNCInstance {
            val current = instance
            if (current != null) {
                current.callback = callback
                return current
            }
            return VNCInstance(context.applicationContext, callback).also {
                instance = it
                it.startP2P()
            }
        }
    }
}
