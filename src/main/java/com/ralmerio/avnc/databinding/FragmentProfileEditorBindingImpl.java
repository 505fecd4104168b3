/*
 * Keeps the profile editor's four text fields and the bound ServerProfile in step in both
 * directions. setProfile and invalidateAll set bits in mDirtyFlags and request a rebind.
 * executeBindings later takes and clears those bits under the object's lock, copies the profile
 * into the fields and, on a full rebind, attaches text watchers. When the user types, a watcher
 * fires the matching InverseBindingListener, which writes the text back into whatever profile is
 * current at that moment.
 */
package com.ralmerio.avnc.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.ralmerio.avnc.model.ServerProfile;

/**
 * Binds host, port, username and password of the profile both ways. Slot 0 is the root; the four
 * fields carry the tags binding_1 to binding_4.
 */
public final class FragmentProfileEditorBindingImpl extends FragmentProfileEditorBinding {

    /**
     * Each listener writes its field back into the current profile. With no profile, the edit is
     * dropped.
     */
    public InverseBindingListener hostandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // The profile is read once into a local, so the null check and the write act on the
            // same object even if setProfile runs in between.
            ServerProfile profile = mProfile;
            if (profile != null) {
                profile.host = TextViewBindingAdapter.getTextString(host);
            }
        }
    };

    public InverseBindingListener portandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            ServerProfile profile = mProfile;
            // Text that is not a number keeps the previous port.
            if (profile != null) {
                // Clearing the field, for example, gives empty text, which is no number, so the
                // port keeps its old value.
                profile.port = ViewDataBinding.parse(TextViewBindingAdapter.getTextString(port), profile.port);
            }
        }
    };

    public InverseBindingListener usernameandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            ServerProfile profile = mProfile;
            if (profile != null) {
                profile.username = TextViewBindingAdapter.getTextString(username);
            }
        }
    };

    public InverseBindingListener passwordandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            ServerProfile profile = mProfile;
            if (profile != null) {
                profile.password = TextViewBindingAdapter.getTextString(password);
            }
        }
    };

    // Dirty flags: 0x1 profile, 0x2 all
    public long mDirtyFlags = -1L;

    public FragmentProfileEditorBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The five slots hold the root plus the four tagged fields, and the two nulls mean there
        // are no included layouts and no extra views looked up by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, null));
    }

    public FragmentProfileEditorBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root
            , (android.widget.EditText) bindings[1]
            , (android.widget.EditText) bindings[4]
            , (android.widget.EditText) bindings[2]
            , (android.widget.EditText) bindings[3]
            );
        // The tags used to find the views are cleared once the views are mapped.
        this.host.setTag(null);
        ((android.widget.LinearLayout) bindings[0]).setTag(null);
        this.password.setTag(null);
        this.port.setTag(null);
        this.username.setTag(null);
        setRootTag(root);
        // Schedules the first pass, which fills the fields and attaches the watchers.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning 0x2 alone is enough: 0x2 & 0x3 and 0x2 & 0x2 are both non-zero, so a full
            // pass runs both blocks of executeBindings.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // A set bit means a change that executeBindings has not consumed yet.
            return mDirtyFlags != 0;
        }
    }

    // 4 is the id of the profile variable
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (4 == variableId) {
            setProfile((ServerProfile) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setProfile(@Nullable ServerProfile profile) {
        this.mProfile = profile;
        synchronized (this) {
            // OR keeps a pending full pass: right after construction the flags become 0x2 | 0x1 =
            // 0x3, so the watchers are still attached.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The profile is a plain object, so changes to its fields never trigger a rebind; only
        // setProfile and invalidateAll do.
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Reading and clearing the flags in one locked step means a change that arrives during
            // this pass sets its bit anew and is bound on the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ServerProfile profile = mProfile;
        String profileHost = null;
        String profilePort = null;
        String profileUsername = null;
        String profilePassword = null;

        if ((dirtyFlags & 0x3L) != 0) {
            // With no profile the port field shows 0, while the other fields get null text.
            int port = 0;
            if (profile != null) {
                profileHost = profile.host;
                port = profile.port;
                profileUsername = profile.username;
                profilePassword = profile.password;
            }
            // For example, a port of 5900 becomes the text 5900.
            profilePort = "" + port;
            TextViewBindingAdapter.setText(this.host, profileHost);
            TextViewBindingAdapter.setText(this.password, profilePassword);
            TextViewBindingAdapter.setText(this.port, profilePort);
            TextViewBindingAdapter.setText(this.username, profileUsername);
        }
        // The watchers are installed on a full rebind only; each reads mProfile when it fires.
        if ((dirtyFlags & 0x2L) != 0) {
            TextViewBindingAdapter.setTextWatcher(this.host, null, null, null, hostandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.password, null, null, null, passwordandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.port, null, null, null, portandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.username, null, null, null, usernameandroidTextAttrChanged);
        }
    }
}
