package com.ralmerio.avnc.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Holds the root, the scene background and yunRoot. The caller supplies every view; the
 * constructor does no lookup or null check.
 */
public final class DeviceOperateYunFragmentBinding implements ViewBinding {
    @NonNull
    public final RelativeLayout rootView;

    @NonNull
    public final ImageView sceneBackground;

    @NonNull
    public final RelativeLayout yunRoot;

    public DeviceOperateYunFragmentBinding(@NonNull RelativeLayout rootView,
            @NonNull ImageView sceneBackground, @NonNull RelativeLayout yunRoot) {
        this.rootView = rootView;
        this.sceneBackground = sceneBackground;
        this.yunRoot = yunRoot;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootView;
    }

}
