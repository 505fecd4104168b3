/*
 * Gives typed access to the credential form's username and password inputs and its remember
 * checkbox. It also holds two nullable Boolean variables that decide whether the username field
 * and the checkbox are shown. Callers change them through the abstract setters, which the
 * implementation turns into dirty bits and a scheduled rebind.
 */
package com.ralmerio.avnc.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ralmerio.avnc.R;

public abstract class FragmentCredentialBinding extends androidx.databinding.ViewDataBinding {
  @NonNull
  public final android.widget.AutoCompleteTextView password;
  @NonNull
  public final com.google.android.material.textfield.TextInputLayout passwordLayout;
  @NonNull
  public final android.widget.CheckBox remember;
  @NonNull
  public final android.widget.AutoCompleteTextView username;
  @NonNull
  public final com.google.android.material.textfield.TextInputLayout usernameLayout;
  /**
   * Null is allowed here; the implementation unboxes a null value as false when it binds.
   */
  @Bindable
  public Boolean mUsernameRequired;
  @Bindable
  public Boolean mCanRemember;
  public FragmentCredentialBinding(Object _bindingComponent, View _root,
      android.widget.AutoCompleteTextView password,
      com.google.android.material.textfield.TextInputLayout passwordLayout,
      android.widget.CheckBox remember, android.widget.AutoCompleteTextView username,
      com.google.android.material.textfield.TextInputLayout usernameLayout) {
    super(_bindingComponent, _root, 0);
    this.password = password;
    this.passwordLayout = passwordLayout;
    this.remember = remember;
    this.username = username;
    this.usernameLayout = usernameLayout;
  }
  public abstract void setUsernameRequired(@Nullable Boolean usernameRequired);
  public abstract void setCanRemember(@Nullable Boolean canRemember);
  /**
   * Inflates with no parent, so null goes to inflateInternal: the root gets no parent layout
   * parameters and is not attached.
   */
  @NonNull
  public static FragmentCredentialBinding inflate(@NonNull LayoutInflater inflater) {
    return ViewDataBinding.<FragmentCredentialBinding>inflateInternal(inflater, R.layout.fragment_credential, null, false, DataBindingUtil.getDefaultComponent());
  }
}
