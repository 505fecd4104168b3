/*
 * Holds the copy and reset buttons, the gesture area text view and the gestures chip group of the
 * fragment_touch_test layout. The constructor stores them once in final fields, and inflate builds
 * the layout.
 */
package com.ralmerio.avnc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ralmerio.avnc.R;
import com.google.android.material.chip.ChipGroup;

public abstract class FragmentTouchTestBinding extends ViewDataBinding {
    @NonNull
    public final Button copyBtn;

    @NonNull
    public final TextView gestureArea;

    @NonNull
    public final ChipGroup gestures;

    @NonNull
    public final Button resetBtn;

    /**
     * Parameters are in name order, not layout order, so a subclass must pass the located views in
     * exactly this order.
     */
    public FragmentTouchTestBinding(Object _bindingComponent, View _root,
            Button copyBtn, TextView gestureArea, ChipGroup gestures, Button resetBtn) {
        super(_bindingComponent, _root, 0);
        this.copyBtn = copyBtn;
        this.gestureArea = gestureArea;
        this.gestures = gestures;
        this.resetBtn = resetBtn;
    }

    @NonNull
    public static FragmentTouchTestBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root) {
        // The view is inflated without being attached to root. The caller adds it to a parent.
        return ViewDataBinding.<FragmentTouchTestBinding>inflateInternal(inflater, R.layout.fragment_touch_test, root, false, DataBindingUtil.getDefaultComponent());
    }
}
