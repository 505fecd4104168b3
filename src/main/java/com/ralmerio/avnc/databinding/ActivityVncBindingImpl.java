/*
 * Keeps the session screen's views in step with the view model's connection state and disconnect
 * reason, and with the zoom toggle. Changes arrive three ways: LiveData callbacks through
 * onFieldChange, setViewModel, and the toggle's checked listener. Each only sets a bit in
 * mDirtyFlags and calls requestRebind. executeBindings later swaps the flags out under the lock,
 * recomputes only the values whose inputs are dirty, and pushes them into the views,
 * re-registering the LiveData observers each time it reads them. It finishes by running the
 * inflated virtual keys binding, if there is one.
 */
package com.ralmerio.avnc.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.MutableLiveData;

import com.ralmerio.avnc.R;
import com.ralmerio.avnc.model.ServerProfile;
import com.ralmerio.avnc.util.BindingKt;
import com.ralmerio.avnc.viewmodel.VncViewModel;

public final class ActivityVncBindingImpl extends ActivityVncBinding  {

    /**
     * Ids fill slots 10 to 16. Lower slots, with 0 as the root FrameLayout, hold the views with
     * bound values, whose tags the constructor clears.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.frame_view, 10);
        sViewsWithIds.put(R.id.primary_toolbar, 11);
        sViewsWithIds.put(R.id.keyboard_btn, 12);
        sViewsWithIds.put(R.id.virtual_keys_btn, 13);
        sViewsWithIds.put(R.id.zoom_options, 14);
        sViewsWithIds.put(R.id.zoom_reset_btn, 15);
        sViewsWithIds.put(R.id.virtual_keys_stub, 16);
    }

    /**
     * Fires when the user toggles zoomOptions. It only marks bit 0x8, so the next pass reads
     * isChecked and updates the zoom panel's visibility.
     */
    public   InverseBindingListener zoomOptionsandroidCheckedAttrChanged = new InverseBindingListener() {

            @Override
            public final void onChange() {

                // Takes the same lock as executeBindings, so the bit cannot be lost while a pass
                // swaps the flags.
                synchronized(ActivityVncBindingImpl.this) {
                    mDirtyFlags |= 0x8L;
                }

                requestRebind();
            }
        };

    // Dirty flags: 0x1 state, 0x2 disconnect reason, 0x4 view model, 0x8 zoom options checked, 0x10 all
    public   long mDirtyFlags = -1L;

    /**
     * These views carry bindings but have no id in the parent class, so they are held here.
     */
    public final LinearLayout zoomPanel;

    @Nullable
    public final ConstraintLayout statusOverlay;

    @Nullable
    public final ImageView disconnectedIcon;

    public ActivityVncBindingImpl(DataBindingComponent bindingComponent,
            final android.view.View root) {
        // Seventeen slots: 0 to 9 for the bound views, 10 to 16 for the ids above.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 17, null, sViewsWithIds));
    }

    public ActivityVncBindingImpl(DataBindingComponent bindingComponent, View root,

            Object[] bindings) {
        super(bindingComponent, root
            , (android.widget.ProgressBar) bindings[5]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (androidx.drawerlayout.widget.DrawerLayout) bindings[1]
            , (com.ralmerio.avnc.ui.vnc.FrameView) bindings[10]
            , (android.widget.ImageButton) bindings[12]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.ImageButton) bindings[9]
            , (android.widget.ImageButton) bindings[13]
            , new androidx.databinding.ViewStubProxy((android.view.ViewStub) bindings[16])
            , (android.widget.ToggleButton) bindings[14]
            , (android.widget.ImageButton) bindings[15]
            , (android.widget.ImageButton) bindings[3]
            );

        this.clientBar.setTag(null);
        this.clientState.setTag(null);
        this.disconnectReason.setTag(null);
        this.drawerLayout.setTag(null);
        ((android.widget.FrameLayout) bindings[0]).setTag(null);

