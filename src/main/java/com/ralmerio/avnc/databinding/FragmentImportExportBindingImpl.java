/*
 * Binds the import/export screen to a PrefsViewModel by watching its importExportError LiveData.
 * Setting the view model marks bit 0x2, a change in the LiveData reaches onFieldChange and marks
 * bit 0x1, and invalidateAll marks 0x4. Any of these makes executeBindings re-read the error,
 * register the LiveData in slot 0 again, and refresh the error view's text and visibility.
 */
package com.ralmerio.avnc.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.ralmerio.avnc.R;
import com.ralmerio.avnc.util.BindingKt;
import com.ralmerio.avnc.viewmodel.PrefsViewModel;

public final class FragmentImportExportBindingImpl extends FragmentImportExportBinding {
    /**
     * Slot 4, the options divider, is mapped but never stored in a field. Slot 1, the error view,
     * has no entry here; it is the view whose tag the constructor clears.
     */
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.export_btn, 2);
        sViewsWithIds.put(R.id.import_btn, 3);
        sViewsWithIds.put(R.id.options_divider, 4);
        sViewsWithIds.put(R.id.delete_current_servers, 5);
    }
    /**
     * Declared here rather than in the abstract type, so holders of a FragmentImportExportBinding
     * cannot reach it; executeBindings sets its text and visibility.
     */
    @NonNull
    public final android.widget.TextView errorView;
    public long mDirtyFlags = -1L;
    public FragmentImportExportBindingImpl(@Nullable DataBindingComponent bindingComponent,
        @NonNull final View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
    }
    public FragmentImportExportBindingImpl(DataBindingComponent bindingComponent, View root,
            Object[] bindings) {
        super(bindingComponent, root
            , (android.widget.CheckBox) bindings[5]
            , (android.widget.Button) bindings[2]
            , (android.widget.Button) bindings[3]
            );
        ((ConstraintLayout) bindings[0]).setTag(null);
        this.errorView = (android.widget.TextView) bindings[1];
        this.errorView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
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
        if (7 == variableId) {
            setViewModel((PrefsViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable PrefsViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the importExportError LiveData registered in executeBindings, and fieldId 0 is
        // a change to its whole value. Returning true tells the library a rebind is needed; any
        // other slot or field is ignored.
        switch (localFieldId) {
            case 0 :
                // viewModel.importExportError changed
                if (fieldId == 0) {
                    synchronized(this) {
                            mDirtyFlags |= 0x1L;
                    }
                    return true;
                }
                return false;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        PrefsViewModel viewModel = mViewModel;
        androidx.lifecycle.MutableLiveData<java.lang.String> importExportError = null;
        java.lang.String error = null;
        java.lang.String errorText = null;
        boolean hasError = false;

        // Mask 0x7 covers all three bits, so any change re-reads the whole chain. A null view
        // model yields a null LiveData and a null error.
        if ((dirtyFlags & 0x7L) != 0) {
                // read viewModel.importExportError
                importExportError = (viewModel != null) ? viewModel.importExportError : null;

                // Registering in slot 0 replaces whatever LiveData was watched there before, so
                // switching view models stops updates from the old one.
                updateLiveDataRegistration(0, importExportError);

                // read viewModel.importExportError.getValue()
                error = (importExportError != null) ? importExportError.getValue() : null;

                // read viewModel.importExportError.getValue() != null
                hasError = error != null;

                // Built even when error is null, which gives the text "Error: null", but hasError
                // is then false when passed to the visibility adapter. With error "timeout", the
                // text is "Error: timeout" and hasError is true.
                errorText = "Error: " + error;
        }

        if ((dirtyFlags & 0x7L) != 0) {
            TextViewBindingAdapter.setText(this.errorView, errorText);
            BindingKt.visibilityAdapter(this.errorView, hasError);
        }
    }
}
