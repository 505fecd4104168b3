package com.ralmerio.avnc.ui.vnc

import android.content.Context
import android.util.AttributeSet
import android.view.View

/**
 * The area of the session screen that shows the remote screen.
 */
class FrameView(context: Context, attrs: AttributeSet? = null) : View(context, attrs)
