package com.ralmerio.avnc.ui.vnc

import android.os.SystemClock
import android.view.KeyEvent

/**
 * Turns the virtual keys' presses into key events, handed to [dispatch].
 */
class KeyHandler(private val dispatch: (KeyEvent) -> Boolean) {

    /** Presses and releases [keyCode]. */
    fun onKey(keyCode: Int): Boolean {
        val handled = onKeyEvent(keyCode, true)
        return onKeyEvent(keyCode, false) || handled
    }

    fun onKeyEvent(keyCode: Int, isDown: Boolean): Boolean {
        val now = SystemClock.uptimeMillis()
        val action = if (isDown) KeyEvent.ACTION_DOWN else KeyEvent.ACTION_UP
        return dispatch(KeyEvent(now, now, action, keyCode, 0))
    }
}
