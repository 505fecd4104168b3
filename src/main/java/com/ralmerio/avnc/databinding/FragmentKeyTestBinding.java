/*
 * Gives typed references to the key test screen's input area, its preview text box, its auto-copy
 * checkbox and its reset and copy buttons. The layout has no variables or observables, so the
 * binding only saves the view lookups. inflate loads fragment_key_test through the library with
 * the default binding component.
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

public abstract class FragmentKeyTestBinding extends androidx.databinding.ViewDataBinding {
    @NonNull
    public final android.widget.CheckBox autoCopy;
    @NonNull
    public final android.widget.Button copyBtn;
    /**
     * A class from the app's prefs UI package rather than a platform widget; the constructor's
     * cast needs the layout to use that class.
     */
    @NonNull
    public final com.ralmerio.avnc.ui.prefs.KeyTestView inputArea;
    @NonNull
    public final android.widget.EditText preview;
    @NonNull
    public final android.widget.Button resetBtn;
    public FragmentKeyTestBinding(Object _bindingComponent, View _root,
            android.widget.CheckBox autoCopy, android.widget.Button copyBtn,
            com.ralmerio.avnc.ui.prefs.KeyTestView inputArea, android.widget.EditText preview,
            android.widget.Button resetBtn) {
        super(_bindingComponent, _root, 0);
        this.autoCopy = autoCopy;
        this.copyBtn = copyBtn;
        this.inputArea = inputArea;
        this.preview = preview;
        this.resetBtn = resetBtn;
    }
    @NonNull
    public static FragmentKeyTestBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root) {
        return ViewDataBinding.<FragmentKeyTestBinding>inflateInternal(inflater, R.layout.fragment_key_test, root, false, DataBindingUtil.getDefaultComponent());
    }
}
