/*
 * Looks up the four child views of a layout whose root is a FrameLayout and keeps them together
 * with that root. bind is the only entry point that searches; it checks each required id in turn
 * and builds the binding only when all four are found. If one is missing, it throws an exception
 * naming the resource of the first id that was not found.
 */
package com.ralmerio.avnc.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralmerio.avnc.R;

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
    return rootView;
  }

  /**
   * Views are searched in a fixed order, background, disabled, foreground, then text, and the
   * first one missing ends the search.
   */
  public static YunViewLayoutBinding bind(View rootView) {
    // Holds the id most recently looked up, so after a break it names the view that was missing.
    int id;
    missingId: {
      id = R.id.view_background;
      FrameLayout viewBackground = ViewBindings.findChildViewById(rootView, id);
      if (viewBackground == null) {
        break missingId;
      }

      id = R.id.view_disabled;
      ImageView viewDisabled = ViewBindings.findChildViewById(rootView, id);
      if (viewDisabled == null) {
        break missingId;
      }

      id = R.id.view_foreground;
      ImageView viewForeground = ViewBindings.findChildViewById(rootView, id);
      if (viewForeground == null) {
        break missingId;
      }

      id = R.id.view_text_content;
      TextView viewTextContent = ViewBindings.findChildViewById(rootView, id);
      if (viewTextContent == null) {
        break missingId;
      }

      // The cast requires the passed root to be a FrameLayout; any other view type throws
      // ClassCastException even when all four children are present.
      return new YunViewLayoutBinding((FrameLayout) rootView, viewBackground, viewDisabled,
          viewForeground, viewTextContent);
    }
    // Reached only through a break, so id is always the id of the view that was missing;
    // getResourceName turns it into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
