package com.ralmerio.avnc.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * The settings screens' state.
 */
class PrefsViewModel : ViewModel() {

    /** The message of the last failed import or export, or null. */
    @JvmField
    val importExportError = MutableLiveData<String>()
}
