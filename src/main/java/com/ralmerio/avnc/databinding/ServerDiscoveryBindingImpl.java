/*
 * Keeps the server-discovery screen in step with a HomeViewModel. It observes the discovery's
 * isRunning and servers LiveData, drives the visibility of the list, empty text, start button,
 * progress bar and stop button from them, and routes start and stop clicks back to the view model.
 * setViewModel and onFieldChange each set a bit in mDirtyFlags. executeBindings then takes and
 * clears those bits under the lock and updates only the views whose masks overlap them.
 */
package com.ralmerio.avnc.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.MutableLiveData;

import com.ralmerio.avnc.model.ServerProfile;
import com.ralmerio.avnc.vnc.Discovery;

import java.util.ArrayList;

public final class ServerDiscoveryBindingImpl extends ServerDiscoveryBinding implements com.ralmerio.avnc.generated.callback.OnClickListener.Listener {

    // views
    @NonNull
    public final android.widget.TextView emptyText;
    @NonNull
    public final com.google.android.material.floatingactionbutton.FloatingActionButton startBtn;
    @NonNull
    public final android.widget.ProgressBar progressBar;
    @NonNull
    public final android.widget.ImageButton stopBtn;
    // listeners
    @Nullable
    public final com.ralmerio.avnc.generated.callback.OnClickListener stopClick;
    @Nullable
    public final com.ralmerio.avnc.generated.callback.OnClickListener startClick;

