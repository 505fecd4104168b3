/*
 * Binds the saved-servers screen to a HomeViewModel. setViewModel sets bit 1; a change in the
 * observed server profile LiveData reaches onFieldChange and sets bit 0; invalidateAll sets bit 2.
 * executeBindings re-registers the LiveData, reads the current list, shows either the empty text
 * or the RecyclerView, and on a full invalidation attaches the add button's click listener. A
 * click goes to _internalCallbackOnClick, which posts a new blank ServerProfile to the view
 * model's editProfileEvent.
 */
package com.ralmerio.avnc.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;

import com.ralmerio.avnc.generated.callback.OnClickListener;
import com.ralmerio.avnc.model.ServerProfile;
import com.ralmerio.avnc.util.BindingKt;
import com.ralmerio.avnc.viewmodel.HomeViewModel;

import java.util.List;

public final class ServerSavedBindingImpl extends ServerSavedBinding implements com.ralmerio.avnc.generated.callback.OnClickListener.Listener {

  // views
  @NonNull
  public final android.widget.TextView emptyText;
  @NonNull
  public final com.google.android.material.floatingactionbutton.FloatingActionButton addBtn;
  // listeners
  @NonNull
  public final OnClickListener addClick;

  public ServerSavedBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // Four slots: 0 the FrameLayout root, 1 the RecyclerView, 2 the empty text and 3 the add
    // button; there are no includes and no id-only views.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, null));
  }
  public ServerSavedBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root
        , (androidx.recyclerview.widget.RecyclerView) bindings[1]
        );
    ((android.widget.FrameLayout) bindings[0]).setTag(null);
    this.emptyText = (android.widget.TextView) bindings[2];
    this.emptyText.setTag(null);
    this.addBtn = (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[3];
    this.addBtn.setTag(null);
    this.serversRv.setTag(null);
    setRootTag(root);
    // Source id 1 is given to the listener; the click handler below does not look at the id.
    addClick = new com.ralmerio.avnc.generated.callback.OnClickListener(this, 1);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Bit 2 is the only bit that attaches the click listener, so a full invalidation is needed
        // for the add button to respond.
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
    // 7 is the id of the viewModel variable
    if (7 == variableId) {
      setViewModel((com.ralmerio.avnc.viewmodel.HomeViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setViewModel(@Nullable com.ralmerio.avnc.viewmodel.HomeViewModel viewModel) {
    this.mViewModel = viewModel;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(7);
    super.requestRebind();
  }

  @Override
  @SuppressWarnings("unchecked")
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Slot 0 is the one passed to updateLiveDataRegistration in executeBindings, so it is always
    // the server profile LiveData.
    switch (localFieldId) {
      case 0 :
        return onChangeViewModelServerProfiles((androidx.lifecycle.LiveData<java.util.List<com.ralmerio.avnc.model.ServerProfile>>) object, fieldId);
    }
    return false;
  }
  private boolean onChangeViewModelServerProfiles(androidx.lifecycle.LiveData<java.util.List<com.ralmerio.avnc.model.ServerProfile>> serverProfilesData, int fieldId) {
    // Field id 0 means the LiveData's value changed; returning true tells the base class to
    // schedule a rebind.
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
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
    List<ServerProfile> serverProfiles = null;
    boolean serverProfilesEmpty = false;
    HomeViewModel viewModel = mViewModel;
    LiveData<List<ServerProfile>> serverProfilesData = null;
    boolean serverProfilesNotEmpty = false;

    // Any of the three bits triggers a re-read, so a new view model, a new list or a full
    // invalidation all refresh visibility.
    if ((dirtyFlags & 0x7L) != 0) {
        if (viewModel != null) {
            // The LiveData is fetched again on every pass, so a view model that returns a
            // different LiveData is picked up.
            serverProfilesData = viewModel.getServerProfiles();
        }
        // Registration runs even with null, which drops any earlier LiveData. Changes are only
        // delivered while a lifecycle owner is set and active.
        updateLiveDataRegistration(0, serverProfilesData);

        if (serverProfilesData != null) {
            serverProfiles = serverProfilesData.getValue();
        }

        // When there is no view model, no LiveData or no value yet, serverProfilesEmpty stays
        // false, so the RecyclerView is shown and the empty text hidden. Example: an empty list
        // shows only the empty text; a list of two shows only the RecyclerView.
        if (serverProfiles != null) {
            serverProfilesEmpty = serverProfiles.isEmpty();
        }
        serverProfilesNotEmpty = !serverProfilesEmpty;
    }

    if ((dirtyFlags & 0x7L) != 0) {
        BindingKt.visibilityAdapter(this.emptyText, serverProfilesEmpty);
        BindingKt.visibilityAdapter(this.serversRv, serverProfilesNotEmpty);
    }
    // The listener never changes, so it is attached only on the invalidation pass rather than on
    // every list update.
    if ((dirtyFlags & 0x4L) != 0) {
        this.addBtn.setOnClickListener(addClick);
    }
  }
  // callback impls
  @Override
  public void _internalCallbackOnClick(int sourceId) {
    HomeViewModel viewModel = mViewModel;
    if (viewModel != null) {
      // Each click posts a fresh ServerProfile; with no view model bound the click does nothing.
      viewModel.editProfileEvent.setValue(new ServerProfile());
    }
  }
  // dirty flag
  public long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): viewModel.serverProfiles
      flag 1 (0x2L): viewModel
      flag 2 (0x4L): null
    flag mapping end*/
}
