/*
 * Finds the three welcome views by id, passes them to the base constructor and keeps one dirty
 * flag. The layout binds no variables, so invalidateAll raises that flag and executeBindings
 * simply clears it.
 */
package com.ralmerio.avnc.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.ralmerio.avnc.R;

public final class FragmentWelcomeBindingImpl extends FragmentWelcomeBinding  {

    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // The ids take slots 1 to 3 and the root LinearLayout takes slot 0, so mapBindings is
        // given four slots.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.changelog_btn, 1);
        sViewsWithIds.put(R.id.rate_btn, 2);
        sViewsWithIds.put(R.id.close_btn, 3);
    }
    public long mDirtyFlags = -1L;

    public FragmentWelcomeBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }
    public FragmentWelcomeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 3 holds the ImageButton, so closeBtn is read from bindings[3], between the two
        // buttons read from slots 1 and 2.
        super(bindingComponent, root
            , (Button) bindings[1]
            , (ImageButton) bindings[3]
            , (Button) bindings[2]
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
        // Reads the flag under the same lock that invalidateAll and executeBindings use, so it
        // sees the value those methods last wrote.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // This layout has no variables, so every id is accepted without anything being stored.
        return true;
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

}
