/*
 * Drives a static text control. Init lays out the view and then sets its text, colour and size
 * under a chosen language key. Visibility follows a bit address, a word address compared by
 * condition, or a permission level. A language change reposts the text to the view.
 */
package com.ixdavo.samkoonyun.presenter

import com.ixdavo.samkoonyun.control.StaticTextBean
import com.ralmerio.avnc.ui.vnc.OperateDeviceYun
import com.ixdavo.samkoonyun.view.fragment.YunFragment

import java.math.BigDecimal

class StaticTextPresenter(@JvmField val bean: StaticTextBean) : BaseControlPresenter(), IShow,ILanguage {

    init {
        controlBean = bean
    }

    override fun refresh(address: Int, value: String?) {
        if (view != null && value != null) {
            val wordShow = bean.showBean?.wordShow
            if (wordShow != null && address == (bean.showBean?.wordShow?.wordAddress ?: -1)) {
                // A value that is not a number is logged and ignored.
                try {
                    refreshWordShow(BigDecimal(value), wordShow)
                } catch (e: NumberFormatException) {
                    e.printStackTrace()
                }
            } else if (address == (bean.showBean?.bitAddress ?: -1)) {
                // The text is shown when "value is 1" agrees with bitValidStatus. With status
                // true, "1" shows and "0" hides, and with status false it is the reverse.
                refreshShow(("1" == value) == (bean.showBean?.bitValidStatus == true))
            }
        }
    }

    /**
     * Only a positive address is returned, and a positive bit address wins, so the word address is
     * then not reported. The result is null when neither address is positive.
     */
    override fun getAddressId(): IntArray? {
        var address =
            if (bean.showBean == null) -1 else bean.showBean!!.bitAddress
        if (address > 0) {
            return intArrayOf(address)
        }
        address = if (bean.showBean?.wordShow == null) -1 else bean.showBean!!.wordShow!!.wordAddress
        return if (address > 0) {
            intArrayOf(address)
        } else null
    }

    override fun getShowLevel(): Byte? {
        return if (bean.showBean == null) {
            null
        } else {
            bean.showBean!!.level
        }
    }

    override fun isSame(): Boolean {
        return bean.same
    }

    override fun refreshShowLevel() {
        val level = bean.showBean?.level
        if (level != null) {
            refreshShow(YunFragment.checkPermission(level))
        }
    }

    override fun refreshLanguage() {
        if (view != null) {
            view!!.mHandler.obtainMessage(5, bean.text)
                .sendToTarget()
        }
    }

    override fun init() {
        super.init()
        val customYunView = view ?: return
        if (bean.multi) {
            customYunView.binding.viewTextContent.setSingleLine(false)
        }
        val text = bean.text
        // The key is 0 when same is set, and otherwise it is the current global language id.
        val languageKeyId: Int = if (bean.same) 0 else OperateDeviceYun.languageID
        customYunView.setTextAndBackground(
            text,
            languageKeyId,
            bean.color,
            bean.width,
            bean.height,
            null
        )
    }
}
