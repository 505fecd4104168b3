/*
 * Holds typed references to the about screen's three buttons and its version label, and inflates
 * that layout through the data binding library so callers need no id lookups. The layout has no
 * bound variables, so the zero passed to the base constructor means no observable fields are
 * tracked.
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

public abstract class FragmentAboutBinding extends androidx.databinding.ViewDataBinding {
    @NonNull
    public final android.widget.Button libraryBtn;
    @NonNull
    public final android.widget.Button licenceBtn;
    @NonNull
    public final android.widget.Button repoBtn;
    @NonNull
    public final android.widget.TextView version;
    public FragmentAboutBinding(Object _bindingComponent, View _root,
            android.widget.Button libraryBtn, android.widget.Button licenceBtn,
            android.widget.Button repoBtn, android.widget.TextView version) {
        super(_bindingComponent, _root, 0);
        this.libraryBtn = libraryBtn;
        this.licenceBtn = licenceBtn;
        this.repoBtn = repoBtn;
        this.version = version;
    }
    @NonNull
    public static FragmentAboutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root) {
        // Passes false for attach, so the inflated root is not added to root; root only supplies
        // layout parameters, and the caller adds the returned view itself.
        return ViewDataBinding.<FragmentAboutBinding>inflateInternal(inflater, R.layout.fragment_about, root, false, DataBindingUtil.getDefaultComponent());
    }
}
