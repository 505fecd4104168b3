/*
 * Declares the views of the remote-session screen: the status overlay pieces, the frame view, the
 * drawer and toolbar, the zoom controls and a stub for virtual keys. It also declares a bindable
 * VncViewModel whose values drive those views. Subclasses fill the view fields at construction and
 * implement setViewModel, which is how callers hand over the model. inflate builds a binding
 * through the data binding runtime with no parent attached.
 */
package com.ralmerio.avnc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;
import androidx.drawerlayout.widget.DrawerLayout;

import com.ralmerio.avnc.R;
import com.ralmerio.avnc.ui.vnc.FrameView;
import com.ralmerio.avnc.viewmodel.VncViewModel;

public abstract class ActivityVncBinding extends ViewDataBinding {
    @NonNull
    public final ProgressBar clientBar;

    @NonNull
    public final TextView clientState;

    @NonNull
    public final TextView disconnectReason;

    @NonNull
    public final DrawerLayout drawerLayout;

    @NonNull
    public final FrameView frameView;

    @NonNull
    public final ImageButton keyboardBtn;

    @NonNull
    public final LinearLayout primaryToolbar;

    @NonNull
    public final ImageButton retryConnectionBtn;

    @NonNull
    public final ImageButton virtualKeysBtn;

    /**
     * This is a proxy rather than a view: the virtual keys layout is inflated from the stub only
     * when needed, and until then it has no binding to run.
     */
    @NonNull
    public final ViewStubProxy virtualKeysStub;

    @NonNull
    public final ToggleButton zoomOptions;

    @NonNull
    public final ImageButton zoomResetBtn;

    @NonNull
    public final ImageButton zoomSaveBtn;

    /**
     * Read by the subclass's executeBindings; set it only through setViewModel so the dirty bit
     * and the rebind request follow.
     */
    @Bindable
    public VncViewModel mViewModel;

    public ActivityVncBinding(Object _bindingComponent, View _root,
            ProgressBar clientBar, TextView clientState, TextView disconnectReason,
            DrawerLayout drawerLayout, FrameView frameView, ImageButton keyboardBtn,
            LinearLayout primaryToolbar, ImageButton retryConnectionBtn,
            ImageButton virtualKeysBtn, ViewStubProxy virtualKeysStub, ToggleButton zoomOptions,
            ImageButton zoomResetBtn, ImageButton zoomSaveBtn) {
        // The 2 reserves observer slots for the two LiveData values the subclass watches: the
        // state and the disconnect reason.
        super(_bindingComponent, _root, 2);
        this.clientBar = clientBar;
        this.clientState = clientState;
        this.disconnectReason = disconnectReason;
        this.drawerLayout = drawerLayout;
        this.frameView = frameView;
        this.keyboardBtn = keyboardBtn;
        this.primaryToolbar = primaryToolbar;
        this.retryConnectionBtn = retryConnectionBtn;
        this.virtualKeysBtn = virtualKeysBtn;
        this.virtualKeysStub = virtualKeysStub;
        this.zoomOptions = zoomOptions;
        this.zoomResetBtn = zoomResetBtn;
        this.zoomSaveBtn = zoomSaveBtn;
    }

    /**
     * Callers must use this rather than assigning mViewModel, or the views are not refreshed.
     */
    public abstract void setViewModel(@Nullable VncViewModel viewModel);

    @NonNull
    public static ActivityVncBinding inflate(@NonNull LayoutInflater inflater) {
        return ViewDataBinding.<ActivityVncBinding>inflateInternal(inflater, R.layout.activity_vnc, null, false, DataBindingUtil.getDefaultComponent());
    }
}
