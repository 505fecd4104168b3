package uts.sdk.modules.DCloudUniPrompt

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

/**
 * 接口调用成功的回调函数
 */
open class ShowActionSheetSuccess(
    /**
     * 用户点击的按钮的序号
     */
    @JsonNotNull
    var tapIndex: Number
) : UTSObject()
