/*
 * Binds a saved-server card by embedding the shared server_item row as a contained
 * ServerItemBinding and passing the bound ServerProfile to it. setViewModel sets bit 0 and
 * requests a rebind; invalidateAll sets bit 1 and invalidates the row too. executeBindings clears
 * the bits, passes the profile down when either bit is set, then runs the row's pending bindings
 * in the same pass. Pending-work checks and the lifecycle owner also extend to the nested row.
 */
package com.ralmerio.avnc.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

public final class ServerSavedItemBindingImpl extends ServerSavedItemBinding {

  @Nullable
  public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  public static final android.util.SparseIntArray sViewsWithIds;
  static {
    // Three slots: the include on the root card (slot 0) puts server_item in slot 1.
    sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(3);
    sIncludes.setIncludes(0, 
        new String[] {"server_item"},
        new int[] {1},
        new int[] {com.ralmerio.avnc.R.layout.server_item});
    sViewsWithIds = new android.util.SparseIntArray();
    // The indicator is found by id alone and takes slot 2, which goes to the base constructor.
    sViewsWithIds.put(com.ralmerio.avnc.R.id.indicator, 2);
  }
  // views
  @NonNull
  public final com.ralmerio.avnc.databinding.ServerItemBinding serverItem;

  public ServerSavedItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  public ServerSavedItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root
        , (com.ralmerio.avnc.ui.home.IndicatorView) bindings[2]
        );
    this.serverItem = (com.ralmerio.avnc.databinding.ServerItemBinding) bindings[1];
    // Contained, so a rebind requested by the row goes through this card's binding.
    setContainedBinding(this.serverItem);
    ((com.google.android.material.card.MaterialCardView) bindings[0]).setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Assigning bit 1 replaces the all-ones start value; the 0x3 mask then forwards the
        // profile, even a null one.
        mDirtyFlags = 0x2L;
    }
    serverItem.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    // Pending row work keeps the card pending after its own bits are cleared.
    if (serverItem.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    // The row gets the same owner so its own LiveData registrations, if any, follow the card's
    // lifecycle.
    serverItem.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // 7 is the id of the viewModel variable
    if (7 == variableId) {
      setViewModel((com.ralmerio.avnc.model.ServerProfile) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setViewModel(@Nullable com.ralmerio.avnc.model.ServerProfile viewModel) {
    this.mViewModel = viewModel;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(7);
    super.requestRebind();
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  @SuppressWarnings("unchecked")
  public void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      // Clearing under the lock lets a setViewModel during this pass set bits for the next pass.
      mDirtyFlags = 0;
    }
    com.ralmerio.avnc.model.ServerProfile viewModel = mViewModel;
    if ((dirtyFlags & 0x3L) != 0) {
        this.serverItem.setProfile(viewModel);
    }
    // Runs after setProfile so the row draws the profile it was just given.
    executeBindingsOn(serverItem);
  }
  // dirty flag
  public long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): viewModel
      flag 1 (0x2L): null
    flag mapping end*/
}
