package uts.sdk.modules.DCloudUniPrompt

import io.dcloud.uts.UTSObject

/**
 * 接口调用成功的回调函数
 */
open class ShowToastSuccess : UTSObject()
