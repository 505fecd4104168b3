/*
 * Carries action-sheet options as a UTSJSONObject, with result callbacks held as untyped
 * UTSCallback values. itemList is lateinit, so reading it before it is assigned throws
 * UninitializedPropertyAccessException.
 */
package uts.sdk.modules.DCloudUniPrompt

import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

/**
 * 该配置描述了开发中所用到的API接口信息
 */
open class ShowActionSheetOptionsJSONObject : UTSJSONObject() {
    /**
     * 显示的标题。
     */
    var title: String? = null

    /**
     * 按钮的描述。
     */
    var alertText: String? = null

    /**
     * 按钮的文字数组。
     */
    lateinit var itemList: UTSArray<String>

    /**
     * itemList 的文字颜色。
     */
    var itemColor: String? = null
    /**
     * Nullable and starts as null, so callers may leave it unset, unlike itemList.
     */
    var popover: Popover? = null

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
