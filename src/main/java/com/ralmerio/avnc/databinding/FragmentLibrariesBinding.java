/*
 * Holds the single LinearLayout that lists libraries on the libraries screen, and inflates
 * fragment_libraries through the data binding library. No variables or observables exist, hence
 * zero local fields.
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

public abstract class FragmentLibrariesBinding extends androidx.databinding.ViewDataBinding {
    @NonNull
    public final android.widget.LinearLayout libraryList;
    public FragmentLibrariesBinding(Object _bindingComponent, View _root,
            android.widget.LinearLayout libraryList) {
        super(_bindingComponent, _root, 0);
        this.libraryList = libraryList;
    }
    @NonNull
    public static FragmentLibrariesBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root) {
        // Attach is false; root, which may be null, only provides layout parameters.
        return ViewDataBinding.<FragmentLibrariesBinding>inflateInternal(inflater, R.layout.fragment_libraries, root, false, DataBindingUtil.getDefaultComponent());
    }
}