        this.zoomPanel = (android.widget.LinearLayout) bindings[2];
        this.zoomPanel.setTag(null);
        this.statusOverlay = (androidx.constraintlayout.widget.ConstraintLayout) bindings[4];
        this.statusOverlay.setTag(null);

        this.disconnectedIcon = (android.widget.ImageView) bindings[6];
        this.disconnectedIcon.setTag(null);

        this.retryConnectionBtn.setTag(null);
        // Links the stub to this binding so its layout's binding, once inflated, can be driven
        // from here.
        this.virtualKeysStub.setContainingBinding(this);
        this.zoomSaveBtn.setTag(null);
        this.setRootTag(root);
        // Sets 0x10, so the first pass computes and applies every value.
        this.invalidateAll();
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Copying and clearing under the lock means a change that lands during this pass sets
            // a fresh bit and triggers another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        VncViewModel viewModel = mViewModel;
        // The toggle is read only when it changed or on a full pass. Otherwise the value stays
        // false, and the 0x18 block below is skipped, leaving the zoom panel alone.
        boolean zoomOptionsChecked = (dirtyFlags & 0x18L) != 0L ? zoomOptions.isChecked() : false;
        float zoomSaveAlpha = 0.0F;
        boolean notCreated = false;
        boolean connected = false;
        boolean connecting = false;
        boolean notConnected = false;
        boolean disconnected = false;
        boolean hasProfileId = false;
        String stateText = null;
        MutableLiveData<String> disconnectReasonData = null;
        String disconnectReasonValue = null;
        String disconnectReasonText = null;

        // 0x17 covers state, reason, view model and full pass. Each inner test narrows this to the
        // inputs it depends on.
        if ((dirtyFlags & 0x17L) != 0L) {
            MutableLiveData<VncViewModel.State> stateData = viewModel != null ? viewModel.state : null;
            // Re-registers slot 0 on the current model's state LiveData, so a new model moves the
            // observer and a null model drops it.
            updateLiveDataRegistration(0, stateData);
            VncViewModel.State state = stateData != null ? stateData.getValue() : null;

            if ((dirtyFlags & 0x15L) != 0L) {
                // For Connecting: notConnected and notCreated are true, connected is false and
                // connecting is true. The visibility adapter then gets true for clientBar,
                // clientState and statusOverlay and false for drawerLayout.
                notConnected = state != VncViewModel.State.Connected;
                notCreated = state != VncViewModel.State.Created;
                connected = state == VncViewModel.State.Connected;
                connecting = state == VncViewModel.State.Connecting;
                stateText = state != null ? state.toString() : null;
            }

            // Computed outside the 0x15 test because the reason's visibility needs it even when
            // only the reason changed.
            disconnected = state == VncViewModel.State.Disconnected;
            if (disconnected) {
                // 0x40 and 0x20 are scratch bits for this pass only; 0x40 makes the block below
                // read the reason text.
                dirtyFlags |= 0x40L;
            } else {
                dirtyFlags |= 0x20L;
            }

            if ((dirtyFlags & 0x14L) != 0L) {
                ServerProfile profile = viewModel != null ? viewModel.profile : null;
                // A missing model or profile counts as ID 0, meaning no saved profile.
                hasProfileId = (profile != null ? profile.ID : 0L) != 0L;
                dirtyFlags |= hasProfileId ? 0x100L : 0x80L;
                // With no saved profile, the save button is disabled and drawn at 0.25 alpha; with
                // one, it is enabled at 1.0.
                zoomSaveAlpha = hasProfileId ? 1.0F : 0.25F;
            }

            if ((dirtyFlags & 0x16L) != 0L) {
                disconnectReasonData = viewModel != null ? viewModel.disconnectReason : null;
                updateLiveDataRegistration(1, disconnectReasonData);
                disconnectReasonValue = disconnectReasonData != null ? disconnectReasonData.getValue() : null;
                // A null reason becomes the text "( null )"; whether it is visible is decided
                // below.
                disconnectReasonText = "( " + disconnectReasonValue + " )";
            }
        }

