/*
 * Holds final references to the twenty-five views of the advanced profile editor layout, plus two
 * bindable values: a ServerProfile and an isPrivateKeyEncrypted flag. A concrete subclass locates
 * the views, passes them to the constructor and implements the two abstract setters. inflate
 * builds the layout from fragment_profile_editor_advanced without attaching it.
 */
package com.ralmerio.avnc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ralmerio.avnc.R;
import com.ralmerio.avnc.model.ServerProfile;
import com.ralmerio.avnc.util.SpinnerEx;
import com.google.android.material.appbar.MaterialToolbar;

public abstract class FragmentProfileEditorAdvancedBinding extends ViewDataBinding {
    @NonNull
    public final SpinnerEx gestureStyle;

    @NonNull
    public final EditText host;

    @NonNull
    public final EditText idOnRepeater;

    @NonNull
    public final SeekBar imageQuality;

    @NonNull
    public final CheckBox keyCompatMode;

    @NonNull
    public final ImageButton keyCompatModeHelpBtn;

    @NonNull
    public final Button keyImportBtn;

    @NonNull
    public final EditText name;

    @NonNull
    public final EditText password;

    @NonNull
    public final EditText port;

    @NonNull
    public final CheckBox rawEncoding;

    @NonNull
    public final Button saveBtn;

    @NonNull
    public final SpinnerEx security;

    @NonNull
    public final RadioButton sshAuthTypeKey;

    @NonNull
    public final RadioButton sshAuthTypePassword;

    @NonNull
    public final EditText sshHost;

    @NonNull
    public final EditText sshKeyPassword;

    @NonNull
    public final EditText sshPassword;

    @NonNull
    public final EditText sshPort;

    @NonNull
    public final EditText sshUsername;

    @NonNull
    public final MaterialToolbar toolbar;

    @NonNull
    public final CheckBox useRepeater;

    @NonNull
    public final CheckBox useSshTunnel;

    @NonNull
    public final EditText username;

    @NonNull
    public final CheckBox viewOnly;

    /**
     * Stays false until setIsPrivateKeyEncrypted is called. The public field holds whatever value
     * was last stored.
     */
    @Bindable
    public boolean mIsPrivateKeyEncrypted;

    /**
     * Stays null until setProfile stores a profile, and the setter accepts null as well.
     */
    @Bindable
    public ServerProfile mProfile;

    /**
     * Parameters come in name order, not layout order. Many neighbouring parameters share a type,
     * such as the EditText run from sshHost to sshUsername or the two RadioButtons. Passing two of
     * them in the wrong order still compiles but wires a field to the wrong view.
     */
    public FragmentProfileEditorAdvancedBinding(Object _bindingComponent, View _root,
            SpinnerEx gestureStyle, EditText host, EditText idOnRepeater,
            SeekBar imageQuality, CheckBox keyCompatMode, ImageButton keyCompatModeHelpBtn,
            Button keyImportBtn, EditText name, EditText password, EditText port,
            CheckBox rawEncoding, Button saveBtn, SpinnerEx security, RadioButton sshAuthTypeKey,
            RadioButton sshAuthTypePassword, EditText sshHost, EditText sshKeyPassword,
            EditText sshPassword, EditText sshPort, EditText sshUsername, MaterialToolbar toolbar,
            CheckBox useRepeater, CheckBox useSshTunnel, EditText username, CheckBox viewOnly) {
        // Passes zero as the count of observed local fields, so unlike ServerDiscoveryBinding no
        // slots are reserved for watched LiveData or observable fields.
        super(_bindingComponent, _root, 0);
        this.gestureStyle = gestureStyle;
        this.host = host;
        this.idOnRepeater = idOnRepeater;
        this.imageQuality = imageQuality;
        this.keyCompatMode = keyCompatMode;
        this.keyCompatModeHelpBtn = keyCompatModeHelpBtn;
        this.keyImportBtn = keyImportBtn;
        this.name = name;
        this.password = password;
        this.port = port;
        this.rawEncoding = rawEncoding;
        this.saveBtn = saveBtn;
        this.security = security;
        this.sshAuthTypeKey = sshAuthTypeKey;
        this.sshAuthTypePassword = sshAuthTypePassword;
        this.sshHost = sshHost;
        this.sshKeyPassword = sshKeyPassword;
        this.sshPassword = sshPassword;
        this.sshPort = sshPort;
        this.sshUsername = sshUsername;
        this.toolbar = toolbar;
        this.useRepeater = useRepeater;
        this.useSshTunnel = useSshTunnel;
        this.username = username;
        this.viewOnly = viewOnly;
    }

    /**
     * Abstract, so storing the value and requesting a rebind are left to the concrete subclass.
     */
    public abstract void setIsPrivateKeyEncrypted(boolean isPrivateKeyEncrypted);

    public abstract void setProfile(@Nullable ServerProfile profile);

    @NonNull
    public static FragmentProfileEditorAdvancedBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root) {
        // attachToParent is false, so root only lends layout parameters and the caller must add
        // the returned view to a parent.
        return ViewDataBinding.<FragmentProfileEditorAdvancedBinding>inflateInternal(inflater, R.layout.fragment_profile_editor_advanced, root, false, DataBindingUtil.getDefaultComponent());
    }
}
