/*
 * Binds the credential form. Each of the two Boolean variables owns a dirty bit, and its setter
 * marks that bit and requests a rebind. executeBindings reads and clears the bits under the lock,
 * then shows or hides the username layout and the remember checkbox. Bit 0x4 stands for a full
 * refresh and falls inside both masks, so after invalidateAll both views are updated.
 */
package com.ralmerio.avnc.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ralmerio.avnc.R;
import com.ralmerio.avnc.util.BindingKt;

public final class FragmentCredentialBindingImpl extends FragmentCredentialBinding {
    /**
     * The username layout (slot 1) and the remember checkbox (slot 2) have no entry here; they are
     * the views whose tags the constructor clears after mapping.
     */
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.username, 3);
        sViewsWithIds.put(R.id.password_layout, 4);
        sViewsWithIds.put(R.id.password, 5);
    }
    /**
     * Bit 0x1 means username-required changed, 0x2 means can-remember changed, and 0x4 means full
     * refresh.
     */
    public long mDirtyFlags = -1L;
    public FragmentCredentialBindingImpl(@Nullable DataBindingComponent bindingComponent,
        @NonNull final View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
    }
    public FragmentCredentialBindingImpl(DataBindingComponent bindingComponent, View root,
            Object[] bindings) {
        super(bindingComponent, root
            , (android.widget.AutoCompleteTextView) bindings[5]
            , (com.google.android.material.textfield.TextInputLayout) bindings[4]
            , (android.widget.CheckBox) bindings[2]
            , (android.widget.AutoCompleteTextView) bindings[3]
            , (com.google.android.material.textfield.TextInputLayout) bindings[1]
            );
        ((android.widget.LinearLayout) bindings[0]).setTag(null);
        this.remember.setTag(null);
        this.usernameLayout.setTag(null);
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
        // Ids 6 and 1 select the two variables, and a value that is not a Boolean throws
        // ClassCastException. Any other id returns false, so the caller knows nothing was set.
        if (6 == variableId) {
            setUsernameRequired((Boolean) variable);
        }
        else if (1 == variableId) {
            setCanRemember((Boolean) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setUsernameRequired(@Nullable Boolean usernameRequired) {
        this.mUsernameRequired = usernameRequired;
        synchronized(this) {
            // Marks only bit 0x1, so the next rebind touches the username layout and leaves the
            // checkbox alone.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }
    @Override
    public void setCanRemember(@Nullable Boolean canRemember) {
        this.mCanRemember = canRemember;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copies and then clears the bits in one locked step, so a setter that runs during
            // binding sets a fresh bit and gets its own rebind.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Boolean usernameRequired = mUsernameRequired;
        Boolean canRemember = mCanRemember;
        boolean showUsername = false;
        boolean showRemember = false;

        // Mask 0x5 is bit 0x1 or the full-refresh bit 0x4. For example, dirtyFlags 0x2 skips this
        // branch while 0x4 enters it. safeUnbox turns a null Boolean into false.
        if ((dirtyFlags & 0x5L) != 0) {
                // read ViewDataBinding.safeUnbox(usernameRequired)
                showUsername = ViewDataBinding.safeUnbox(usernameRequired);
        }
        if ((dirtyFlags & 0x6L) != 0) {
                // read ViewDataBinding.safeUnbox(canRemember)
                showRemember = ViewDataBinding.safeUnbox(canRemember);
        }
        // When a branch is skipped its local stays false, but the view is not touched, so each
        // view keeps its last visibility.
        if ((dirtyFlags & 0x6L) != 0) {
            BindingKt.visibilityAdapter(this.remember, showRemember);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            BindingKt.visibilityAdapter(this.usernameLayout, showUsername);
        }
    }
}
