/*
 * The constructor finds the home layout's views once, hands them to the parent class's fields and
 * tags the root with this binding. The layout binds no expressions, so the only state is one dirty
 * flag. invalidateAll sets it, and executeBindings just clears it, so hasPendingBindings turns
 * false after the first pass.
 */
package com.ralmerio.avnc.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ralmerio.avnc.R;

public final class ActivityHomeBindingImpl extends ActivityHomeBinding  {

    /**
     * Maps each view id to its slot in the bindings array; slot 0 is the root drawer layout, so
     * ids start at 1.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.urlbar, 1);
        sViewsWithIds.put(R.id.navigation_btn, 2);
        sViewsWithIds.put(R.id.settings_btn, 3);
        sViewsWithIds.put(R.id.tab_layout, 4);
        sViewsWithIds.put(R.id.pager, 5);
        sViewsWithIds.put(R.id.drawer_nav, 6);
    }

    /**
     * Every bit reads dirty until the constructor's invalidateAll narrows it to 1.
     */
    public   long mDirtyFlags = -1L;

    public ActivityHomeBindingImpl(DataBindingComponent bindingComponent,
            final android.view.View root) {
        // Seven slots: the root plus the six ids above.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
    }

    public ActivityHomeBindingImpl(DataBindingComponent bindingComponent, View root,

            Object[] bindings) {
        super(bindingComponent, root
            , (androidx.drawerlayout.widget.DrawerLayout) bindings[0]
            , (com.google.android.material.navigation.NavigationView) bindings[6]
            , (android.widget.ImageButton) bindings[2]
            , (androidx.viewpager2.widget.ViewPager2) bindings[5]
            , (android.widget.ImageButton) bindings[3]
            , (com.google.android.material.tabs.TabLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[1]
            );

        // Clears the tag the data binding layout puts on the root; setRootTag then records this
        // binding on the root so it can be found from the view.
        this.drawerLayout.setTag(null);
        this.setRootTag(root);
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
        // No observables are registered, so no change ever needs a rebind.
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        // Accepts any variable id and stores nothing.
        return true;
    }
}
