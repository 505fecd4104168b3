/*
 * Declares the binding for the saved-servers screen. It exposes the RecyclerView of servers and a
 * bindable HomeViewModel, inflates the server_saved layout, and leaves setViewModel to a concrete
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
import androidx.recyclerview.widget.RecyclerView;

import com.ralmerio.avnc.R;
import com.ralmerio.avnc.viewmodel.HomeViewModel;

public abstract class ServerSavedBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView serversRv;

  @Bindable
  public HomeViewModel mViewModel;

  public ServerSavedBinding(Object _bindingComponent, View _root, RecyclerView serversRv) {
    // A local field count of 1 reserves one observed slot; the subclass uses it for the view
    // model's server profile LiveData.
    super(_bindingComponent, _root, 1);
    this.serversRv = serversRv;
  }

  public abstract void setViewModel(@Nullable HomeViewModel viewModel);

  @NonNull
  public static ServerSavedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root) {
    // Inflated without attaching to root; root only lends layout parameters.
    return ViewDataBinding.<ServerSavedBinding>inflateInternal(inflater, R.layout.server_saved, root, false, DataBindingUtil.getDefaultComponent());
  }
}
