/*
 * Locates the four touch-test views through the id table, passes them to the base constructor and
 * tracks one dirty flag. There are no variables or observed fields, so executeBindings only resets
 * that flag.
 */
package com.ralmerio.avnc.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.ralmerio.avnc.R;
import com.google.android.material.chip.ChipGroup;

public final class FragmentTouchTestBindingImpl extends FragmentTouchTestBinding  {

    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // The id-mapped views take slots 1 to 4. mapBindings puts the root LinearLayout in slot 0,
        // hence the array size of five.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.gestures, 1);
        sViewsWithIds.put(R.id.gesture_area, 2);
        sViewsWithIds.put(R.id.reset_btn, 3);
        sViewsWithIds.put(R.id.copy_btn, 4);
    }
    /**
     * Starts at -1 so every bit is set until the constructor's invalidateAll narrows it to 0x1.
     */
    public long mDirtyFlags = -1L;

    public FragmentTouchTestBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }
    public FragmentTouchTestBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are read as 4, 2, 1, 3 to fit the base constructor's order: copyBtn, gestureArea,
        // gestures, resetBtn.
        super(bindingComponent, root
            , (Button) bindings[4]
            , (TextView) bindings[2]
            , (ChipGroup) bindings[1]
            , (Button) bindings[3]
            );
        ((LinearLayout) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public final void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0L;
        }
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
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields are registered, so any change report is declined by returning false.
        return false;
    }

}
