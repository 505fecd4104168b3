/*
 * Clock control: init styles the view, then starts a one-thread timer that formats the current
 * time every second and posts it to the view's handler. destroy stops the timer. refresh writes an
 * incoming value straight into the text.
 */
package com.ixdavo.samkoonyun.presenter;

import com.ixdavo.samkoonyun.control.TimeBean;
import com.ixdavo.samkoonyun.view.customview.CustomYunView;
import com.ixdavo.samkoonyun.view.fragment.YunFragment;

import java.text.DateFormat;
import java.util.Date;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 时间
 */
public final class TimePresenter extends BaseControlPresenter {
    public final TimeBean bean;

    public TimePresenter(TimeBean timeBean) {
        controlBean = timeBean;
        this.bean = timeBean;
    }

    /**
     * Created by init and shut down in destroy. It is null before init, after destroy, or when
     * there is no view.
     */
    public ScheduledThreadPoolExecutor executor;

    @Override
    public final void init() {
        super.init();

        CustomYunView customYunView = getView();
        if (null != customYunView) {
            customYunView.setBackground(bean.color, bean.width, bean.height, null);
            customYunView.initText(bean.fontColor, bean.fontSize, bean.position);
            //按照固定周期执行定时任务
            executor = new ScheduledThreadPoolExecutor(1, Executors.defaultThreadFactory());
            // Starts at once and then runs every second. Each tick runs on the executor thread, so
            // the text is passed to the view through its handler.
            executor.scheduleAtFixedRate(() -> {
                DateFormat format;
                // bean.format is read while holding the bean's monitor, so it pairs with any
                // writer that also locks the bean.
                synchronized (bean) {
                    format = bean.format;
                }
                String time = format.format(new Date());
                customYunView.mHandler.obtainMessage(2, 0, 0, time).sendToTarget();
            }, 0, 1, TimeUnit.SECONDS);
        }
    }

    @Override
    public final void destroy() {
        if (null != executor) {
            // shutdownNow cancels further ticks. Setting the field to null lets a later init start
            // a new timer.
            executor.shutdownNow();
            executor = null;
        }
        super.destroy();
    }

    @Override
    public final void attachFragment(YunFragment yunFragment) {

    }

    @Override
    public final void refresh(int address, String value) {
        CustomYunView customYunView = getView();
        if (customYunView != null && value != null) {
            // An incoming value replaces the text until the next tick overwrites it.
            customYunView.setText(value);
        }
    }
}
