/*
 * Declares the binding for a key bar with alt, ctrl and shift toggle buttons and a hide button. It
 * has two bindable variables, a KeyHandler and a showAll flag, and leaves both setters to a
 * concrete subclass.
 */
package com.ralmerio.avnc.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.ralmerio.avnc.ui.vnc.KeyHandler;

public abstract class VirtualKeysBinding extends ViewDataBinding {
  @NonNull
  public final ToggleButton altBtn;

  @NonNull
  public final ToggleButton ctrlBtn;

  @NonNull
  public final ImageButton hideBtn;

  @NonNull
  public final ToggleButton shiftBtn;

  @Bindable
  public KeyHandler mH;

  /**
   * A primitive, so it reads false until setShowAll is called.
   */
  @Bindable
  public boolean mShowAll;

  public VirtualKeysBinding(Object _bindingComponent, View _root,
      ToggleButton altBtn, ToggleButton ctrlBtn, ImageButton hideBtn, ToggleButton shiftBtn) {
    // The 0 local field count means the key bar observes no LiveData; only the two setters and
    // invalidation mark it dirty.
    super(_bindingComponent, _root, 0);
    this.altBtn = altBtn;
    this.ctrlBtn = ctrlBtn;
    this.hideBtn = hideBtn;
    this.shiftBtn = shiftBtn;
  }

  public abstract void setH(@Nullable KeyHandler h);

  public abstract void setShowAll(boolean showAll);
}
