/*
 * Exposes the import/export screen's two buttons and its delete-current-servers checkbox. It also
 * holds the PrefsViewModel variable that the layout reads its error text from. The base
 * constructor is told of one observable slot, which the implementation uses to watch the view
 * model's error LiveData.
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
import com.ralmerio.avnc.viewmodel.PrefsViewModel;

public abstract class FragmentImportExportBinding extends androidx.databinding.ViewDataBinding {
    @Bindable
    public PrefsViewModel mViewModel;
    @NonNull
    public final android.widget.CheckBox deleteCurrentServers;
    @NonNull
    public final android.widget.Button exportBtn;
    @NonNull
    public final android.widget.Button importBtn;
    public FragmentImportExportBinding(Object _bindingComponent, View _root,
            android.widget.CheckBox deleteCurrentServers, android.widget.Button exportBtn,
            android.widget.Button importBtn) {
        super(_bindingComponent, _root, 1);
        this.deleteCurrentServers = deleteCurrentServers;
        this.exportBtn = exportBtn;
        this.importBtn = importBtn;
    }
    public abstract void setViewModel(@Nullable PrefsViewModel viewModel);
    @NonNull
    public static FragmentImportExportBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root) {
        // Not attached to root here; root only lends layout parameters, and the caller adds the
        // returned view.
        return ViewDataBinding.<FragmentImportExportBinding>inflateInternal(inflater, R.layout.fragment_import_export, root, false, DataBindingUtil.getDefaultComponent());
    }
}
