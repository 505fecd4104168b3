/*
 * Assembles the key test binding. The id table sends five views into a six-slot array, and the
 * constructor casts each slot into the matching field. The flag methods only track whether the one
 * refresh bit set by invalidateAll has been consumed.
 */
package com.ralmerio.avnc.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ralmerio.avnc.R;

public final class FragmentKeyTestBindingImpl extends FragmentKeyTestBinding {
    /**
     * Slot order differs from the constructor's parameter order: the constructor picks slots 3, 5,
     * 2, 1 and 4 for autoCopy, copyBtn, inputArea, preview and resetBtn. Reordering either side
     * means changing the other too.
     */
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.preview, 1);
        sViewsWithIds.put(R.id.input_area, 2);
        sViewsWithIds.put(R.id.auto_copy, 3);
        sViewsWithIds.put(R.id.reset_btn, 4);
        sViewsWithIds.put(R.id.copy_btn, 5);
    }
    public long mDirtyFlags = -1L;
    public FragmentKeyTestBindingImpl(@Nullable DataBindingComponent bindingComponent,
        @NonNull final View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
    }
    public FragmentKeyTestBindingImpl(DataBindingComponent bindingComponent, View root,
            Object[] bindings) {
        super(bindingComponent, root
            , (android.widget.CheckBox) bindings[3]
            , (android.widget.Button) bindings[5]
            , (com.ralmerio.avnc.ui.prefs.KeyTestView) bindings[2]
            , (android.widget.EditText) bindings[1]
            , (android.widget.Button) bindings[4]
            );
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
        return true;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        // There is nothing to bind, so clearing the bit is the whole job; afterwards
        // hasPendingBindings returns false until invalidateAll runs again.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
