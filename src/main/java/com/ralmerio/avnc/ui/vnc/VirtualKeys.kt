/*
 * Gives a held virtual key its timing: the first repeat comes after 500 ms, then one click every
 * 100 ms until release.
 */
package com.ralmerio.avnc.ui.vnc

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View

private const val REPEAT_DELAY = 500L
private const val REPEAT_INTERVAL = 100L

/**
 * Makes a virtual key click again and again while it is held down.
 */
@SuppressLint("ClickableViewAccessibility")
fun repeatableKeyBinding(view: View) {
    val repeater = object : Runnable {
        override fun run() {
            view.performClick()
            view.postDelayed(this, REPEAT_INTERVAL)
        }
    }
    view.setOnTouchListener { v, event ->
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> v.postDelayed(repeater, REPEAT_DELAY)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> v.removeCallbacks(repeater)
        }
        // Returning false leaves the event to the view itself, so an ordinary tap still clicks
        // once.
        false
    }
}
