/*
 * Binds a discovered-server card by embedding the shared server_item row as a contained
 * ServerItemBinding and forwarding the bound ServerProfile to it. setViewModel sets dirty bit 0
 * and requests a rebind. executeBindings later takes the bits, hands the profile down when bit 0
 * or 1 is set, and then runs the row's own pending bindings. invalidateAll, hasPendingBindings and
 * setLifecycleOwner all reach the nested row as well, so the card and row stay in step.
 */
package com.ralmerio.avnc.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

public final class ServerDiscoveryItemBindingImpl extends ServerDiscoveryItemBinding {

  @Nullable
  public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  public static final android.util.SparseIntArray sViewsWithIds;
  static {
    // The table is sized to the three binding slots; the include on the root card (slot 0) places
    // server_item in slot 1.
    sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(3);
    sIncludes.setIncludes(0, 
        new String[] {"server_item"},
        new int[] {1},
        new int[] {com.ralmerio.avnc.R.layout.server_item});
    sViewsWithIds = new android.util.SparseIntArray();
    // save_btn is found only by its id and gets slot 2, which the constructor passes to the base
    // class.
    sViewsWithIds.put(com.ralmerio.avnc.R.id.save_btn, 2);
  }
  // views
  @NonNull
  public final com.ralmerio.avnc.databinding.ServerItemBinding serverItem;

  public ServerDiscoveryItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // mapBindings walks the view tree once and fills a three-slot array: the card, the included
    // row's binding and the save button.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  public ServerDiscoveryItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root
        , (android.widget.ImageButton) bindings[2]
        );
    this.serverItem = (com.ralmerio.avnc.databinding.ServerItemBinding) bindings[1];
    // Registering the row as a contained binding makes its rebind requests go through this card's
    // binding.
    setContainedBinding(this.serverItem);
    ((com.google.android.material.card.MaterialCardView) bindings[0]).setTag(null);
    // The root tag lets the binding be looked up again from its root view.
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Assigning, rather than OR-ing, replaces the initial all-ones value with bit 1, which the
        // 0x3 mask in executeBindings treats like a profile change.
        mDirtyFlags = 0x2L;
    }
    // The row is invalidated too, so a full refresh redraws its text and icons as well as this
    // card.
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
    // The card counts as pending while the nested row still has work, even if this binding's own
    // bits are clear.
    if (serverItem.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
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
      // OR keeps any invalidate bit already pending, so a profile set right after construction
      // still gets the full pass.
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
      // Copying and clearing the bits under the lock means a change arriving during this pass sets
      // fresh bits for the next pass instead of being lost.
      mDirtyFlags = 0;
    }
    com.ralmerio.avnc.model.ServerProfile viewModel = mViewModel;
    if ((dirtyFlags & 0x3L) != 0) {
      // A null profile is passed down as is.
      this.serverItem.setProfile(viewModel);
    }
    // The row binds in the same pass, after it has received the new profile.
    executeBindingsOn(serverItem);
  }
  // dirty flag
  public long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): viewModel
      flag 1 (0x2L): null
    flag mapping end*/
}
