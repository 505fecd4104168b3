package uts.sdk.modules.DCloudUniPrompt

import io.dcloud.uts.UTSObject

/**
 * 该配置描述了开发中所用到的API接口信息
 */
open class ShowModalOptions(
    /**
     * 提示的标题
     */
    var title: String? = null,
    /**
     * 提示的内容。
     */
    var content: String? = null,
    /**
     * 是否显示取消按钮
     */
    var showCancel: Boolean? = true,
    /**
     * 取消按钮上的文字
     */
    var cancelText: String? = null,
    /**
     * 取消按钮的文字颜色
     */
    var cancelColor: String? = null,
    /**
     * 确认按钮上的文字
     */
    var confirmText: String? = null,
    /**
     * 确认按钮的文字颜色
     */
    var confirmColor: String? = null,
    /**
     * 是否显示输入框。
     */
    var editable: Boolean? = false,
    /**
     * 输入框的提示文本
     */
    var placeholderText: String? = null,
    /**
     * 接口调用成功的回调函数
     */
    var success: ((res: ShowModalSuccess) -> Unit)? = null,
    /**
     * 接口调用失败的回调函数
     */
    var fail: ((res: IPromptError) -> Unit)? = null,
    /**
     * 接口调用结束的回调函数
     */
    var complete: ((res: Any) -> Unit)? = null
) : UTSObject()
