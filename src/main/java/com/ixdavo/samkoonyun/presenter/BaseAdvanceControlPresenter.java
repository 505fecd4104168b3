/*
 * Base for controls that act on touch. It holds the bean's bit and word notifications and the
 * advance state, and it installs touch listeners that run an IClickAction at once, after a hold,
 * or on release, depending on the bean's press time. While advanceState is false, a touch down
 * calls changeUser instead of the action. refreshAdvance and the show level methods forward to the
 * view and to the bean's show bean.
 */
package com.ixdavo.samkoonyun.presenter;

import android.view.MotionEvent;

import com.ixdavo.samkoonyun.control.BaseAdvanceControlBean;
import com.ixdavo.samkoonyun.info.NotificationBean;
import com.ixdavo.samkoonyun.info.ShowBean;
import com.ixdavo.samkoonyun.view.customview.CustomYunView;
import com.ixdavo.samkoonyun.view.fragment.YunFragment;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class BaseAdvanceControlPresenter extends BaseControlPresenter implements IShow {

  public final BaseAdvanceControlBean advanceControlBean;

  public final NotificationBean bitNotification;
  public final NotificationBean wordNotification;

  public boolean advanceState = true;

  /**
   * Time in milliseconds of the last down in actionTouch's press-then-release mode, reset to 0
   * after each release.
   */
  public long downTime;
  /**
   * One-thread timer for a pending held action; it is null when nothing is scheduled.
   */
  public ScheduledThreadPoolExecutor executor;

  public BaseAdvanceControlPresenter(BaseAdvanceControlBean bean) {
    controlBean = bean;
    this.advanceControlBean = bean;
    bitNotification = bean.getBitNotificationBean();
    wordNotification = bean.getWordNotificationBean();
  }

  /**
   * With press time 0 the action runs on touch down. Otherwise it is scheduled pressTime seconds
   * later on a pool thread and cancelled if the finger lifts first, or the gesture is cancelled (a
   * parent takes it).
   */
  public final void actionClick(CustomYunView view, YunFragment fragment, IClickAction action) {
    view.setOnTouchListener(
        (v, event) -> {
          long pressTime = advanceControlBean.getPressTime();
          switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
              if (!advanceState) {
                BaseControlPresenter.changeUser(view, fragment);
                return true;
              }
              if (pressTime == 0) {
                action.action();
              } else {
                // Each press gets a new one-thread executor. closeTimer's shutdownNow drops the
                // pending task, so a release before pressTime seconds keeps the action from
                // running.
                executor = new ScheduledThreadPoolExecutor(1, Executors.defaultThreadFactory());
                executor.schedule(action::action, pressTime, TimeUnit.SECONDS);
              }
              break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
              closeTimer();
              break;
          }
          // Returning true consumes the down event, which keeps the later up and cancel events
          // coming to this listener.
          return true;
        });
  }

  public final void closeTimer() {
    if (executor != null) {
      // Drops the scheduled action if it has not started, and clears the field so the next press
      // starts fresh.
      executor.shutdownNow();
      executor = null;
    }
  }

  public final void actionClick(CustomYunView view, YunFragment fragment) {
    // The default action only posts message 8 to the view's handler, so it can be called from the
    // touch thread or from the timer thread.
    actionClick(view, fragment, () -> view.mHandler.sendEmptyMessage(8));
  }

  /**
   * up selects the release modes. With press time 0 the action runs on up, or on down when up is
   * false. With a press time and up set, it runs on release only if the press was held long
   * enough; e.g. a press time of 2 needs at least 2000 ms between down and up.
   */
  public final void actionTouch(
      CustomYunView view, YunFragment fragment, boolean up, IClickAction action) {
    view.setOnTouchListener(
        (v, event) -> {
          int actionState = event.getAction();
          long pressTime = advanceControlBean.getPressTime();
          if (advanceState) {
            if (pressTime == 0) {
              if (up) {
                if (actionState == MotionEvent.ACTION_UP) {
                  action.action();
                }
              } else if (actionState == MotionEvent.ACTION_DOWN) {
                action.action();
              }
            } else if (up) {
              if (actionState == MotionEvent.ACTION_DOWN) {
                downTime = System.currentTimeMillis();
              } else if (actionState == MotionEvent.ACTION_UP) {
                if ((System.currentTimeMillis() - downTime) >= pressTime * 1000L) // UP时长大于设置时长点动
                {
                  action.action();
                }
                downTime = 0L;
              }
            } else {
              // Hold to act: the action is scheduled on down and cancelled on up or cancel, as in
              // actionClick.
              if (actionState == MotionEvent.ACTION_DOWN) {
                executor = new ScheduledThreadPoolExecutor(1, Executors.defaultThreadFactory());
                executor.schedule(action::action, pressTime, TimeUnit.SECONDS);
              } else if (actionState == MotionEvent.ACTION_UP
                  || actionState == MotionEvent.ACTION_CANCEL) {
                closeTimer();
              }
            }
          } else if (actionState == MotionEvent.ACTION_DOWN) {
            BaseControlPresenter.changeUser(view, fragment);
          }
          return true;
        });
  }

  @Override
  public Byte getShowLevel() {
    ShowBean showBean = advanceControlBean.showBean;
    if (showBean == null) return null;
    return showBean.level;
  }

  @Override
  public void refreshShowLevel() {
    ShowBean showBean = advanceControlBean.showBean;
    Byte level = showBean == null ? null : showBean.level;
    if (level != null) refreshShow(YunFragment.checkPermission(level));
  }

  public final void refreshAdvance(boolean advance) {
    CustomYunView view = getView();
    if (view == null) return;
    // Posts message 3 with arg1 set to 1 for on and 0 for off.
    view.mHandler.obtainMessage(3, advance ? 1 : 0, 0).sendToTarget();
  }

  @FunctionalInterface
  public interface IClickAction {
    void action();
  }

  public final boolean isAdvanceShow() {
    return advanceControlBean.isAdvanceShow();
  }
}
