/*
 * Declares the discovered-server RecyclerView and a bindable HomeViewModel for the
 * server_discovery layout. A concrete subclass implements setViewModel and binds the remaining
 * views itself.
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

public abstract class ServerDiscoveryBinding extends ViewDataBinding {
    @NonNull
    public final RecyclerView discoveredRv;

    /**
     * Stays null until setViewModel runs.
     */
    @Bindable
    public HomeViewModel mViewModel;

    public ServerDiscoveryBinding(Object _bindingComponent, View _root,
            RecyclerView discoveredRv) {
        // Reserves two observed-field slots. The implementation uses them for the discovery's
        // isRunning and servers LiveData under local ids 0 and 1.
        super(_bindingComponent, _root, 2);
        this.discoveredRv = discoveredRv;
    }

    public abstract void setViewModel(@Nullable HomeViewModel viewModel);

    @NonNull
    public static ServerDiscoveryBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root) {
        return ViewDataBinding.<ServerDiscoveryBinding>inflateInternal(inflater, R.layout.server_discovery, root, false, DataBindingUtil.getDefaultComponent());
    }
}
