/*
 * Defines the binding for a discovered-server card. It exposes the card's save button and a
 * bindable ServerProfile, and inflates the server_discovery_item layout with the default binding
 * component. It leaves setViewModel abstract for a concrete subclass.
 */
package com.ralmerio.avnc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ralmerio.avnc.R;
import com.ralmerio.avnc.model.ServerProfile;

public abstract class ServerDiscoveryItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton saveBtn;

  @Bindable
  public ServerProfile mViewModel;

  public ServerDiscoveryItemBinding(Object _bindingComponent, View _root, ImageButton saveBtn) {
    // The 0 is the local field count: this binding observes no LiveData or observable fields
    // itself.
    super(_bindingComponent, _root, 0);
    this.saveBtn = saveBtn;
  }

  public abstract void setViewModel(@Nullable ServerProfile viewModel);

  @NonNull
  public static ServerDiscoveryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root) {
    // Passing false for attachToRoot means root only supplies layout parameters, so the caller
    // decides when to add the view to a parent.
    return ViewDataBinding.<ServerDiscoveryItemBinding>inflateInternal(inflater, R.layout.server_discovery_item, root, false, DataBindingUtil.getDefaultComponent());
  }
}
