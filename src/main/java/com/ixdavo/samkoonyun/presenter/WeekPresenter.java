/*
 * Weekday control: a one-second timer works out today's weekday and posts it to the view's handler
 * only when it changes. refresh picks the text and colour for a weekday index and draws them.
 * refreshLanguage redraws the current day's text. The timer and the language refresh share the
 * field that holds the last seen day.
 */
package com.ixdavo.samkoonyun.presenter;

import com.ixdavo.samkoonyun.control.WeekBean;
import com.ixdavo.samkoonyun.info.Text;
import com.ralmerio.avnc.ui.vnc.OperateDeviceYun;
import com.ixdavo.samkoonyun.view.customview.CustomYunView;
import com.ixdavo.samkoonyun.view.fragment.YunFragment;

import java.util.Calendar;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class WeekPresenter extends BaseControlPresenter implements ILanguage {
    public final WeekBean bean;
    /**
     * -1 means no day has been seen yet, so the first tick always posts. Valid values are 0 to 6.
     */
    public int day = -1;

    public WeekPresenter(WeekBean week) {
        controlBean = week;
        this.bean = week;
    }

    @Override
    public final void attachFragment(YunFragment yunFragment) {

    }

    public ScheduledThreadPoolExecutor executor;

    @Override
    public final void init() {
        super.init();
        CustomYunView customYunView = getView();
        if (null != customYunView) {
            //按照固定周期执行定时任务
            executor = new ScheduledThreadPoolExecutor(1, Executors.defaultThreadFactory());
            executor.scheduleAtFixedRate(() -> {
                // Calendar gives Sunday as 1, so after the subtraction Sunday is 0 and Saturday is
                // 6. Wednesday gives 4 - 1 = 3.
                int weekday = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
                // Only a change of day posts a message, so at most one is sent per day after the
                // first tick.
                if (day != weekday) {
                    day = weekday;
                    customYunView.mHandler.obtainMessage(2, 0, 0, String.valueOf(weekday)).sendToTarget();
                }
            }, 0, 1, TimeUnit.SECONDS);
        }
    }

    @Override
    public final void destroy() {
        if (null != executor) {
            executor.shutdownNow();
            executor = null;
        }
        super.destroy();
    }

    /**
     * A null value falls back to index 0. An index of 7 or more, or text that is not a number,
     * leaves the view unchanged.
     */
    @Override
    public final void refresh(int address, String value) {
        CustomYunView customYunView = getView();
        if (customYunView != null) {
            int index = 0;
            if (null != value) {
                try {
                    index = Integer.parseInt(value);
                    if (index >= 7) {
                        return;
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    return;
                }
            }

            // Both arrays are indexed by weekday. A missing array gives null text or colour 0.
            Text text = bean.texts != null ? bean.texts[index] : null;
            int color = 0;
            if (bean.colors != null) {
                color = bean.colors[index];
            }
            customYunView.setTextAndBackground(text, bean.same ? 0 : OperateDeviceYun.languageID, color, bean.width, bean.height, null);
        }
    }

    @Override
    public final boolean isSame() {
        return bean.same;
    }

    @Override
    public final void refreshLanguage() {
        CustomYunView customYunView = getView();
        if (null != customYunView) {
            // The day is copied once because the timer thread may change the field. Before the
            // first tick it is -1, and nothing is sent.
            int day = this.day;
            if (day >= 0 && day < 7) {
                Text text = bean.texts != null ? bean.texts[day] : null;
                customYunView.mHandler.obtainMessage(5,
                        text).sendToTarget();
            }
        }
    }
}
