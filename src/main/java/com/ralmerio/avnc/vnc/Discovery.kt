/*
 * Runs one DNS-SD search through NsdManager and publishes its results as LiveData. start clears
 * the results, marks the search as running and registers listener. Each service found is resolved,
 * and each resolved address not yet in found is added and posted to servers as a fresh copy. stop
 * unregisters the same listener. Both check isRunning first, so a second start or stop in a row
 * does nothing.
 */
package com.ralmerio.avnc.vnc

import android.content.Context
import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo
import androidx.lifecycle.MutableLiveData
import com.ralmerio.avnc.model.ServerProfile

/**
 * Finds the VNC servers that announce themselves on the local network (DNS-SD `_rfb._tcp`).
 */
class Discovery(context: Context) {

    @JvmField
    val isRunning = MutableLiveData(false)

    /** The servers found since the last start. */
    @JvmField
    val servers = MutableLiveData(ArrayList<ServerProfile>())

    private val found = ArrayList<ServerProfile>()

    private val nsdManager = context.getSystemService(Context.NSD_SERVICE) as NsdManager

    private val listener = object : NsdManager.DiscoveryListener {
        override fun onDiscoveryStarted(serviceType: String) {}

        override fun onDiscoveryStopped(serviceType: String) {}

        override fun onStartDiscoveryFailed(serviceType: String, errorCode: Int) {
            isRunning.postValue(false)
        }

        override fun onStopDiscoveryFailed(serviceType: String, errorCode: Int) {}

        override fun onServiceFound(service: NsdServiceInfo) {
            nsdManager.resolveService(service, ResolveListener())
        }

        override fun onServiceLost(service: NsdServiceInfo) {}
    }

    private inner class ResolveListener : NsdManager.ResolveListener {
        override fun onResolveFailed(service: NsdServiceInfo, errorCode: Int) {}

        override fun onServiceResolved(service: NsdServiceInfo) {
            val server = ServerProfile(name = service.serviceName, host = service.host.hostAddress ?: "", port = service.port)
            synchronized(found) {
                if (found.none { it.host == server.host && it.port == server.port }) {
                    found.add(server)
                    servers.postValue(ArrayList(found))
                }
            }
        }
    }

    fun start() {
        if (isRunning.value == true) return
        synchronized(found) { found.clear() }
        // setValue needs the main thread, so start and stop must be called there; the NSD
        // callbacks use postValue instead.
        servers.value = ArrayList()
        isRunning.value = true
        nsdManager.discoverServices(SERVICE_TYPE, NsdManager.PROTOCOL_DNS_SD, listener)
    }

    fun stop() {
        if (isRunning.value != true) return
        isRunning.value = false
        nsdManager.stopServiceDiscovery(listener)
    }

    companion object {
        const val SERVICE_TYPE = "_rfb._tcp"
    }
}
