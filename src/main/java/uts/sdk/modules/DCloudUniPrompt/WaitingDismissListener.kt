/*
 * Supplies a PopupWindow.OnDismissListener whose onDismiss callback takes no action.
 */
package uts.sdk.modules.DCloudUniPrompt

import android.widget.PopupWindow

open class WaitingDismissListener : PopupWindow.OnDismissListener {

    override fun onDismiss() {
    }
}
