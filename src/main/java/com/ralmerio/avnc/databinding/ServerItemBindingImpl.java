/*
 * Fills the server row from a ServerProfile. setProfile stores the profile, sets dirty bit 0 and
 * requests a rebind. invalidateAll sets bit 1. executeBindings takes and clears the bits, reads
 * the profile's fields and writes the name, the address with its optional port suffix, and the
 * visibility of three hint icons. Bits 2 and 3 exist only in the local copy during that pass and
 * choose whether a port suffix is built.
 */
package com.ralmerio.avnc.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.ralmerio.avnc.model.ServerProfile;
import com.ralmerio.avnc.util.BindingKt;

public final class ServerItemBindingImpl extends ServerItemBinding {

  // views
  @NonNull
  public final android.widget.ImageView channelHintIcon;

  public ServerItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // There are six slots: 0 is the root, 1 name, 2 address, 3 the password icon, 4 the view-only
    // icon and 5 channelHintIcon. There are no includes or id-only views.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, null));
  }
  public ServerItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Argument order follows the base constructor, so slot 2 becomes address and slot 1 becomes
    // name.
    super(bindingComponent, root
        , (android.widget.TextView) bindings[2]
        , (android.widget.TextView) bindings[1]
        , (android.widget.ImageView) bindings[3]
        , (android.widget.ImageView) bindings[4]
        );
    // mapBindings located these views by their tags; each tag is reset to null once the view is
    // held in a field.
    this.address.setTag(null);
    ((androidx.constraintlayout.widget.ConstraintLayout) bindings[0]).setTag(null);
    // channelHintIcon exists only in this subclass, so it is cast and stored here rather than
    // passed to the base constructor.
    this.channelHintIcon = (android.widget.ImageView) bindings[5];
    this.channelHintIcon.setTag(null);
    this.name.setTag(null);
    this.passwordHintIcon.setTag(null);
    this.viewOnlyHintIcon.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Bit 1 forces the whole row to rebind even if no profile was ever set.
        mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // 4 is the id of the profile variable
    if (4 == variableId) {
      setProfile((com.ralmerio.avnc.model.ServerProfile) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setProfile(@Nullable com.ralmerio.avnc.model.ServerProfile profile) {
    this.mProfile = profile;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(4);
    super.requestRebind();
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    ServerProfile profile = mProfile;
    // These defaults stand when profile is null: name and host stay null, port is 0 and every icon
    // flag is false.
    String addressText = null;
    String host = null;
    String name = null;
    int port = 0;
    boolean viewOnly = false;
    boolean showChannelIcon = false;
    boolean hasPassword = false;
    boolean isDefaultPort = false;

    if ((dirtyFlags & 0x3L) != 0) {
        int channelType = 0;
        String password = null;
        if (profile != null) {
            channelType = profile.channelType;
            host = profile.host;
            port = profile.port;
            viewOnly = profile.viewOnly;
            password = profile.password;
            name = profile.name;
        }

        // Only the exact value 24 makes channelHintIcon visible.
        showChannelIcon = channelType == 24;
        // Example: port 5900 sets local bit 0x8, so no suffix is built; port 5901 sets 0x4.
        isDefaultPort = port == 5900;
        // the port suffix is only built when the port is not the default one
        if (isDefaultPort) {
            dirtyFlags |= 0x8L;
        }
        else {
            dirtyFlags |= 0x4L;
        }

        // A null password and an empty one both leave the password icon hidden.
        hasPassword = (password != null ? password.length() : 0) != 0;
    }

    // Built outside the 0x3 block, but bit 0x4 is only set inside it; when neither bit 0 nor bit 1
    // was dirty, portSuffix stays null and is never used. Example: host "h" with port 5901 gives "
    // | 5901", so the address reads "h | 5901".
    String portSuffix = (dirtyFlags & 0x4L) != 0 ? " | " + port : null;

    if ((dirtyFlags & 0x3L) != 0) {
        // Choosing "" for the default port keeps the null suffix out of the concatenation, so port
        // 5900 shows the host alone.
        addressText = host + (isDefaultPort ? "" : portSuffix);

        TextViewBindingAdapter.setText(this.address, addressText);
        // Each icon's flag is passed to BindingKt.visibilityAdapter; only a channelType of 24
        // turns on channelHintIcon.
        BindingKt.visibilityAdapter(this.channelHintIcon, showChannelIcon);
        TextViewBindingAdapter.setText(this.name, name);
        BindingKt.visibilityAdapter(this.passwordHintIcon, hasPassword);
        BindingKt.visibilityAdapter(this.viewOnlyHintIcon, viewOnly);
    }
  }
  // dirty flag
  public long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): profile
      flag 1 (0x2L): null
      flag 2 (0x4L): port != 5900
      flag 3 (0x8L): port == 5900
    flag mapping end*/
}
