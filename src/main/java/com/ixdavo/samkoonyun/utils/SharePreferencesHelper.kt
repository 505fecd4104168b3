/*
 * Keeps per-device login and language settings in three SharedPreferences files: saved passwords
 * and the auto-login flag in "saveUser", language codes in "Language", and a token in "Userinfo".
 * One shared instance is built the first time getInstance is called. Its init needs
 * ApplicationUtils.getContext() to return a usable context by then. Every write uses apply, so it
 * is committed in the background. Each setter returns without writing when the device number is
 * null.
 */
package com.ixdavo.samkoonyun.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import com.ixdavo.samkoonyun.info.AkHmiStateInfo

/**
 *@Description: 保存密码
 */
class SharePreferencesHelper {
    @JvmField
    val sharedPreferences: SharedPreferences
    @JvmField
    val sp: SharedPreferences
    @JvmField
    val language: SharedPreferences

    init {
        val context:Context = ApplicationUtils.getContext()
        sharedPreferences = context.getSharedPreferences("Userinfo", Context.MODE_PRIVATE)
        sp = context.getSharedPreferences("saveUser", Context.MODE_PRIVATE)
        language = context.getSharedPreferences("Language", Context.MODE_PRIVATE)
    }

    /***********自动登录功能相关*************/

    var isSavedPassword: Boolean
        get() = AkHmiStateInfo.SNCode != null && sp.getBoolean(
            "auto_zutai_pwd",
            false
        ) && getDevPassWd(AkHmiStateInfo.SNCode!!).isNotEmpty()
        set(value) = sp.edit().putBoolean("auto_zutai_pwd", value).apply()

    /**
     * The serial number itself is the key, so each device keeps one password, and a second call
     * overwrites the first.
     */
    fun setDevPassWd(deviceNo: String?, password: String) {
        sp.edit().putString(deviceNo ?: return, password).apply()
    }

    fun getDevPassWd(sn: String?): String {
        // Null or empty serials and unknown keys both give "", which makes isSavedPassword false.
        return if (sn.isNullOrEmpty()) "" else sp.getString(sn, "")!!
    }

    fun setDevLanguage(deviceNo: String?, lan: Int) {
        language.edit().putInt(deviceNo ?: return, lan).apply()
    }

    /**
     * Null, empty or never-set device numbers read as language 1.
     */
    fun getDevLanguage(deviceNo: String?): Int {
        return if (deviceNo == null || deviceNo.isEmpty()) {
            1
        } else {
            language.getInt(deviceNo, 1)
        }
    }

    fun clearDevLanguage(deviceNo: String?) {
        // Writes -1 rather than removing the key, so after clearing, getDevLanguage returns -1,
        // not the default 1.
        language.edit().putInt(deviceNo ?: return, -1).apply()
    }

    val token: String
        get() = sharedPreferences.getString("token", "") ?: ""

    companion object {
        @JvmStatic
        fun getInstance() = HelperHolder.HELPER

        /**
         * The holder's HELPER is only created when getInstance first touches it.
         */
        object HelperHolder {
            @SuppressLint("StaticFieldLeak")
            @JvmField
            val HELPER = SharePreferencesHelper()
        }
    }
}
