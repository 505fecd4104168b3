/*
 * Adapts a CompoundButton check-change event into a call on a shared Listener, tagging it with the
 * fixed source id given at construction so one listener can tell many buttons apart.
 */
package com.ralmerio.avnc.generated.callback;

import android.widget.CompoundButton;

public final class OnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
  public final OnCheckedChangeListener.Listener mListener;

  public final int mSourceId;

  public OnCheckedChangeListener(OnCheckedChangeListener.Listener listener, int sourceId) {
    this.mListener = listener;
    this.mSourceId = sourceId;
  }

  @Override
  public final void onCheckedChanged(CompoundButton buttonView, boolean checked) {
    this.mListener._internalCallbackOnCheckedChanged(this.mSourceId, checked);
  }

  public interface Listener {
    void _internalCallbackOnCheckedChanged(int sourceId, boolean checked);
  }
}
