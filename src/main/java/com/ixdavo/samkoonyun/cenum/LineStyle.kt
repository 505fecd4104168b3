/*
 * Maps a pen style code to a dash effect whose segment lengths scale with the pen width, so dashes
 * stay in proportion to the stroke. Codes 2 to 5 build on/off patterns, and any other code returns
 * null for a solid line. Example: style 4 with width 3 gives on 12, off 6, on 3, off 6.
 */
package com.ixdavo.samkoonyun.cenum

import android.graphics.DashPathEffect
import android.graphics.PathEffect

object LineStyle {
    /**
     * 线型2=长虚线，3=点，4=点划线，5=双点划线，其余为实线
     * @return PathEffect，实线时为null
     */
    @JvmStatic
    fun getPathEffect(penStyle: Int, penWidth: Int): PathEffect? {
        // The phase is 0 in every case, so each pattern starts at the beginning of its first dash.
        return when (penStyle) {
            2 ->  // 长虚线
                DashPathEffect(floatArrayOf(4 * penWidth.toFloat(), 2 * penWidth.toFloat()), 0f)
            3 ->  // 点
                DashPathEffect(floatArrayOf(penWidth.toFloat(), 2 * penWidth.toFloat()), 0f)
            4 ->  // 点划线
                DashPathEffect(
                    floatArrayOf(
                        4 * penWidth.toFloat(),
                        2 * penWidth.toFloat(),
                        penWidth.toFloat(),
                        2 * penWidth.toFloat()
                    ), 0f
                )
            5 ->  // 双点划线
                DashPathEffect(
                    floatArrayOf(
                        4 * penWidth.toFloat(),
                        2 * penWidth.toFloat(),
                        penWidth.toFloat(),
                        2 * penWidth.toFloat(),
                        penWidth.toFloat(),
                        2 * penWidth.toFloat()
                    ), 0f
                )
            else ->  // 实线
                null
        }
    }
}
