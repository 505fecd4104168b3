package com.ralmerio.avnc.util

import android.view.View

/**
 * Shows [view] when [isVisible], and otherwise removes it from the layout.
 */
fun visibilityAdapter(view: View, isVisible: Boolean) {
    view.visibility = if (isVisible) View.VISIBLE else View.GONE
}
