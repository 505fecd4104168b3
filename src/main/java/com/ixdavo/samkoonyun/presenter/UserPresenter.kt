/*
 * Sends requests through a UserModel and routes the results back to a weakly held view. isAttached
 * only checks that the reference exists, so the callbacks also tolerate a view that has been
 * collected. After detachView, requests are skipped and late results are dropped.
 */
package com.ixdavo.samkoonyun.presenter

import android.database.sqlite.SQLiteDatabase
import android.util.Log

import com.blankj.utilcode.util.ToastUtils
import com.ixdavo.samkoonyun.model.ICallback
import com.ixdavo.samkoonyun.model.UserModel
import com.ixdavo.samkoonyun.utils.SharePreferencesHelper.Companion.HelperHolder
import com.ixdavo.samkoonyun.view.IView

import java.lang.ref.WeakReference
import java.util.regex.Pattern

class UserPresenter {
    @JvmField
    val userModel = UserModel()
    @JvmField
    var weakView: WeakReference<IView>? = null//生命周期

    companion object {
        private val phonePattern: Pattern = Pattern.compile("^((13[0-9])|(14[14-9])|(15[0-35-9])|(16[25-7])|(17[0-35-8])" +
                "|(18[0-9])|(19[189]))\\d{8}$")//手机号正则
        private val emailPattern: Pattern = Pattern.compile("^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+" +
                "([-.]\\w+)*$")//邮箱号正则
        /**
         * A password is 6 to 20 characters drawn from letters, digits and _!@#$&.
         */
        private val passwordPattern: Pattern = Pattern.compile("^[0-9A-Za-z_!@#$&]{6,20}\$")
        private val sixDigitPattern: Pattern = Pattern.compile("\\d{6}")//6位数字
        @JvmField
        var db: SQLiteDatabase? = null
        fun <K, V> newHashMap(): java.util.HashMap<K, V> {
            // The capacity 5 / 0.75 + 1 truncates to 7, which HashMap rounds to 8 with a threshold
            // of 6, so five parameters fit without a resize.
            return java.util.HashMap((5 / 0.75f + 1.0f).toInt())
        }

    }


    //---------------------------触发事件-----------------------------
    fun setHmiVar(sn: String, varId: Int, dataType: Int, value: String) {
        // Every parameter is sent as a string along with the stored token, and the shared callback
        // passes the reply to the view.
        if (!isAttached()) return
        val params = newHashMap<String, String>()
        params["token"] = HelperHolder.HELPER.token
        params["sn"] = sn
        params["varId"] = varId.toString()
        params["dataType"] = dataType.toString()
        params["value"] = value
        userModel.modelCommonInterface(params, callback)
        Log.e("hmi_debug"," varId => $varId"+" value=> $value")
    }

    fun getSceneInfo(sceneId: Int) {
        if (!isAttached()) return
        // A new SceneInfoCallback checks attachment again when the reply arrives.
        userModel.getSceneInfo(sceneId, SceneInfoCallback(this))
    }

    //---------------------------------回调-----------------------------------------
    @JvmField
    val callback:ICallback<String> =object :ICallback<String>{

        // The reply string goes unchanged to the view's handleReturnData.
        override fun onSuccess(result: String) {
            if(!isAttached()) return
            val view: IView? = if (isAttached()) weakView!!.get() else null
            view?.let { it.handleReturnData(result) }

        }

        override fun onFailure(e: String) {
            if(!isAttached()) return
            ToastUtils.showLong(e)
        }

    }

    fun isAttached(): Boolean {
        return weakView != null
    }

    fun detachView() {
        weakView?.let {
            it.clear()
            weakView = null
        }
    }
}
