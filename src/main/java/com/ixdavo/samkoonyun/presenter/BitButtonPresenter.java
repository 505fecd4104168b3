/*
 * Drives a bit button: touches write 0 or 1 to the device write address, and the read address
 * picks the text, colour and picture shown. init seeds the read address, optionally shows the
 * advance overlay, and installs a touch behaviour chosen by bean.function. refresh handles the
 * read address, the visibility bit or word address, and the advance address, whose state decides
 * in functions 20 and 21 whether a press writes or calls changeUser instead. status is shared with
 * refreshLanguage so a language change uses the current state's Text.
 */
package com.ixdavo.samkoonyun.presenter;

import android.annotation.SuppressLint;
import android.view.MotionEvent;

import com.ixdavo.samkoonyun.control.BitButtonBean;
import com.ixdavo.samkoonyun.info.ShowBean;
import com.ixdavo.samkoonyun.info.Text;
import com.ralmerio.avnc.ui.vnc.OperateDeviceYun;
import com.ixdavo.samkoonyun.view.customview.CustomYunView;
import com.ixdavo.samkoonyun.view.fragment.YunFragment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class BitButtonPresenter extends BaseAdvanceControlPresenter implements ILanguage {
    public final BitButtonBean bean;
    /**
     * Last state taken from the read address, 0 or 1, used to index texts and colors.
     */
    public int status;

    public BitButtonPresenter(BitButtonBean bean) {
        super(bean);
        this.bean = bean;
    }

    @Override
    public final int[] getAddressId() {
        // Ids go in the order read, show, advance; readAddress is included whenever non-zero,
        // while the others must be positive, and one address can appear more than once.
        List<Integer> addrIds = new ArrayList<>();
        int readAddress = bean.readAddress;
        if (readAddress != 0) {
            addrIds.add(readAddress);
        }
        int showBitAddress = bean.getShowBitAddress();
        if (showBitAddress > 0) {
            addrIds.add(showBitAddress);
        } else {
            int showWordAddress = bean.getShowWordAddress();
            if (showWordAddress > 0) {
                addrIds.add(showWordAddress);
            }
        }
        int advanceAddr = bean.getAdvanceAddr();
        if (advanceAddr > 0) {
            addrIds.add(advanceAddr);
        }
        int size = addrIds.size();
        if (size > 0) {
            int[] ids = new int[size];
            for (int i = 0; i < ids.length; i++) {
                ids[i] = addrIds.get(i);
            }
            return ids;
        } else {
            return null;
        }
    }

    @Override
    public final void refresh(int addr, String value) {
        CustomYunView view = getView();
        if (view == null) {
            return;
        }
        // A null value on the read address falls through with state 0, so the button is drawn in
        // its off state.
        int state = 0;
        if (addr == this.bean.readAddress) {
            if (value != null) {
                try {
                    state = Integer.parseInt(value);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    return;
                }
                // Values above 1 are ignored and the current display is kept.
                if (state > 1) {
                    return;
                }
            }
            status = state;
            Text[] texts = this.bean.texts;
            int[] colors = this.bean.colors;
            // Language id 0 is passed when the bean's same flag is set, otherwise the current
            // OperateDeviceYun.languageID.
            view.setTextAndBackground(texts == null ? null : texts[status],
                    this.bean.same ? 0 : OperateDeviceYun.languageID,
                    colors == null ? 0 : colors[status],
                    this.bean.width,
                    this.bean.height,
                    this.bean.pictures,
                    status);
        }
        // Separate checks rather than else-if on the read address, because one address may also
        // serve as the show or advance address.
        if (value != null) {
            ShowBean.WordShow wordShow = this.bean.getWordShow();
            if (wordShow != null && addr == this.bean.getShowWordAddress()) {
                try {
                    refreshWordShow(new BigDecimal(value), wordShow);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            } else if (addr == this.bean.getShowBitAddress()) {
                boolean show = "1".equals(value) == this.bean.getShowBitValidStatus();
                refreshShow(show);
            }

            if (addr == this.bean.getAdvanceAddr()) {
                // Advance is enabled when the value's "1"-ness matches the bean's advance state.
                boolean advance = "1".equals(value) == this.bean.getAdvanceState();
                refreshAdvance(advance);
            }
        }
    }

    public final void actionOff() {
        YunFragment fragment = getFragment();
        if (fragment == null) {
            return;
        }
        fragment.varSet(bean.writeAddress, "0");
        // Each write is followed by inform so the fragment passes on the change with this
        // control's notification settings.
        fragment.inform(bitNotification,wordNotification);
    }

    public final void actionOn() {
        YunFragment fragment = getFragment();
        if (fragment == null) {
            return;
        }
        fragment.varSet(bean.writeAddress, "1");
        fragment.inform(bitNotification,wordNotification);
    }


    @Override
    public final boolean isSame() {
        return bean.same;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public final void init() {
        super.init();
        CustomYunView view = getView();
        if (view == null) {
            return;
        }
        // message 2 sets the initial value of the read address
        view.mHandler.sendMessageAtFrontOfQueue(view.mHandler.obtainMessage(2, this.bean.readAddress, 0, this.bean.function == 20 ? "1" : "0"));
        if (bean.isAdvanceShow()) {
            view.setAdvanceShow(bean.width, bean.height);
        }
        YunFragment fragment = getFragment();
        if (fragment == null) {
            return;
        }
        // Function 1 toggles, 3 writes "0" and 4 writes "1". 20 writes "0" on press and "1" on
        // release (or on a cancel, when a parent takes the gesture), and 21 does the reverse.
        switch (bean.function) {
            case 1:
                // The toggle reads the current write-address value from the fragment; null skips
                // the write, "0" becomes "1" and any other value becomes "0".
                actionTouch(view, fragment, bean.trigger, () -> {
                    int addr = bean.writeAddress;
                    String value = fragment.getValues(addr);
                    if (value == null) {
                        return;
                    }
                    fragment.varSet(addr, "0".equals(value) ? "1" : "0");
                    fragment.inform(bitNotification,wordNotification);
                });
                break;
            case 3:
                actionTouch(view, fragment, bean.trigger, this::actionOff);
                break;
            case 4:
                actionTouch(view, fragment, bean.trigger, this::actionOn);
                break;
            case 20:
                view.setOnTouchListener((v, event) -> {
                    int action = event.getAction();
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            // With advance disabled the press goes to changeUser with no write or
                            // timer, though the later release still writes the resting value.
                            if (!advanceState) {
                                changeUser(view, fragment);
                                return true;
                            }
                            // pressTime is in seconds: 0 writes at once, otherwise a single-thread
                            // scheduler writes later on its own thread, e.g. pressTime 2 writes
                            // "0" two seconds after the press.
                            long pressTime = bean.getPressTime();
                            if (pressTime == 0) {
                                actionOff();
                            } else {
                                executor = new ScheduledThreadPoolExecutor(1, Executors.defaultThreadFactory());
                                executor.schedule(this::actionOff, pressTime, TimeUnit.SECONDS);
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            closeTimer();
                            // closeTimer runs before the resting value is written; this write is
                            // not followed by inform.
                            fragment.varSet(bean.writeAddress, "1");
                            break;
                    }
                    // Returning true, including for ACTION_DOWN, keeps the view receiving the rest
                    // of the gesture, so ACTION_UP or ACTION_CANCEL arrives.
                    return true;
                });
                break;
            case 21:
                // Mirror of function 20: a press writes "1" (optionally delayed) and a release or
                // cancel writes "0".
                view.setOnTouchListener((v, event) -> {
                    int action = event.getAction();
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            if (!advanceState) {
                                changeUser(view, fragment);
                                return true;
                            }
                            long pressTime = bean.getPressTime();
                            if (pressTime == 0) {
                                actionOn();
                            } else {
                                executor = new ScheduledThreadPoolExecutor(1, Executors.defaultThreadFactory());
                                executor.schedule(this::actionOn, pressTime, TimeUnit.SECONDS);
                            }
                            break;

                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            closeTimer();
                            fragment.varSet(bean.writeAddress, "0");
                            break;
                    }
                    return true;
                });
                break;
        }
    }

    @Override
    public final void refreshLanguage() {
        CustomYunView view = getView();
        if (view == null) {
            return;
        }
        Text[] texts = this.bean.texts;
        // message 5 refreshes the displayed text
        view.mHandler.obtainMessage(5, texts == null ? null : texts[status]).sendToTarget();
    }
}
