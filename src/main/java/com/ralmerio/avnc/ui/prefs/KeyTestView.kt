package com.ralmerio.avnc.ui.prefs

import android.content.Context
import android.util.AttributeSet
import android.view.View

/**
 * The input area of the key test screen.
 */
class KeyTestView(context: Context, attrs: AttributeSet? = null) : View(context, attrs)
