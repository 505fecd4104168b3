/*
 * Hands a scene's loaded control presenters to the fragment behind a UserPresenter, which then
 * rebuilds its UI. A failure message is shown as a toast instead. Both paths do nothing once the
 * presenter is detached.
 */
package com.ixdavo.samkoonyun.presenter

import com.blankj.utilcode.util.ToastUtils
import com.ixdavo.samkoonyun.model.ICallback
import com.ixdavo.samkoonyun.view.IView
import com.ixdavo.samkoonyun.view.fragment.YunFragment

class SceneInfoCallback(private val userPresenter: UserPresenter) : ICallback<Iterable<BaseControlPresenter>> {
        override fun onSuccess(result: Iterable<BaseControlPresenter>) {
            if (!userPresenter.isAttached()) return
            val attachedView: IView? =
                if (userPresenter.isAttached()) userPresenter.weakView!!.get() else null
            // The attached view must be a YunFragment, or the cast throws. A view that has already
            // been collected is skipped.
            attachedView?.let {view ->
                (view as YunFragment).let {
                    it.presenters = result
                    it.loadUi()
                }
            }
        }
        override fun onFailure(e: String) {
            if (!userPresenter.isAttached()) return
            ToastUtils.showLong(e)
        }

}
