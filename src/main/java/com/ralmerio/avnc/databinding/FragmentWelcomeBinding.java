/*
 * Holds the changelog and rate buttons and the close image button of the fragment_welcome layout
 * in final fields set once by the constructor. inflate builds that layout without attaching it to
 * the given root.
 */
package com.ralmerio.avnc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ralmerio.avnc.R;

public abstract class FragmentWelcomeBinding extends ViewDataBinding {
    @NonNull
    public final Button changelogBtn;

    @NonNull
    public final ImageButton closeBtn;

    @NonNull
    public final Button rateBtn;

    /**
     * The two Button parameters sit on either side of the ImageButton. Swapping changelogBtn and
     * rateBtn would still compile but bind each field to the other view.
     */
    public FragmentWelcomeBinding(Object _bindingComponent, View _root,
            Button changelogBtn, ImageButton closeBtn, Button rateBtn) {
        super(_bindingComponent, _root, 0);
        this.changelogBtn = changelogBtn;
        this.closeBtn = closeBtn;
        this.rateBtn = rateBtn;
    }

    @NonNull
    public static FragmentWelcomeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root) {
        return ViewDataBinding.<FragmentWelcomeBinding>inflateInternal(inflater, R.layout.fragment_welcome, root, false, DataBindingUtil.getDefaultComponent());
    }
}
