/*
 * Binds a fragment layout made of a background image and a nested RelativeLayout to typed fields.
 * inflate always inflates without attaching, adds the root to the parent itself when asked, and
 * then passes the view to bind. bind can also wrap a view inflated elsewhere, and it throws naming
 * the first required id it cannot find.
 */
package com.ralmerio.avnc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralmerio.avnc.R;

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

    @NonNull
    public static DeviceOperateYunFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed so the root's layout params can be built for it. A parent is
        // required whenever attachToParent is true, since addView is called on it.
        View root = inflater.inflate(R.layout.device_operate_yun_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Lookups run after attaching, so a missing view throws only once the root is already in
        // the parent.
        return bind(root);
    }

    @NonNull
    public static DeviceOperateYunFragmentBinding bind(@NonNull View rootView) {
        int id;
        // On a failed lookup, id still holds that view's id, so the message below names it.
        missingId: {
            id = R.id.scene_background;
            ImageView sceneBackground = ViewBindings.findChildViewById(rootView, id);
            if (sceneBackground == null) {
                break missingId;
            }

            id = R.id.yun_root;
            RelativeLayout yunRoot = ViewBindings.findChildViewById(rootView, id);
            if (yunRoot == null) {
                break missingId;
            }

            // rootView must itself be a RelativeLayout, or the cast throws.
            return new DeviceOperateYunFragmentBinding((RelativeLayout) rootView, sceneBackground, yunRoot);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
