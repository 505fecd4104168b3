package com.ralmerio.avnc.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.ralmerio.avnc.model.ServerProfile

/**
 * The session screen's state: where the connection to [profile]'s server stands, and why it ended.
 */
class VncViewModel : ViewModel() {

    enum class State { Created, Connecting, Connected, Disconnected }

    @JvmField
    val state = MutableLiveData(State.Created)

    @JvmField
    val disconnectReason = MutableLiveData("")

    @JvmField
    var profile = ServerProfile()
}
