package uts.sdk.modules.DCloudUniPrompt

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

/**
 * 接口调用成功的回调函数
 */
open class ShowModalSuccess(
    /**
     * 为 true 时，表示用户点击了确定按钮；
     */
    @JsonNotNull
    var confirm: Boolean = false,
    /**
     * 为 true 时，表示用户点击了取消
     */
    @JsonNotNull
    var cancel: Boolean = false,
    /**
     * 输入框中的内容
     */
    var content: String? = null
) : UTSObject()
