/*
 * Shows the current date and time in a control view, reformatted once a second on a single
 * background thread. `init` styles the view and starts the timer, and `destroy` stops it. Each
 * tick reads `bean.format` under the bean's lock and picks a calendar system from the device
 * language. It posts the text to the view's handler only when it differs from the last one.
 * `refresh` can also set the text directly.
 */
package com.ixdavo.samkoonyun.presenter;

import com.ixdavo.samkoonyun.control.DateBean;
import com.ixdavo.samkoonyun.view.customview.CustomYunView;
import com.ixdavo.samkoonyun.view.fragment.YunFragment;

import java.time.LocalDateTime;
import java.time.chrono.HijrahDate;
import java.time.chrono.ThaiBuddhistDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class DatePresenter extends BaseControlPresenter {

    public final DateBean bean;
    /**
     * Last formatted text, written by the timer thread and used to skip posting unchanged text.
     */
    public String date;
    /**
     * Created in `init`; shut down and cleared in `destroy`.
     */
    public ScheduledThreadPoolExecutor executor;

    public DatePresenter(DateBean dateBean) {
        this.controlBean = this.bean = dateBean;
    }

    @Override
    public final void attachFragment(YunFragment fragment) {
    }

    @Override
    public final void destroy() {
        // `shutdownNow` cancels the repeating task. Clearing the field makes a second `destroy` do
        // nothing here.
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
        super.destroy();
    }

    @Override
    public final void init() {
        super.init();
        CustomYunView view = getView();
        if (view == null) return;
        view.setBackground(bean.color, bean.width, bean.height, null);
        view.initText(bean.fontColor, bean.fontSize, bean.position);
        // One worker thread runs the task immediately (initial delay 0) and then every second.
        executor = new ScheduledThreadPoolExecutor(1, Executors.defaultThreadFactory());
        executor.scheduleAtFixedRate(() -> {
            String format;
            // The format is read under the bean's monitor, so it lines up with any writer that
            // also locks the bean.
            synchronized (bean) {
                format = bean.format;
            }
            // The pattern is re-parsed each tick, so a changed format takes effect within a
            // second. Month and day names always use Chinese text.
            DateTimeFormatter formatter = DateTimeFormatter.ofPattern(format, Locale.CHINA);
            String s;
            // pick the calendar system matching the device language
            switch (Locale.getDefault().getLanguage()) {
                case "th":
                    s = formatter.format(ThaiBuddhistDate.now());
                    break;
                case "ar":
                case "dv":
                case "ps":
                    s = formatter.format(HijrahDate.now());
                    break;
                default:
                    s = formatter.format(LocalDateTime.now());
                    break;
            }
            // With a pattern such as "yyyy-MM-dd", the text changes once a day, so only that tick
            // posts message 2.
            if (!s.equals(date)) {
                date = s;
                view.mHandler.obtainMessage(2, 0, 0, s).sendToTarget();
            }
        }, 0, 1, TimeUnit.SECONDS);
    }

    @Override
    public final void refresh(int id, String info) {
        // Replaces the shown text with `info` as given, whatever the id.
        CustomYunView view = getView();
        if (view != null && info != null) {
            view.setText(info);
        }
    }
}