        // Reason is shown only when disconnected and the reason is not empty
        boolean showDisconnectReason;
        // Only when disconnected, the reason is fetched again, because the 0x16 block is skipped
        // when only the state changed.
        if ((dirtyFlags & 0x40L) != 0L) {
            if (viewModel != null) {
                disconnectReasonData = viewModel.disconnectReason;
            }
            updateLiveDataRegistration(1, disconnectReasonData);
            if (disconnectReasonData != null) {
                disconnectReasonValue = disconnectReasonData.getValue();
            }
            // An empty reason hides the text. A null reason is treated as not empty (null → false
            // → true), so it counts as shown.
            showDisconnectReason = !(disconnectReasonValue != null ? disconnectReasonValue.isEmpty() : false);
        } else {
            showDisconnectReason = false;
        }
        // Forces false unless this pass recomputed the state and found it Disconnected.
        if ((dirtyFlags & 0x17L) == 0L || !disconnected) {
            showDisconnectReason = false;
        }

        if ((dirtyFlags & 0x15L) != 0L) {
            BindingKt.visibilityAdapter(clientBar, connecting);
            TextViewBindingAdapter.setText(clientState, stateText);
            BindingKt.visibilityAdapter(clientState, notCreated);
            BindingKt.visibilityAdapter(drawerLayout, connected);
            BindingKt.visibilityAdapter(statusOverlay, notConnected);
            BindingKt.visibilityAdapter(disconnectedIcon, disconnected);
            BindingKt.visibilityAdapter(retryConnectionBtn, disconnected);
        }
        if ((dirtyFlags & 0x16L) != 0L) {
            TextViewBindingAdapter.setText(disconnectReason, disconnectReasonText);
        }
        if ((dirtyFlags & 0x17L) != 0L) {
            BindingKt.visibilityAdapter(disconnectReason, showDisconnectReason);
        }
        if ((dirtyFlags & 0x18L) != 0L) {
            BindingKt.visibilityAdapter(zoomPanel, zoomOptionsChecked);
        }
        // The inverse listener is attached only on a full pass, which the constructor triggers.
        if ((dirtyFlags & 0x10L) != 0L) {
            CompoundButtonBindingAdapter.setListeners(zoomOptions, null, zoomOptionsandroidCheckedAttrChanged);
        }
        if ((dirtyFlags & 0x14L) != 0L) {
            // setAlpha is applied only on API 11 and above; the enabled state is applied on every
            // level.
            if (ViewDataBinding.getBuildSdkInt() >= 11) {
                zoomSaveBtn.setAlpha(zoomSaveAlpha);
            }
            zoomSaveBtn.setEnabled(hasProfileId);
        }
        // Runs the inflated virtual keys binding now so it stays in step with this pass.
        if (virtualKeysStub.getBinding() != null) {
            ViewDataBinding.executeBindingsOn(virtualKeysStub.getBinding());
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
            // 0x10 alone stands for everything, because every mask tested in executeBindings
            // includes it.
            mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    // Local field 0 is the view model's state, 1 its disconnect reason
    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // fieldId 0 means the whole LiveData value changed. Any other id is ignored, and false
        // means no rebind is needed.
        if (localFieldId == 0) {
            if (fieldId == 0) {
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
            return false;
        }
        if (localFieldId == 1) {
            if (fieldId == 0) {
                synchronized (this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
            return false;
        }
        return false;
    }

    // 7 is the id of the viewModel variable
    @Override
    public final boolean setVariable(int variableId, Object variable) {
        // Any other id returns false, telling the caller this binding has no such variable.
        if (7 == variableId) {
            setViewModel((VncViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public final void setViewModel(@Nullable VncViewModel viewModel) {
        mViewModel = viewModel;
        synchronized (this) {
            // 0x4 falls in every model-dependent mask (0x14, 0x15, 0x16, 0x17). The next pass
            // therefore re-reads state, reason and profile and moves the LiveData observers to the
            // new model.
            mDirtyFlags |= 0x4L;
        }
        // Notifies listeners of this binding that its bindable viewModel property changed.
        notifyPropertyChanged(7);
        requestRebind();
    }
}
