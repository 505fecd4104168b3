/*
 * Base activity that adds itself to ActivityCollectorUtil.ACTIVITY_LIST while it lives. On
 * creation it rescales display density so the screen's portrait width equals 360 dp. It also keeps
 * one lazily created progress dialog, which it shows through IView's default showProgress.
 * Subclasses still implement handleReturnData.
 */
package com.ixdavo.samkoonyun.view

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Point
import android.os.Bundle
import android.util.DisplayMetrics
import com.ixdavo.samkoonyun.utils.ActivityCollectorUtil
import me.yokeyword.fragmentation.SupportActivity

/**
 *@Description 基类
 */
abstract class EBaseActivity : SupportActivity(), IView {

    private var progressDialog: ProgressDialog? = null

    /**
     * Subclasses may override this to restyle the dialog. showProgress calls it once per activity
     * and then reuses the result.
     */
    open fun getProgressDialog(context: Context): ProgressDialog {
        val dialog = ProgressDialog(context)
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        dialog.setIcon(android.R.drawable.btn_star)
        dialog.isIndeterminate = false
        dialog.setCancelable(false)
        return dialog
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs right after super.onCreate. Layouts a subclass inflates after calling super
        // therefore already use the rescaled density.
        adapt(this)
        // The check keeps the same activity from being listed twice.
        if (!ActivityCollectorUtil.ACTIVITY_LIST.contains(this)) {
            ActivityCollectorUtil.ACTIVITY_LIST.add(this)
        }
    }

    override fun getSize(point: Point) {
        windowManager.defaultDisplay.getSize(point)
    }

    override fun onDestroy() {
        ActivityCollectorUtil.ACTIVITY_LIST.remove(this)
        super.onDestroy()
    }

    open fun hideProgress() {
        // Does nothing if showProgress was never called, because the field is still null.
        hideProgress(progressDialog)
    }

    open fun hideProgress(progressDialog: ProgressDialog?) {
        if (progressDialog != null) {
            progressDialog.dismiss()
        }
    }

    open fun showProgress(msg: String) {
        // The first call creates and caches the dialog, and later calls reuse it with a new
        // message.
        val progressDialog: ProgressDialog = this.progressDialog ?: getProgressDialog(this)
        this.progressDialog = progressDialog
        showProgress(progressDialog, msg)
    }

    companion object {
        /**
         * 修改activity的dpi
         * @param activity activity
         */
        fun adapt(activity: Activity) {
            //在横竖屏切换时手动修改适配dpi
            val isPortrait =
                activity.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
            // System metrics are not touched by adapt, so scaledDensity/density there still gives
            // the user's font scale.
            val dm = Resources.getSystem().displayMetrics
            val appDm = activity.application.resources.displayMetrics
            val atDm = activity.resources.displayMetrics
            // In landscape the height is taken, so the same physical edge maps to 360 dp in both
            // orientations.
            val defaultWidth = (if (isPortrait) atDm.widthPixels else atDm.heightPixels).toFloat()
            //这个数值按实际宽dp值设置
            val targetWidth = 360f
            // Worked example: with a 1080 px width, density is 3.0 and densityDpi is 160*3 = 480.
            // A system font ratio of 1.15 gives scaledDensity 3.45.
            val newDensity = defaultWidth / targetWidth
            val newScaleDensity = dm.scaledDensity / dm.density * newDensity
            val newDensityDpi = (DisplayMetrics.DENSITY_DEFAULT * newDensity).toInt()
            atDm.density = newDensity
            atDm.scaledDensity = newScaleDensity
            atDm.densityDpi = newDensityDpi
            // The application's metrics are changed as well, so resources read through the
            // application context match the activity.
            appDm.density = newDensity
            appDm.scaledDensity = newScaleDensity
            appDm.densityDpi = newDensityDpi
        }
    }
}
