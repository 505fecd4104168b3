/*
 * Binds the VNC screen layout to a VncViewModel in a Robolectric activity and checks what the
 * screen shows as the view model's LiveData changes. Each test instance builds its own binding and
 * binds it in init. The state and reason changes are posted through LiveData, so each change is
 * followed by idling the main looper before the checks. Later tests inflate the virtual-keys stub
 * and drive its buttons with clicks, checkbox changes and raw touch events, and record the key
 * events a KeyHandler receives.
 */
package com.ralmerio.avnc.databinding

import android.os.Looper
import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewStub
import androidx.appcompat.app.AppCompatActivity
import com.ralmerio.avnc.R
import com.ralmerio.avnc.model.ServerProfile
import com.ralmerio.avnc.ui.vnc.KeyHandler
import com.ralmerio.avnc.viewmodel.VncViewModel
import com.ralmerio.avnc.viewmodel.VncViewModel.State
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class VncScreenBindingTest {
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    private val viewModel = VncViewModel()
    private val b = ActivityVncBinding.inflate(activity.layoutInflater) as ActivityVncBindingImpl

    init {
        b.setLifecycleOwner(activity)
        b.setViewModel(viewModel)
        b.executePendingBindings()
    }

    /**
     * LiveData updates and the repeat timers both run on the main looper, which Robolectric runs
     * only when told to.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    // drawer, overlay, progress, state text, icon, reason, retry
    private fun shown() = listOf(b.drawerLayout, b.statusOverlay, b.clientBar, b.clientState, b.disconnectedIcon,
            b.disconnectReason, b.retryConnectionBtn).map { it!!.visibility == View.VISIBLE }

    @Test
    fun stateAndReasonDriveTheScreen() {
        // Before any state is set, only the status overlay shows.
        assertEquals(listOf(false, true, false, false, false, false, false), shown())
        viewModel.state.value = State.Connecting
        idle()
        assertEquals(listOf(false, true, true, true, false, false, false), shown())
        assertEquals("Connecting", b.clientState.text.toString())
        viewModel.state.value = State.Connected
        idle()
        // Once connected, the drawer replaces the overlay. The state text stays visible, but
        // inside the hidden overlay.
        assertEquals(listOf(true, false, false, true, false, false, false), shown())
        viewModel.disconnectReason.value = "Server closed"
        viewModel.state.value = State.Disconnected
        idle()
        assertEquals(listOf(false, true, false, true, true, true, true), shown())
        // The reason is shown inside brackets with spaces.
        assertEquals("( Server closed )", b.disconnectReason.text.toString())
        viewModel.disconnectReason.value = ""
        idle()
        // An empty reason hides the reason line even while disconnected.
        assertFalse(b.disconnectReason.visibility == View.VISIBLE)
    }

    @Test
    fun zoomToggleShowsPanelAndSaveIsDimmedForUnsavedProfile() {
        assertEquals(View.GONE, b.zoomPanel.visibility)
        // The profile has not been saved yet, so the zoom save button is dimmed to 0.25 and
        // disabled.
        assertEquals(0.25f, b.zoomSaveBtn.alpha)
        assertFalse(b.zoomSaveBtn.isEnabled)
        b.zoomOptions.isChecked = true
        idle()
        assertEquals(View.VISIBLE, b.zoomPanel.visibility)

        // profile is a plain property, not LiveData, so the view model is bound again to make the
        // binding read the new ID.
        viewModel.profile = ServerProfile(ID = 5)
        b.setViewModel(viewModel)
        idle()
        assertEquals(1f, b.zoomSaveBtn.alpha)
        assertTrue(b.zoomSaveBtn.isEnabled)
    }

    @Test
    fun virtualKeysSendKeyCodesAndShowAllOrFew() {
        // The virtual keys live in a ViewStub. Once inflated, their binding is reached through
        // virtualKeysStub.binding.
        b.root.findViewById<ViewStub>(R.id.virtual_keys_stub).inflate()
        val keys = b.virtualKeysStub.binding as VirtualKeysBindingImpl
        val events = mutableListOf<Int>()
        // Presses are recorded as positive key codes and releases as negative ones, so the list
        // below shows both the order and the direction.
        keys.setH(KeyHandler { e -> events.add((if (e.action == KeyEvent.ACTION_DOWN) 1 else -1) * e.keyCode) })
        keys.setShowAll(false)
        keys.executePendingBindings()

        keys.tabBtn.performClick()
        keys.f12Btn.performClick()
        // Modifier keys are toggles: checking sends a press and unchecking sends a release. Ctrl
        // and Alt stay checked, so they send only presses.
        keys.shiftBtn.isChecked = true
        keys.shiftBtn.isChecked = false
        keys.ctrlBtn.isChecked = true
        keys.altBtn.isChecked = true
        // Key codes, negative for a release.
        assertEquals(listOf(KeyEvent.KEYCODE_TAB, -KeyEvent.KEYCODE_TAB, KeyEvent.KEYCODE_F12, -KeyEvent.KEYCODE_F12,
                KeyEvent.KEYCODE_SHIFT_RIGHT, -KeyEvent.KEYCODE_SHIFT_RIGHT, KeyEvent.KEYCODE_CTRL_RIGHT, KeyEvent.KEYCODE_ALT_RIGHT), events)

        // Few keys: Meta, Tab, Ctrl, Alt and the arrows stay; Esc, Shift, Home to F12 go.
        assertEquals(listOf(true, true, true, false, false, false, false),
                listOf(keys.metaBtn, keys.tabBtn, keys.ctrlBtn, keys.escBtn, keys.shiftBtn, keys.homeBtn, keys.f12Btn)
                        .map { it.visibility == View.VISIBLE })
        // With showAll on, the keys hidden in the reduced set show again.
        keys.setShowAll(true)
        keys.executePendingBindings()
        assertTrue(listOf(keys.escBtn, keys.shiftBtn, keys.homeBtn, keys.f12Btn).all { it.visibility == View.VISIBLE })
    }

    @Test
    fun heldKeyRepeatsUntilReleased() {
        // This test dispatches raw touch events instead of clicks, so the root is first attached
        // to the activity.
        activity.setContentView(b.root)
        b.root.findViewById<ViewStub>(R.id.virtual_keys_stub).inflate()
        val keys = b.virtualKeysStub.binding as VirtualKeysBindingImpl
        var presses = 0
        keys.setH(KeyHandler { e -> if (e.action == KeyEvent.ACTION_DOWN) presses++; true })
        keys.executePendingBindings()
        val now = SystemClock.uptimeMillis()
        keys.leftBtn.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        // Holding for 750 ms gives the first press and at least two repeats.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(750))
        assertTrue(presses >= 3)
        keys.leftBtn.dispatchTouchEvent(MotionEvent.obtain(now, now + 750, MotionEvent.ACTION_UP, 1f, 1f, 0))
        val held = presses
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        // After the release, exactly one more press arrives and then the repeats stop.
        assertEquals(held + 1, presses)
    }
}
