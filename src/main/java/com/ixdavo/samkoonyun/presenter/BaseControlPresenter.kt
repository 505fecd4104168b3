/*
 * Base presenter for one on-screen control. It holds weak references to its view and fragment,
 * lays the view out from the control's bean using shared scale factors, and turns data values into
 * show or hide messages for the view's handler. Calls must go attachView, then init, then refresh,
 * because attachView reads the bean and init drops it.
 */
package com.ixdavo.samkoonyun.presenter

import android.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.RelativeLayout

import com.ralmerio.avnc.R
import com.reginald.editspinner.EditSpinner
import com.ixdavo.samkoonyun.control.BaseControlBean
import com.ixdavo.samkoonyun.info.ShowBean
import com.ralmerio.avnc.ui.vnc.OperateDeviceYun
import com.ixdavo.samkoonyun.view.customview.CustomYunView
import com.ixdavo.samkoonyun.view.fragment.YunFragment

import java.lang.ref.WeakReference
import java.math.BigDecimal

abstract class BaseControlPresenter {

    @JvmField
    var weakView: WeakReference<CustomYunView>? = null
    @JvmField
    var weakFragment: WeakReference<YunFragment>? = null

    companion object {
        /**
         * Swaps each adjacent pair of characters, and an odd trailing character is placed after a
         * space. Example: "ABCD" gives "BADC", "ABCDE" gives "BADC E", and "A" gives " A", which
         * the trim turns into "A".
         */
        @JvmStatic
        fun changeEndian(string: String): String {
            val builder = StringBuilder()
            val length = string.length
            var i = 0
            while (i < length) {
                if (i == length - 1) {
                    builder.append(" ")
                } else {
                    builder.append(string[i + 1])
                }
                builder.append(string[i])
                i += 2
            }
            return builder.toString().trim { it <= ' ' }
        }

        /**
         * Needs the fragment's activity to be an OperateDeviceYun, or the casts throw. The first
         * user in the list is preselected, and an empty list leaves the name blank.
         */
        @JvmStatic
        fun changeUser(view: CustomYunView, fragment: YunFragment) {
            val dialog = AlertDialog.Builder(view.context).create()
            val inflater = LayoutInflater.from(view.context)
            val dialogView = inflater.inflate(R.layout.login_dialog, null)
            val userNameSpinner =
                dialogView.findViewById<EditSpinner>(R.id.username)
            val passwordEditText = dialogView.findViewById<EditText>(R.id.password)
            passwordEditText.setText("")
            //Users从hmi中获取
            val adapter: ArrayAdapter<String> = ArrayAdapter<String>(
                fragment.activity,
                android.R.layout.simple_spinner_dropdown_item,
                (fragment.activity as OperateDeviceYun).hmiUserNameList()
            )
            userNameSpinner.setAdapter(adapter)
            if (adapter.count > 0) {
                userNameSpinner.setText("" + adapter.getItem(0))
            }
            dialog.setCanceledOnTouchOutside(false)
            dialog.show()
            val parent = dialogView.parent as ViewGroup?
            parent?.removeAllViews()
            val window = dialog.window
            if (window != null) {
                window.setContentView(dialogView)
                //防止虚拟软键盘被弹出菜单遮住
                window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
            }
            (fragment.activity as OperateDeviceYun).updateHmiUserSettingsRpl()
            dialogView.findViewById<View>(R.id.btn_cancel).setOnClickListener { dialog.dismiss() }
            dialogView.findViewById<View>(R.id.btn_ok).setOnClickListener {
                // The dialog closes only when login returns true, so a failed login leaves it open
                // for another try.
                if (fragment.login(
                        userNameSpinner.text.toString().trim { it <= ' ' },
                        passwordEditText.text.toString().trim { it <= ' ' })) {
                    dialog.dismiss()

                }
            }
        }

        /**
         * Returns the zero-based index of the set bit when value is a power of two from 1 to
         * 0xffffffff, and -1 otherwise. Example: 8 shifts right three times before its low bit is
         * 1, giving 3, while 6 fails the test and gives -1.
         */
        @JvmStatic
        fun intToBit(value: Long): Int {
            var value = value
            var bitCount = -1
            if (value <= 0xffffffffL && value > 0 && value - 1 and value == 0L) {
                while (value != 0L) {
                    bitCount++
                    if (value and 1L != 0L) {
                        return bitCount
                    }
                    value = value shr 1
                }
            }
            return -1
        }

        /**
         * Shared by every presenter and applied in init, so while both are 0 each control gets
         * zero margins and zero size.
         */
        @JvmField
        var scaleX = 0f
        @JvmField
        var scaleY = 0f
    }

