/*
 * Adapts a View click into a call on a shared Listener, passing the fixed source id given at
 * construction so one listener can serve many views.
 */
package com.ralmerio.avnc.generated.callback;

import android.view.View;

public final class OnClickListener implements View.OnClickListener {
  public final OnClickListener.Listener mListener;

  public final int mSourceId;

  public OnClickListener(OnClickListener.Listener listener, int sourceId) {
    this.mListener = listener;
    this.mSourceId = sourceId;
  }

  @Override
  public final void onClick(View view) {
    this.mListener._internalCallbackOnClick(this.mSourceId);
  }

  public interface Listener {
    void _internalCallbackOnClick(int sourceId);
  }
}
