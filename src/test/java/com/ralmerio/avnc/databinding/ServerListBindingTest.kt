/*
 * Binds the saved-server list, a single server row and the discovery panel to HomeViewModel or a
 * ServerProfile in a Robolectric activity. Room delivers query results from a background thread,
 * so the list test inserts through the MainDb singleton and polls the main looper until the
 * LiveData catches up. Each test reads view visibility and text to check what the bound state
 * should show.
 */
package com.ralmerio.avnc.databinding

import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.ralmerio.avnc.model.ServerProfile
import com.ralmerio.avnc.model.db.MainDb
import com.ralmerio.avnc.viewmodel.HomeViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ServerListBindingTest {
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Tries at most 500 times, idling the main looper and then sleeping 10 ms between tries, which
     * is about 5 seconds in all, and fails if the condition never holds.
     */
    private fun idleUntil(condition: () -> Boolean) {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(10)
        }
        throw AssertionError("condition not met")
    }

    @Test
    fun savedServersShowTheStoreSortedByNameAndAddOpensANewProfile() {
        val viewModel = HomeViewModel(app)
        val b = ServerSavedBinding.inflate(activity.layoutInflater, null) as ServerSavedBindingImpl
        b.setLifecycleOwner(activity)
        b.setViewModel(viewModel)
        // The first emission is an empty list, so the empty text shows and the list stays hidden.
        idleUntil { viewModel.serverProfiles.value != null }
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(b.emptyText.visibility, b.serversRv.visibility))

        // The rows go into the MainDb instance that the view model reads. runBlocking is needed
        // because insert suspends.
        runBlocking { listOf("beta", "Alpha", "gamma").forEach { MainDb.getInstance(app).serverProfileDao.insert(ServerProfile(name = it)) } }
        idleUntil { viewModel.serverProfiles.value?.size == 3 }
        // Inserted as beta, Alpha, gamma, the rows come back sorted by name.
        assertEquals(listOf("Alpha", "beta", "gamma"), viewModel.serverProfiles.value!!.map { it.name })
        // The three rows all take distinct generated IDs.
        assertEquals(3, viewModel.serverProfiles.value!!.map { it.ID }.toSet().size)
        assertEquals(listOf(View.GONE, View.VISIBLE), listOf(b.emptyText.visibility, b.serversRv.visibility))

        b.addBtn.performClick()
        // The add button sends a default profile as the event to open the editor.
        assertEquals(ServerProfile(), viewModel.editProfileEvent.value)
    }

    @Test
    fun rowShowsNameAddressAndIcons() {
        val b = ServerSavedItemBinding.inflate(activity.layoutInflater, null) as ServerSavedItemBindingImpl
        b.setViewModel(ServerProfile(name = "Lab", host = "lab"))
        b.executePendingBindings()
        // serverItem is the binding of the included row layout, cast to reach its views.
        val row = b.serverItem as ServerItemBindingImpl
        assertEquals(listOf("Lab", "lab"), listOf(row.name.text.toString(), row.address.text.toString()))
        assertEquals(listOf(View.GONE, View.GONE, View.GONE),
                listOf(row.passwordHintIcon, row.viewOnlyHintIcon, row.channelHintIcon).map { it.visibility })

        b.setViewModel(ServerProfile(name = "Lab 2", host = "lab2", port = 5901, password = "pw", viewOnly = true, channelType = 24))
        b.executePendingBindings()
        // The address adds | 5901 when a port is given. With only a host, as above, it shows the
        // bare host.
        assertEquals(listOf("Lab 2", "lab2 | 5901"), listOf(row.name.text.toString(), row.address.text.toString()))
        // The password, view-only and channel-type values set here turn on all three hint icons.
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.VISIBLE),
                listOf(row.passwordHintIcon, row.viewOnlyHintIcon, row.channelHintIcon).map { it.visibility })
    }

    @Test
    fun discoveryStartAndStopShowProgressListAndButtons() {
        val viewModel = HomeViewModel(app)
        val b = ServerDiscoveryBinding.inflate(activity.layoutInflater, null) as ServerDiscoveryBindingImpl
        b.setLifecycleOwner(activity)
        b.setViewModel(viewModel)
        b.executePendingBindings()
        // The flags are in the order list, empty text, start, progress, stop.
        fun shown() = listOf(b.discoveredRv, b.emptyText, b.startBtn, b.progressBar, b.stopBtn).map { it.visibility == View.VISIBLE }
        assertEquals(listOf(false, true, true, false, false), shown())

        b.startBtn.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(viewModel.discovery.isRunning.value!!)
        // While running, start hides and progress and stop show, but the empty text stays until a
        // server is found.
        assertEquals(listOf(false, true, false, true, true), shown())

        viewModel.discovery.servers.value = arrayListOf(ServerProfile(name = "found", host = "found"))
        shadowOf(Looper.getMainLooper()).idle()
        // A found server swaps the empty text for the list.
        assertEquals(listOf(true, false, false, true, true), shown())

        // autoStopped is set first so the check below shows that a manual stop clears it.
        viewModel.autoStopped = true
        b.stopBtn.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(viewModel.autoStopped || viewModel.discovery.isRunning.value!!)
        // After the stop, the found server stays listed and only the start button comes back.
        assertEquals(listOf(true, false, true, false, false), shown())
    }
}
