package com.ralmerio.avnc.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

/**
 * Holds direct references to the views of one layout. The fields are final and set only by the
 * constructor.
 */
public final class YunViewLayoutBinding implements ViewBinding {
  public final FrameLayout rootView;

  public final FrameLayout viewBackground;

  public final ImageView viewDisabled;

  public final ImageView viewForeground;

  public final TextView viewTextContent;

  public YunViewLayoutBinding(FrameLayout rootView, FrameLayout viewBackground,
      ImageView viewDisabled, ImageView viewForeground,
      TextView viewTextContent) {
    this.rootView = rootView;
    this.viewBackground = viewBackground;
    this.viewDisabled = viewDisabled;
    this.viewForeground = viewForeground;
    this.viewTextContent = viewTextContent;
  }

  @Override
  public final View getRoot() {
    // Returns the outer FrameLayout, which is a separate field from viewBackground.
    return rootView;
  }
}
