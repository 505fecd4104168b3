/*
 * Declares the binding for the shared server row, which holds the name and address text views, the
 * password and view-only hint icons, and a bindable profile. A concrete subclass implements
 * setProfile and fills these views from the profile.
 */
package com.ralmerio.avnc.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.ralmerio.avnc.model.ServerProfile;

public abstract class ServerItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView address;

  @NonNull
  public final TextView name;

  @NonNull
  public final ImageView passwordHintIcon;

  @NonNull
  public final ImageView viewOnlyHintIcon;

  /**
   * Read by the concrete subclass when it binds; it may be null.
   */
  @Bindable
  public ServerProfile mProfile;

  public ServerItemBinding(Object _bindingComponent, View _root,
      TextView address, TextView name, ImageView passwordHintIcon, ImageView viewOnlyHintIcon) {
    // The 0 local field count means the row observes no LiveData; it only redraws when setProfile
    // or invalidateAll marks it dirty.
    super(_bindingComponent, _root, 0);
    this.address = address;
    this.name = name;
    this.passwordHintIcon = passwordHintIcon;
    this.viewOnlyHintIcon = viewOnlyHintIcon;
  }

  public abstract void setProfile(@Nullable ServerProfile profile);
}
