/*
 * View contract. Implementors report screen size and handle returned data. The default
 * showProgress shows a dialog 80% of the screen width wide, keeps it non-cancelable, then makes it
 * cancelable after ten seconds from the main thread.
 */
package com.ixdavo.samkoonyun.view

import android.app.ProgressDialog
import android.graphics.Point
import android.os.Handler
import android.os.Looper
import android.view.Window

/**
 *@Description MVC的view对象接口
 */
interface IView {
    /**
     * 获取屏幕宽高
     *
     * @param point
     */
    fun getSize(point: Point)

    /**
     * 处理数据回调
     * @param data data
     */
    fun handleReturnData(data: String?)

    /**
     * 显示进度条
     *
     * @param progressDialog 进度条
     * @param msg 提示
     */
    fun showProgress(progressDialog: ProgressDialog, msg: String) {
        // Dismissing first lets a dialog that is already showing be reused with a new message.
        progressDialog.dismiss()
        progressDialog.setCancelable(false)
        progressDialog.setMessage(msg)
        progressDialog.show()
        // The width is set after show, once the window exists.
        val window: Window? = progressDialog.window
        if (window != null) {
            val point = Point()
            getSize(point)
            val layoutParams = window.attributes
            layoutParams.width = (point.x * 0.8).toInt()
            window.attributes = layoutParams
        }
        val handler = Handler(Looper.getMainLooper())
        // The delayed runnable is never removed, so it still runs if the dialog was hidden
        // earlier.
        handler.postDelayed(Runnable { progressDialog.setCancelable(true) }, 10000)
    }
}
