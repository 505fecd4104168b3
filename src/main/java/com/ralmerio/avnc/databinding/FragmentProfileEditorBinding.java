/*
 * Holds the host, password, port and username fields of the fragment_profile_editor layout, along
 * with a bindable ServerProfile that a concrete subclass stores through setProfile.
 */
package com.ralmerio.avnc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ralmerio.avnc.R;
import com.ralmerio.avnc.model.ServerProfile;

public abstract class FragmentProfileEditorBinding extends ViewDataBinding {
    @NonNull
    public final EditText host;

    @NonNull
    public final EditText password;

    @NonNull
    public final EditText port;

    @NonNull
    public final EditText username;

    /**
     * Stays null until setProfile stores a profile, and the setter accepts null.
     */
    @Bindable
    public ServerProfile mProfile;

    public FragmentProfileEditorBinding(Object _bindingComponent, View _root,
            EditText host, EditText password, EditText port,
            EditText username) {
        super(_bindingComponent, _root, 0);
        this.host = host;
        this.password = password;
        this.port = port;
        this.username = username;
    }

    public abstract void setProfile(@Nullable ServerProfile profile);

    @NonNull
    public static FragmentProfileEditorBinding inflate(@NonNull LayoutInflater inflater) {
        // Unlike the other inflate methods here, this one takes no parent and passes null. The
        // root view therefore gets no layout parameters from a parent and is not attached
        // anywhere.
        return ViewDataBinding.<FragmentProfileEditorBinding>inflateInternal(inflater, R.layout.fragment_profile_editor, null, false, DataBindingUtil.getDefaultComponent());
    }
}
