package com.ralmerio.avnc.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.ralmerio.avnc.model.ServerProfile
import com.ralmerio.avnc.model.db.MainDb
import com.ralmerio.avnc.vnc.Discovery

/**
 * The home screen's state: the saved servers, sorted by name, and the servers found on the network.
 */
class HomeViewModel(app: Application) : AndroidViewModel(app) {

    val serverProfiles: LiveData<List<ServerProfile>> = MainDb.getInstance(app).serverProfileDao.getSortedLiveList()

    val discovery = Discovery(app)

    /** Set while discovery was stopped by the app rather than by the user. */
    @JvmField
    var autoStopped = false

    /** Carries the profile to open in the editor; a new ServerProfile to add one. */
    @JvmField
    val editProfileEvent = MutableLiveData<ServerProfile>()

    fun startDiscovery() {
        discovery.start()
    }

    override fun onCleared() {
        discovery.stop()
    }
}
