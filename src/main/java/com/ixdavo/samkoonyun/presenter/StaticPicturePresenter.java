/*
 * Presenter that only shows the bean's picture at the bean's size. It watches no addresses,
 * ignores refreshes and does nothing when attached to a fragment.
 */
package com.ixdavo.samkoonyun.presenter;

import com.ixdavo.samkoonyun.control.StaticPictureBean;
import com.ixdavo.samkoonyun.view.customview.CustomYunView;
import com.ixdavo.samkoonyun.view.fragment.YunFragment;

public final class StaticPicturePresenter extends BaseControlPresenter {
    public final StaticPictureBean bean;

    public StaticPicturePresenter(StaticPictureBean staticPicture) {
        controlBean = staticPicture;
        bean = staticPicture;
    }

    @Override
    public final void init() {
        super.init();
        CustomYunView customYunView = getView();
        if (null != customYunView) {
            // Background colour 0 with the picture drawn over it.
            customYunView.setBackground(0, bean.width, bean.height, bean.picture);
        }
    }

    @Override
    public final void refresh(int address, String value) {

    }

    /**
     * Left empty, so attaching to a fragment has no effect for this control.
     */
    @Override
    public final void attachFragment(YunFragment yunFragment) {

    }
}
