/*
 * Builds the about binding from an inflated view tree. A static id table tells the library which
 * views to collect into a five-slot array, and the constructor casts those slots into the typed
 * fields. With no variables, a rebind only clears the dirty bit that invalidateAll sets.
 */
package com.ralmerio.avnc.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ralmerio.avnc.R;

public final class FragmentAboutBindingImpl extends FragmentAboutBinding {
    /**
     * Maps each view id to its slot in the array given to the three-argument constructor; slot 0
     * is left for the root layout.
     */
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.version, 1);
        sViewsWithIds.put(R.id.repo_btn, 2);
        sViewsWithIds.put(R.id.licence_btn, 3);
        sViewsWithIds.put(R.id.library_btn, 4);
    }
    /**
     * Starts with every bit set so pending work is reported from the start; the constructor's
     * invalidateAll then narrows it to the single bit 0x1.
     */
    public long mDirtyFlags = -1L;
    public FragmentAboutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull final View root) {
        // Five slots: the root plus the four ids in sViewsWithIds.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }
    public FragmentAboutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, (android.widget.Button) bindings[4], (android.widget.Button) bindings[3], (android.widget.Button) bindings[2], (android.widget.TextView) bindings[1]);
        ((android.widget.LinearLayout) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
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
        // Reports every id as handled without storing anything; the layout declares no variables.
        return true;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
