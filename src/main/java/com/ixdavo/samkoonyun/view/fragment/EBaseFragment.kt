/*
 * Base fragment whose IView size request is filled with the size of the activity window's default
 * display.
 */
package com.ixdavo.samkoonyun.view.fragment

import android.graphics.Point
import com.ixdavo.samkoonyun.view.IView
import me.yokeyword.fragmentation.SupportFragment

/**
 *@Description Fragment基类
 */
abstract class EBaseFragment : SupportFragment(), IView {

    override fun getSize(point: Point) {
        requireActivity().windowManager.defaultDisplay.getSize(point)
    }
}
