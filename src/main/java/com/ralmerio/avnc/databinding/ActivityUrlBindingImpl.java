/*
 * The constructor maps the URL layout's views into a four-slot array, passes three of them to the
 * parent's fields and tags the root with this binding. No expressions are bound, so the dirty flag
 * only moves from set, after invalidateAll, to clear, after executeBindings.
 */
package com.ralmerio.avnc.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ralmerio.avnc.R;

public final class ActivityUrlBindingImpl extends ActivityUrlBinding  {

    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Slot 0 holds the root FrameLayout. The constructor reads the back button, url field and
        // clear button back from slots 1, 3 and 2.
        sViewsWithIds.put(R.id.back_btn, 1);
        sViewsWithIds.put(R.id.url, 2);
        sViewsWithIds.put(R.id.clear_btn, 3);
    }

    public   long mDirtyFlags = -1L;

    public ActivityUrlBindingImpl(DataBindingComponent bindingComponent,
            final android.view.View root) {
        // Four slots: the root plus three ids.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }

    public ActivityUrlBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root
            , (android.widget.ImageButton) bindings[1]
            , (android.widget.ImageButton) bindings[3]
            , (android.widget.EditText) bindings[2]
            );

        ((android.widget.FrameLayout) bindings[0]).setTag(null);
        this.setRootTag(root);
        // Marks the binding dirty and schedules the first, empty, pass.
        this.invalidateAll();
    }

    @Override
    public final void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0L;
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0L;
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        return true;
    }
}
