package uts.sdk.modules.DCloudUniPrompt

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

/**
 * 该配置描述了开发中所用到的API接口信息
 */
open class ShowLoadingOptionsJSONObject : UTSJSONObject() {
    /**
     * 提示的内容。
     */
    lateinit var title: String

    /**
     * 是否显示透明蒙层，防止触摸穿透
     */
    var mask: Boolean? = null

    /**
     * 接口调用成功的回调函数
     */
    var success: UTSCallback? = null

    /**
     * 接口调用失败的回调函数
     */
    var fail: UTSCallback? = null

    /**
     * 接口调用结束的回调函数
     */
    var complete: UTSCallback? = null
}