    @JvmField
    var controlBean: BaseControlBean? = null

    abstract fun refresh(address: Int, value: String?)

    /**
     * 关联地址
     * @return int数组，若不关联地址则为null，此种情况则需要手动调用refresh方法刷新数据
     */
    open fun getAddressId(): IntArray? {
        return null
    }

    open fun attachFragment(fragment: YunFragment?) {
        if (fragment != null) {
            weakFragment = WeakReference(fragment)
        }
    }

    /**
     * Must run before init, which sets controlBean to null so that this !! would throw. The bean's
     * valueZ becomes the view's elevation.
     */
    fun attachView(view: CustomYunView) {
        weakView = WeakReference(view)
        view.elevation = controlBean!!.valueZ
    }

    open fun destroy() {
        weakView?.let {
            it.clear()
            weakView = null
        }
        weakFragment?.let {
            it.clear()
            weakFragment = null
        }
    }

    val fragment: YunFragment?
        get() = if (weakFragment == null) {
            null
        } else weakFragment!!.get()

    val view: CustomYunView?
        get() = if (weakView == null) {
            null
        } else weakView!!.get()

    /**
     * Scales the bean's position into left and top margins and its size into the background view's
     * size. For example, posX 100 with scaleX 1.5 gives a left margin of 150. The bean is dropped
     * afterwards even when the view is gone.
     */
    open fun init() {
        val view = view
        view?.apply {
            val left: Double = controlBean!!.posX * Companion.scaleX
            val top: Double = controlBean!!.posY * Companion.scaleY
            val marginLayoutParams = ViewGroup.MarginLayoutParams(layoutParams)
            marginLayoutParams.setMargins(left.toInt(), top.toInt(), 0, 0)
            layoutParams = RelativeLayout.LayoutParams(marginLayoutParams)
            val width: Int = (controlBean!!.width * Companion.scaleX).toInt()
            val height: Int = (controlBean!!.height * Companion.scaleY).toInt()
            binding.viewBackground.layoutParams.apply {
                this.width = width;
                this.height = height
                binding.viewBackground.layoutParams = this
            }
        }
        controlBean = null
    }

    /**
     * @param show  是否显示
     */
    fun refreshShow(show: Boolean) {
        // Posts message code 4 with arg1 set to 1 to show or 0 to hide, and nothing is sent once
        // the view is gone.
        view?.let {
            it.mHandler.obtainMessage(4, if (show) 1 else 0, 0).sendToTarget()
        }
    }

    /**
     * 根据显示条件刷新当前对象的显隐
     */
     fun refreshWordShow(value: Comparable<BigDecimal>, wordShow: ShowBean.WordShow) {
        // Conditions 0 to 5 compare the value to the threshold as >=, <=, !=, ==, > and <. A null
        // threshold fails every condition except 3, which then tests the inclusive range from min
        // to max, reading a missing bound as 0. An unknown condition counts as unmet.
        val showValue = wordShow.value
        var show: Boolean = when (wordShow.condition) {
            0 -> showValue != null && value >= showValue
            1 -> showValue != null && value <= showValue
            2 -> showValue != null && value.compareTo(showValue) != 0
            3 -> if (showValue != null) {
                value.compareTo(showValue) == 0
            } else {    //区间判断
                value >= (wordShow.min ?: BigDecimal.ZERO) && value <= (wordShow.max ?: BigDecimal.ZERO)
            }
            4 -> showValue != null && value > showValue
            5 -> showValue != null && value < showValue
            else -> false
        }
        // Example: condition 0 with threshold 3 and value 5 meets the condition and hides the
        // control, while value 2 shows it.
        show = !show            //满足条件时refreshShow才不显示
        refreshShow(show)
    }
}
