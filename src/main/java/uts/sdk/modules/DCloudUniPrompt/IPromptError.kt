package uts.sdk.modules.DCloudUniPrompt

import io.dcloud.uniapp.IUniError

/**
 * The error passed to the fail callback of the prompt options.
 */
interface IPromptError : IUniError
