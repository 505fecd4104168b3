/*
 * Declares the binding for a saved-server card. It exposes the card's IndicatorView and a bindable
 * ServerProfile, inflates the server_saved_item layout, and leaves setViewModel to a concrete
 * subclass.
 */
package com.ralmerio.avnc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ralmerio.avnc.R;
import com.ralmerio.avnc.model.ServerProfile;
import com.ralmerio.avnc.ui.home.IndicatorView;

public abstract class ServerSavedItemBinding extends ViewDataBinding {
  @NonNull
  public final IndicatorView indicator;

  @Bindable
  public ServerProfile mViewModel;

  public ServerSavedItemBinding(Object _bindingComponent, View _root, IndicatorView indicator) {
    // The 0 local field count means the card observes nothing itself and redraws only when
    // setViewModel or invalidateAll marks it dirty.
    super(_bindingComponent, _root, 0);
    this.indicator = indicator;
  }

  public abstract void setViewModel(@Nullable ServerProfile viewModel);

  @NonNull
  public static ServerSavedItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root) {
    // attachToRoot is false, so the caller adds the returned root view to a parent itself.
    return ViewDataBinding.<ServerSavedItemBinding>inflateInternal(inflater, R.layout.server_saved_item, root, false, DataBindingUtil.getDefaultComponent());
  }
}