    public ServerDiscoveryBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // No id table is passed, so mapBindings fills the six slots from the views' binding tags.
        // The constructor then clears those tags with setTag(null).
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, null));
    }
    public ServerDiscoveryBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            );
        this.discoveredRv.setTag(null);
        ((android.widget.FrameLayout) bindings[0]).setTag(null);
        this.emptyText = (android.widget.TextView) bindings[2];
        this.emptyText.setTag(null);
        this.startBtn = (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[3];
        this.startBtn.setTag(null);
        this.progressBar = (android.widget.ProgressBar) bindings[4];
        this.progressBar.setTag(null);
        this.stopBtn = (android.widget.ImageButton) bindings[5];
        this.stopBtn.setTag(null);
        setRootTag(root);
        // listeners
        stopClick = new com.ralmerio.avnc.generated.callback.OnClickListener(this, 2);
        // Source ids must match the switch in _internalCallbackOnClick: 1 starts discovery from
        // startBtn, and 2 stops it from stopBtn.
        startClick = new com.ralmerio.avnc.generated.callback.OnClickListener(this, 1);
        // Runs after both listeners exist, because the pass it schedules is the one that attaches
        // startClick and stopClick.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x8 is the initial-pass bit. It falls inside both 0xd and 0xe, so the first
            // executeBindings reads both LiveData values. It is also the only bit that installs
            // the click listeners.
            mDirtyFlags = 0x8L;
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
        // 7 is the id that setViewModel also notifies with. Any other id is refused with false.
        if (7 == variableId) {
            setViewModel((com.ralmerio.avnc.viewmodel.HomeViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(@Nullable com.ralmerio.avnc.viewmodel.HomeViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized(this) {
            // 0x4 lies in both 0xd and 0xe, so a new view model rereads isRunning and servers and
            // moves both LiveData registrations. It does not reattach the listeners.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only fieldId 0 from either LiveData marks a flag. The return value tells the caller
        // whether bindings became dirty.
        switch (localFieldId) {
            case 0 :
                // viewModel.discovery.isRunning changed
                if (fieldId == 0) {
                    synchronized(this) {
                            // 0x1 falls only in 0xd, so an isRunning change refreshes the start,
                            // progress and stop visibility and leaves the list views alone.
                            mDirtyFlags |= 0x1L;
                    }
                    return true;
                }
                return false;
            case 1 :
                // viewModel.discovery.servers changed
                if (fieldId == 0) {
                    synchronized(this) {
                            // 0x2 falls only in 0xe, so a servers change refreshes just
                            // discoveredRv and emptyText.
                            mDirtyFlags |= 0x2L;
                    }
                    return true;
                }
                return false;
        }
        return false;
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and cleared under the lock, so a flag set while the views are
            // being updated survives for the next pass instead of being wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.ralmerio.avnc.viewmodel.HomeViewModel viewModel = mViewModel;
        boolean serversEmpty = false;
        boolean serversNotEmpty = false;
        boolean running = false;
        boolean notRunning = false;

        // 0xf covers every flag. The view model and its discovery are read once here and shared by
        // both inner blocks.
        if ((dirtyFlags & 0xfL) != 0) {

                // read viewModel.discovery
                Discovery discovery = null;
                if (viewModel != null) {
                    discovery = viewModel.getDiscovery();
                }

            // 0xd = 0x1 | 0x4 | 0x8, so this block runs when isRunning changed, the view model
            // changed, or it is the first pass.
            if ((dirtyFlags & 0xdL) != 0) {

                    // read viewModel.discovery.isRunning
                    MutableLiveData<Boolean> isRunningData = null;
                    // read viewModel.discovery.isRunning.getValue()
                    Boolean isRunningValue = null;

                if (discovery != null) {
                    isRunningData = discovery.isRunning;
                }
                // Registers under local id 0, the case onFieldChange handles for isRunning. It
                // runs even when the LiveData is null, so the slot follows the current view model.
                updateLiveDataRegistration(0, isRunningData);

                // A missing value unboxes to false. With no view model, running is false and
                // notRunning is true, so startBtn gets true while progressBar and stopBtn get
                // false.
                if (isRunningData != null) {
                    isRunningValue = isRunningData.getValue();
                }

                // read safeUnbox(viewModel.discovery.isRunning.getValue())
                running = ViewDataBinding.safeUnbox(isRunningValue);
                // read safeUnbox(viewModel.discovery.isRunning.getValue()) ? false : true
                notRunning = !running;
            }

            // 0xe = 0x2 | 0x4 | 0x8, so this block runs when servers changed, the view model
            // changed, or it is the first pass.
            if ((dirtyFlags & 0xeL) != 0) {

                    // read viewModel.discovery.servers
                    MutableLiveData<ArrayList<ServerProfile>> serversData = null;
                    // read viewModel.discovery.servers.getValue()
                    ArrayList<ServerProfile> servers = null;

                if (discovery != null) {
                    serversData = discovery.servers;
                }
                // Local id 1 ties this LiveData to the servers case in onFieldChange.
                updateLiveDataRegistration(1, serversData);

                if (serversData != null) {
                    servers = serversData.getValue();
                }

                // A null list leaves the empty flag false, so discoveredRv gets true and
                // emptyText gets false, as for a non-empty list.
                if (servers != null) {
                    // read viewModel.discovery.servers.getValue().isEmpty()
                    serversEmpty = servers.isEmpty();
                }

                // read viewModel.discovery.servers.getValue().isEmpty() ? false : true
                serversNotEmpty = !serversEmpty;
            }
        }
        // For example, after only an isRunning change the flags are 0x1, and 0x1 & 0xe is 0, so
        // the list views are skipped.
        if ((dirtyFlags & 0xeL) != 0) {
            com.ralmerio.avnc.util.BindingKt.visibilityAdapter(this.discoveredRv, serversNotEmpty);
            com.ralmerio.avnc.util.BindingKt.visibilityAdapter(this.emptyText, serversEmpty);
        }
        // Only the first pass carries 0x8, so the listeners are set once and later passes leave
        // them as they are.
        if ((dirtyFlags & 0x8L) != 0) {
            this.startBtn.setOnClickListener(startClick);
            this.stopBtn.setOnClickListener(stopClick);
        }
        // After only a servers change the flags are 0x2, and 0x2 & 0xd is 0, so the start,
        // progress and stop views keep their state.
        if ((dirtyFlags & 0xdL) != 0) {
            com.ralmerio.avnc.util.BindingKt.visibilityAdapter(this.startBtn, notRunning);
            com.ralmerio.avnc.util.BindingKt.visibilityAdapter(this.progressBar, running);
            com.ralmerio.avnc.util.BindingKt.visibilityAdapter(this.stopBtn, running);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId) {
        // A null view model makes either click do nothing.
        switch(sourceId) {
            case 2: {
                com.ralmerio.avnc.viewmodel.HomeViewModel viewModel = mViewModel;
                if (viewModel != null) {
                    // A stop made through the button always leaves autoStopped false before stop
                    // is called.
                    viewModel.autoStopped = false;
                    viewModel.getDiscovery().stop();
                }
                break;
            }
            case 1: {
                com.ralmerio.avnc.viewmodel.HomeViewModel viewModel = mViewModel;
                if (viewModel != null) {
                    viewModel.startDiscovery();
                }
                break;
            }
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.discovery.isRunning
        flag 1 (0x2L): viewModel.discovery.servers
        flag 2 (0x4L): viewModel
        flag 3 (0x8L): null
    flag mapping end*/
}
