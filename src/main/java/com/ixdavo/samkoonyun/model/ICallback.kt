/*
 * Generic success-or-failure callback, where a failure carries only a message string.
 */
package com.ixdavo.samkoonyun.model

interface ICallback<T> {
    fun onSuccess(data: T)
    fun onFailure(e: String)
}
