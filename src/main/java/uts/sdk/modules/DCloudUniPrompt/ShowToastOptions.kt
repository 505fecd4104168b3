package uts.sdk.modules.DCloudUniPrompt

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

/**
 * 该配置描述了开发中所用到的API接口信息
 */
open class ShowToastOptions(
    /**
     * 提示的内容。
     */
    @JsonNotNull
    var title: String,
    /**
     * 图标
     */
    var icon: String? = null,
    /**
     * 自定义图标的本地路径
     */
    var image: String? = null,
    /**
     * 是否显示透明蒙层，防止触摸穿透
     */
    var mask: Boolean? = null,
    /**
     * 提示的停留时间
     */
    var duration: Number? = null,
    /**
     * 提示的显示位置
     */
    var position: String? = null,
    /**
     * 接口调用成功的回调函数
     */
    var success: ((res: ShowToastSuccess) -> Unit)? = null,
    /**
     * 接口调用失败的回调函数
     */
    var fail: ((res: IPromptError) -> Unit)? = null,
    /**
     * 接口调用结束的回调函数
     */
    var complete: ((res: Any) -> Unit)? = null
) : UTSObject()
