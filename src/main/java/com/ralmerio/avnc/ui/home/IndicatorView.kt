package com.ralmerio.avnc.ui.home

import android.content.Context
import android.util.AttributeSet
import android.view.View

/**
 * The status mark on a saved server's card.
 */
class IndicatorView(context: Context, attrs: AttributeSet? = null) : View(context, attrs)
