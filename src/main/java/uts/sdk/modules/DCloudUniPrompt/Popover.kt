package uts.sdk.modules.DCloudUniPrompt

import io.dcloud.uts.UTSObject

/**
 * Where an action sheet pops up (ShowActionSheetOptionsJSONObject.popover).
 */
open class Popover : UTSObject()
