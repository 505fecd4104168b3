/*
 * Holds the TextView that shows the license text, and inflates fragment_license through the data
 * binding library. With no variables or observables, the binding only replaces the id lookup.
 */
package com.ralmerio.avnc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ralmerio.avnc.R;

public abstract class FragmentLicenseBinding extends androidx.databinding.ViewDataBinding {
    @NonNull
    public final android.widget.TextView licenseText;
    public FragmentLicenseBinding(Object _bindingComponent, View _root,
            android.widget.TextView licenseText) {
        super(_bindingComponent, _root, 0);
        this.licenseText = licenseText;
    }
    @NonNull
    public static FragmentLicenseBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root) {
        // Attach is false, so the caller adds the returned root; root may be null.
        return ViewDataBinding.<FragmentLicenseBinding>inflateInternal(inflater, R.layout.fragment_license, root, false, DataBindingUtil.getDefaultComponent());
    }
}
